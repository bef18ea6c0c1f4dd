/*
 * Backs stock editing and adding. ModifierStockViewModel loads one line's movements and whether
 * the plan allows exclusivity, then saves quantity and thresholds. AjouterStockViewModel searches
 * the medicine catalogue and adds a line. AjouterStockActivity keeps the medicine picked from the
 * completion list in choisi and submits it with the quantity and the "pharma choisit" switch,
 * while StateObserver renders each new state.
 */
package td.pharmatchad.jampharma.ui.pharmacien.stock

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.stock.ui.AjouterStockProvider
import app.stock.ui.AjouterStockState
import app.stock.ui.ModifierStockFragment
import app.stock.ui.ModifierStockState
import app.ui.observers.StateObserver
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.dto.MedicamentDto
import td.pharmatchad.jampharma.data.api.dto.MouvementDto
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.ActivityAjouterStockBinding
import td.pharmatchad.jampharma.ui.pharmacien.ConteneurActivity

/** Une ligne de stock : l'exclusivité permise par l'offre, ses mouvements et son enregistrement. */
@HiltViewModel
class ModifierStockViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    @JvmField val mutableState = MutableStateFlow(ModifierStockState(false, false, null, false))
    val state: StateFlow<ModifierStockState> = mutableState
    @JvmField val movements = MutableStateFlow<List<MouvementDto>>(emptyList())

    suspend fun load(slug: String) {
        // Any failure reading the profile gives null. Exclusivity is allowed only for a known plan
        // other than "starter", so "starter" and no answer both forbid it.
        val plan = runCatching { api.me().pharmacy?.abonnement?.plan }.getOrNull()
        mutableState.value = ModifierStockState.copy(mutableState.value, false, false, null, plan != null && plan != "starter", 7)
        // Movements are loaded after the plan, and a failure keeps the previous list.
        runCatching { movements.value = api.mouvements(slug) }
    }

    suspend fun save(slug: String, quantite: Int, seuilMin: Int, seuilMax: Int, exclusif: Boolean?) {
        val corps = mutableMapOf<String, Any?>("quantite" to quantite, "seuilMin" to seuilMin, "seuilMax" to seuilMax)
        // A null exclusif leaves the key out of the body rather than sending null.
        if (exclusif != null) corps["exclusif"] = exclusif
        // The state is rebuilt from the current one either way. Success sets the second flag with
        // no message; failure sets the messageErreur text.
        mutableState.value = try {
            api.modifierStock(slug, corps)
            ModifierStockState.copy(mutableState.value, false, true, null, false, 8)
        } catch (e: Exception) {
            ModifierStockState.copy(mutableState.value, false, false, messageErreur(e), false, 8)
        }
    }
}

/** Hôte de ModifierStockFragment sur téléphone ; les extras (slug, nom, qte, seuil, prix, exclusif) sont ses arguments. */
@AndroidEntryPoint(ConteneurActivity::class)
class ModifierStockActivity : Hilt_ModifierStockActivity({ ModifierStockFragment() })

@HiltViewModel
class AjouterStockViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val mutableState = MutableStateFlow(AjouterStockState(emptyList<MedicamentDto>(), false, false, null, false))

    init {
        viewModelScope.launch {
            // Same plan rule as the editor: only a known plan other than "starter" permits the
            // extra option.
            val plan = runCatching { api.me().pharmacy?.abonnement?.plan }.getOrNull()
            mutableState.value = AjouterStockState.copy(mutableState.value, null, false, false, null, plan != null && plan != "starter", 0xF)
        }
    }

    fun rechercher(q: String) = viewModelScope.launch {
        // Fewer than two characters sends nothing: "a" is ignored, "am" searches. A failed search
        // keeps the last results.
        if (q.length < 2) return@launch
        runCatching { api.medicaments(q) }.onSuccess {
            mutableState.value = AjouterStockState.copy(mutableState.value, it, false, false, null, false, 0x1E)
        }
    }

    fun ajouter(medicament: MedicamentDto?, quantite: Int, pharmaChoisit: Boolean) = viewModelScope.launch {
        // The state is rebuilt once before the request and once with the saved-and-error pair, so
        // the two updates bracket the call.
        mutableState.value = AjouterStockState.copy(mutableState.value, null, true, false, null, false, 0x1D)
        val (saved, error) = try {
            // A null medicament sends a null medicamentId; an unreadable quantity arrives here as
            // 0.
            api.ajouterStock(mapOf("medicamentId" to medicament?.id, "quantite" to quantite, "pharmaChoisit" to pharmaChoisit))
            true to null
        } catch (e: Exception) {
            false to messageErreur(e)
        }
        mutableState.value = AjouterStockState.copy(mutableState.value, null, false, saved, error, false, 0x11)
    }
}

/** Ajout d'une ligne de stock : médicament du catalogue, quantité, « pharma choisit ». */
@AndroidEntryPoint(AppCompatActivity::class)
class AjouterStockActivity : Hilt_AjouterStockActivity() {
    lateinit var binding: ActivityAjouterStockBinding
    /**
     * The store, factory and extras come from three AjouterStockProvider lambdas. The view model
     * is created on the first access of viewModel, not when the activity is built.
     */
    val viewModelLazy = ViewModelLazy(AjouterStockViewModel::class, AjouterStockProvider(this, 0) as () -> ViewModelStore,
        AjouterStockProvider(this, 1) as () -> ViewModelProvider.Factory,
        AjouterStockProvider(this, 2) as () -> CreationExtras)
    val viewModel get() = viewModelLazy.value
    var lastListeMedicaments: List<MedicamentDto>? = null
    var pharmaChoisitAutorise = false
    private var choisi: MedicamentDto? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAjouterStockBinding(layoutInflater.inflate(R.layout.activity_ajouter_stock, null))
        setContentView(binding.root)
        // Text filled in by choosing a completion neither clears choisi nor starts a search. Any
        // typed change clears the choice, so an earlier pick is not submitted with new text.
        binding.inputMedicament.doAfterTextChanged { if (binding.inputMedicament.isPerformingCompletion.not()) { choisi = null; viewModel.rechercher(it.toString()) } }
        // The position indexes lastListeMedicaments; an index past its end, or no list, gives
        // null.
        binding.inputMedicament.setOnItemClickListener { _, _, position, _ -> choisi = lastListeMedicaments?.getOrNull(position) }
        binding.btnSubmit.setOnClickListener {
            viewModel.ajouter(choisi, binding.inputQuantite.text?.toString()?.toIntOrNull() ?: 0, binding.switchPharmaChoisit.isChecked)
        }
        lifecycleScope.launch { viewModel.mutableState.collect(StateObserver(1, this@AjouterStockActivity)) }
    }

    /** Le formulaire suit l'état : « pharma choisit » ne reste coché que si l'offre le permet. */
    fun appliquerFormulaire() {
        if (!pharmaChoisitAutorise) binding.switchPharmaChoisit.isChecked = false
    }
}

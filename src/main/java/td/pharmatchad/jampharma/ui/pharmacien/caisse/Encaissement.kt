/*
 * Takes a payment. The activity reads the amount to charge from its intent, sends it with the
 * amount received to EncaissementViewModel, and passes each new state to StateObserver. When a
 * sale comes back, its id is set as the activity result, which is how the caisse screen learns
 * which sale was recorded. A network failure does not lose the sale: it is written to local
 * preferences instead.
 */
package td.pharmatchad.jampharma.ui.pharmacien.caisse

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.stock.ui.ViewModelStoreSupplier
import app.ui.observers.StateObserver
import caisse.EncaissementState
import android.content.SharedPreferences
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import formatting.formatAmount
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.ActivityEncaissementBinding

@HiltViewModel
class EncaissementViewModel @Inject constructor(private val api: JamApi, @ApplicationContext private val context: Context) : ViewModel() {
    val mutableState = MutableStateFlow(EncaissementState())

    /** Enregistre la vente ; sans serveur joignable, elle est gardée sur l'appareil. */
    fun encaisser(total: Int, recu: Long) = viewModelScope.launch {
        // Each call starts from a fresh state, so an earlier sale, error or local flag is dropped
        // while loading.
        mutableState.value = EncaissementState(isLoading = true)
        mutableState.value = try {
            EncaissementState(sale = api.vendre(mapOf("montant" to total.toLong(), "montantRecu" to recu)))
        } catch (e: IOException) {
            // Only an IOException leads here; other failures fall into the generic catch and are
            // shown as errors.
            val prefs = ViewModelStoreSupplier(context, 1, "ventes_locales").invoke() as SharedPreferences
            // Keyed by the current time in milliseconds, with the value "total;recu". For example,
            // 1500 charged and 2000 received gives "1500;2000".
            prefs.edit().putString(System.currentTimeMillis().toString(), "$total;$recu").apply()
            EncaissementState(venteLocale = true)
        } catch (e: Exception) {
            EncaissementState(error = messageErreur(e))
        }
    }
}

/** Encaissement d'un montant (extra « montant ») : montant reçu, vente, monnaie et ticket. */
@AndroidEntryPoint(AppCompatActivity::class)
class EncaissementActivity : Hilt_EncaissementActivity() {
    lateinit var binding: ActivityEncaissementBinding
    val viewModel: EncaissementViewModel by viewModels()
    var montantTotal = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEncaissementBinding(layoutInflater.inflate(R.layout.activity_encaissement, null))
        setContentView(binding.root)
        montantTotal = intent.getIntExtra("montant", 0)
        binding.tvMontant.text = formatAmount(montantTotal)
        binding.btnValider.setOnClickListener {
            // A blank or non-numeric received amount is sent as 0.
            viewModel.encaisser(montantTotal, binding.inputMontantRecu.text?.toString()?.toLongOrNull() ?: 0L)
        }
        lifecycleScope.launch {
            viewModel.mutableState.collect {
                // Set on every emission that carries a sale, before the observer sees it, so the
                // result is already in place when the screen closes.
                it.sale?.let { sale -> setResult(RESULT_OK, Intent().putExtra("saleId", sale.id)) }
                StateObserver(14, this@EncaissementActivity).emit(it)
            }
        }
    }

    fun ouvrirTicket(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

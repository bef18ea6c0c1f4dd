/*
 * Runs the till tab. PhCaisseViewModel loads the recorded sales from VentesRepository once, and
 * the fragment lists them and starts EncaissementActivity for an amount typed in. While a payment
 * is in progress, ventesVerrouille disables the button. The payment result comes back through the
 * activity-result callback, which either pushes the sale id into retours for StateObserver or
 * releases the lock.
 */
package td.pharmatchad.jampharma.ui.pharmacien.caisse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.factory.modeleVue
import app.notification.ui.NotificationDiffCallback
import app.ui.observers.StateObserver
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import formatting.formatAmount
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import model.IdentifiedItem
import repository.VentesRepository
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.databinding.FragmentListeBinding
import td.pharmatchad.jampharma.ui.pharmacien.ListeAdapter

/** Caisse : les ventes ; l'id d'une vente encaissée passe par StateObserver (rechargement). */
@HiltViewModel
class PhCaisseViewModel @Inject constructor(val ventesRepo: VentesRepository) : ViewModel() {
    val saleId = MutableStateFlow<Int?>(null)
    val ventes = MutableStateFlow<List<IdentifiedItem>>(emptyList())
    /** Vrai d'un encaissement lancé jusqu'au rechargement qui suit son retour. */
    val ventesVerrouille = MutableStateFlow(false)
    /**
     * Subscribed from init, and the single buffer slot lets tryEmit in the result callback succeed
     * without suspending.
     */
    val retours = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    init {
        // Sans serveur, le rechargement échoue : le verrou est levé quand même.
        viewModelScope.launch {
            // Ids are handled in arrival order. runCatching keeps one failing id from ending the
            // collection, which would otherwise stop every later return from being handled.
            retours.collect { runCatching { StateObserver(15, this@PhCaisseViewModel).emit(it) }.onFailure { ventesVerrouille.value = false } }
        }
        // A failing fetch is swallowed and leaves the list empty.
        viewModelScope.launch { runCatching { ventes.value = ventesRepo.fetch() } }
    }
}

@AndroidEntryPoint(Fragment::class)
class PhCaisseFragment : Hilt_PhCaisseFragment() {
    lateinit var binding: FragmentListeBinding
    val viewModel: PhCaisseViewModel by modeleVue({ this }, 22, 13)

    /**
     * Registered as a property so it exists before the fragment is started, as the activity-result
     * API requires.
     */
    private val encaissement = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        val id = r.data?.getIntExtra("saleId", -1) ?: -1
        // Missing data or a missing extra gives -1. A cancelled payment, or RESULT_OK without
        // saleId, only releases the lock; RESULT_OK with id 42 sends 42 to retours.
        if (r.resultCode == Activity.RESULT_OK && id >= 0) viewModel.retours.tryEmit(id) else viewModel.ventesVerrouille.value = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentListeBinding(inflater.inflate(R.layout.fragment_liste, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title uses the sale number, or the id when the number is null; taps do nothing.
        val adapter = ListeAdapter(NotificationDiffCallback(3),
            { (it as IdentifiedItem).let { v -> "N° ${v.numero ?: v.id}" to formatAmount(v.total) } }, {})
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        binding.inputMontant.isVisible = true
        binding.btnAction.isVisible = true
        binding.btnAction.setText(R.string.encaisser)
        binding.btnAction.setOnClickListener {
            // A blank or non-integer amount returns early, before the lock is set, so nothing
            // changes.
            val montant = binding.inputMontant.text?.toString()?.toIntOrNull() ?: return@setOnClickListener
            viewModel.ventesVerrouille.value = true
            encaissement.launch(Intent(requireContext(), EncaissementActivity::class.java).putExtra("montant", montant))
        }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.ventes.collect { adapter.submitList(it) } }
        viewLifecycleOwner.lifecycleScope.launch { viewModel.ventesVerrouille.collect { binding.btnAction.isEnabled = !it } }
    }
}

/*
 * Gives list screens a shared base. ListeViewModel runs a suspend loader and publishes the
 * outcome. ListeFragment renders that outcome in a RecyclerView, with a state view for loading,
 * error and empty. A subclass supplies the view model, lier for an item's two text lines and
 * ouvrir for a tap; PhReservationsFragment is one such subclass. The list reloads on every
 * onResume and whenever the fragment result named by resultat arrives, which is how a detail shown
 * in the panel reports a change.
 */
package td.pharmatchad.jampharma.ui.pharmacien

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.factory.modeleVue
import app.notification.ui.NotificationDiffCallback
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pharmacien.PhReservationDetailFragment
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.dto.PhReservationDto
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.FragmentListeBinding
import uistate.UiEmpty
import uistate.UiError
import uistate.UiLoading
import uistate.UiState
import uistate.UiSuccess

/** Charge une liste du serveur : vide, erreur ou éléments. */
open class ListeViewModel(private val charger: suspend () -> List<Any>) : ViewModel() {
    val state = MutableStateFlow<UiState<List<Any>>>(UiLoading)

    fun load() = viewModelScope.launch {
        // No UiLoading is set here, so on reload the previous list stays until the new result
        // replaces it. An empty list gives UiEmpty and any exception gives an error text.
        state.value = try {
            charger().let { if (it.isEmpty()) UiEmpty else UiSuccess(it) }
        } catch (e: Exception) {
            UiError(messageErreur(e))
        }
    }
}

@HiltViewModel
class PhReservationsViewModel @Inject constructor(api: JamApi) : ListeViewModel({ api.reservations() })

/** Écran liste : l'adaptateur compare ses éléments avec NotificationDiffCallback(kind). */
abstract class ListeFragment(private val kind: Int, private val resultat: String) : Fragment() {
    lateinit var binding: FragmentListeBinding
    abstract val viewModel: ListeViewModel
    lateinit var adapter: ListeAdapter

    abstract fun lier(item: Any): Pair<String, String>
    abstract fun ouvrir(item: Any)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentListeBinding(inflater.inflate(R.layout.fragment_liste, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = ListeAdapter(NotificationDiffCallback(kind), ::lier, ::ouvrir)
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = adapter
        // Tied to the view lifecycle, so the listener is dropped with the view and registered
        // again when the view is recreated. The result bundle is ignored; only its arrival counts.
        parentFragmentManager.setFragmentResultListener(resultat, viewLifecycleOwner) { _, _ -> surResultat() }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view exists. The recycler is visible only for
            // UiSuccess; in the other three cases the state view takes over.
            viewModel.state.collect { state ->
                binding.recycler.isVisible = state is UiSuccess<*>
                when (state) {
                    is UiLoading -> binding.stateView.showLoading()
                    is UiError -> binding.stateView.showError(state.message)
                    is UiEmpty -> binding.stateView.showEmpty(getString(R.string.liste_vide), null, null, null)
                    is UiSuccess -> { binding.stateView.showContent(); adapter.submitList(state.data) }
                }
            }
        }
    }

    /** Le détail du panneau (tablette) a changé un élément : la liste se recharge. */
    open fun surResultat() {
        viewModel.load()
    }

    override fun onResume() {
        super.onResume()
        // onViewCreated never loads, so this is also the first load. It is also why returning from
        // a phone detail activity refreshes the list.
        viewModel.load()
    }
}

@AndroidEntryPoint(ListeFragment::class)
class PhReservationsFragment : Hilt_PhReservationsFragment(1, "ph_resa_detail_result") {
    override val viewModel: PhReservationsViewModel by modeleVue({ this }, 18, 11)

    override fun lier(item: Any) = (item as PhReservationDto).let {
        // The title is the first and last name joined with a space, skipping nulls: a first name
        // alone gives just that name, and no patient gives an empty title. A null status gives an
        // empty second line.
        listOfNotNull(it.patient?.prenom, it.patient?.nom).joinToString(" ") to (it.statut ?: "")
    }

    override fun ouvrir(item: Any) {
        ouvrirDetail(PhReservationDetailFragment(), PhReservationDetailActivity::class.java, bundleOf("slug" to (item as PhReservationDto).slug))
    }
}

/*
 * Shows one reservation and lets staff act on it. The view model holds one state flow: load fills
 * in the reservation, and action marks the busy state, stores the reply or error text, then
 * reloads. The fragment wires four buttons to the four action verbs, observes the state and starts
 * the first load with the slug from its arguments.
 */
package pharmacien

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.factory.Provider
import app.factory.modeleVue
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.FragmentReservationDetailBinding
import td.pharmatchad.jampharma.ui.auth.observer
import td.pharmatchad.jampharma.ui.pharmacien.dp
import uistate.UiError
import uistate.UiSuccess

/**
 * Hilt builds this view model with the singleton JamApi from ApiModule.
 */
@HiltViewModel
class PhReservationDetailViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val mutableState = MutableStateFlow(ReservationDetailState())

    /**
     * A reload does not set loading again, so the previous reservation stays in state until the
     * new result replaces it.
     */
    fun load(slug: String) = viewModelScope.launch {
        // Any Exception becomes a UiError carrying messageErreur's text, so a failed load ends
        // with a message instead of a crash.
        val r = try { UiSuccess(api.reservation(slug)) } catch (e: Exception) { UiError(messageErreur(e)) }
        mutableState.update { it.copy(reservation = r) }
    }

    /** valider, refuser, prete ou recuperee : le serveur change le statut et dit ce qu'il a fait. */
    fun action(slug: String, action: String) = viewModelScope.launch {
        mutableState.update { it.copy(actionEnCours = true) }
        // Both outcomes yield a message: the server's reply or the error text.
        val message = try { api.action(slug, action).message } catch (e: Exception) { messageErreur(e) }
        // The message stays in state until the next action replaces it.
        mutableState.update { it.copy(actionEnCours = false, message = message) }
        // Launches a separate reload after the response, so the displayed status follows the
        // server's new one.
        load(slug)
    }
}

/** Détail d'une réservation : patient, suivi, lignes et actions que son statut permet. */
@AndroidEntryPoint(Fragment::class)
class PhReservationDetailFragment : Hilt_PhReservationDetailFragment() {
    lateinit var binding: FragmentReservationDetailBinding
    /**
     * The producers run on the first read of viewModel, which must happen after the fragment is
     * attached; 16 selects accessors 16 and 17 in modeleVue.
     */
    val viewModel: PhReservationDetailViewModel by modeleVue(Provider(29, Provider(28, this)), 16, 10)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReservationDetailBinding(inflater.inflate(R.layout.fragment_reservation_detail, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without a slug argument, every call uses the empty string.
        val slug = arguments?.getString("slug") ?: ""
        mapOf(binding.btnValider to "valider", binding.btnRefuser to "refuser", binding.btnPrete to "prete",
            binding.btnRecuperee to "recuperee").forEach { (bouton, action) ->
            bouton.setOnClickListener { viewModel.action(slug, action) }
        }
        observer(viewModel.mutableState, 12)
        viewModel.load(slug)
    }

    /**
     * Reads binding, so it works only after onCreateView has run.
     */
    fun dp(valeur: Int): Int = binding.root.dp(valeur)
}

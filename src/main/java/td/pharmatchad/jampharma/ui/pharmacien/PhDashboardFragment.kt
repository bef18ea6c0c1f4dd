/*
 * Loads the pharmacy dashboard into one UiState flow that the fragment observes from
 * onViewCreated. Each load ends as data, an empty dashboard or an error message. The fragment also
 * offers a dp conversion and a jump to the reservations tab for its cards.
 */
package td.pharmatchad.jampharma.ui.pharmacien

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
import kotlinx.coroutines.launch
import retrofit2.HttpException
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.FragmentPhDashboardBinding
import td.pharmatchad.jampharma.ui.auth.observer
import uistate.UiEmpty
import uistate.UiError
import uistate.UiLoading
import uistate.UiState
import uistate.UiSuccess

@HiltViewModel
class PhDashboardViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val state = MutableStateFlow<UiState<*>>(UiLoading)

    fun load() = viewModelScope.launch {
        // Reset on every call, so a reload shows the loading state again instead of the previous
        // dashboard.
        state.value = UiLoading
        state.value = try {
            // Une réponse vide (null) est un tableau de bord vide.
            val r = api.dashboard()
            // A non-2xx response is turned into an exception so it reaches the same catch and gets
            // its text from messageErreur, like a network failure.
            if (!r.isSuccessful) throw HttpException(r)
            r.body()?.let { UiSuccess(it) } ?: UiEmpty
        } catch (e: Exception) {
            UiError(messageErreur(e))
        }
    }
}

@AndroidEntryPoint(Fragment::class)
class PhDashboardFragment : Hilt_PhDashboardFragment() {
    lateinit var binding: FragmentPhDashboardBinding
    val viewModel: PhDashboardViewModel by modeleVue(Provider(27, Provider(26, this)), 14, 9)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhDashboardBinding(inflater.inflate(R.layout.fragment_ph_dashboard, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observer(viewModel.state, 11)
        viewModel.load()
    }

    /**
     * Delegates to the dp extension on the root view, so it can only be called while binding is
     * set, after onCreateView.
     */
    fun dp(valeur: Int): Int = binding.root.dp(valeur)

    /** Une carte « à traiter » mène aux réservations. */
    fun ouvrirATraiter() = (requireActivity() as PharmacienActivity).afficher(R.id.nav_reservations)
}

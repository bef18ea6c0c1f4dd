/*
 * Drives the pharmacist's account screen. The fragment wires the option switch, logout and on-duty
 * buttons to PhCompteViewModel, observes its single state flow, and asks for a load once the view
 * exists. The view model fills that state from api.me(). Every server answer to an option change
 * goes through the same montrer mapping, so the switch and banner always match the last profile
 * returned. updatingSwitch lets the fragment set the switch from state without that change being
 * sent back as a user choice.
 */
package td.pharmatchad.jampharma.ui.pharmacien

import android.content.Intent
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
import pharmacien.PhCompteState
import store.TokenStore
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.dto.MeResponse
import td.pharmatchad.jampharma.data.api.messageErreur
import td.pharmatchad.jampharma.databinding.FragmentPhCompteBinding
import td.pharmatchad.jampharma.ui.auth.observer
import td.pharmatchad.jampharma.ui.pharmacien.garde.ModeGardeActivity
import uistate.UiError
import uistate.UiSuccess

@HiltViewModel
class PhCompteViewModel @Inject constructor(private val api: JamApi, private val tokens: TokenStore) : ViewModel() {
    val state = MutableStateFlow(PhCompteState())

    /**
     * Maps a profile onto the state. A missing pharmacy gives false for both flags. Plan "starter"
     * shows the banner; any other plan, or none, hides it.
     */
    private fun montrer(me: MeResponse) = state.update {
        it.copy(me = UiSuccess(me), optionActive = me.pharmacy?.optionActive == true,
            bannerVisible = me.pharmacy?.abonnement?.plan == "starter")
    }

    fun load() = viewModelScope.launch {
        try { montrer(api.me()) } catch (e: Exception) { state.update { it.copy(me = UiError(messageErreur(e))) } }
    }

    /** Le choix est gardé pendant l'appel ; refusé, l'interrupteur revient. */
    fun setOption(actif: Boolean) = viewModelScope.launch {
        // Applied before the call so the switch does not jump back while waiting. On failure it is
        // set to !actif, which is the value before the tap, because the listener only fires on a
        // change.
        state.update { it.copy(optionActive = actif) }
        try { montrer(api.option(mapOf("actif" to actif))) } catch (e: Exception) { state.update { it.copy(optionActive = !actif) } }
    }

    fun logout() = viewModelScope.launch {
        tokens.clear()
        // Set only after tokens.clear() has returned, so whatever reacts to loggedOut finds the
        // tokens already gone.
        state.update { it.copy(loggedOut = true) }
    }
}

@AndroidEntryPoint(Fragment::class)
class PhCompteFragment : Hilt_PhCompteFragment() {
    lateinit var binding: FragmentPhCompteBinding
    val viewModel: PhCompteViewModel by modeleVue(Provider(25, Provider(24, this)), 12, 8)
    var plan: String? = null
    /** Vrai pendant que l'état pose l'interrupteur : ce n'est pas un choix de l'utilisateur. */
    var updatingSwitch = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPhCompteBinding(inflater.inflate(R.layout.fragment_ph_compte, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.switchOption.setOnCheckedChangeListener { _, actif -> if (!updatingSwitch) viewModel.setOption(actif) }
        binding.btnLogout.setOnClickListener { viewModel.logout() }
        binding.btnModeGarde.setOnClickListener { startActivity(Intent(requireContext(), ModeGardeActivity::class.java)) }
        observer(viewModel.state, 10)
        viewModel.load()
    }
}

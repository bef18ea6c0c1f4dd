/*
 * ViewModels behind the authentication screens. Each keeps a MutableStateFlow of its screen state,
 * which the fragments observe. Every action launches a coroutine in viewModelScope, publishes a
 * loading state and calls JamApi, then replaces the state with a success state or with an error
 * state whose text comes from messageErreur. The launched Job is returned, so a caller may wait
 * for it.
 */
package td.pharmatchad.jampharma.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.EmailSentState
import auth.ForgotPasswordState
import auth.LoginState
import auth.RegisterState
import auth.ResetPasswordState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import store.TokenStore
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.LoginRequest
import td.pharmatchad.jampharma.data.api.messageErreur

/** Connexion : garde le jeton et le rôle que le serveur rend. */
@HiltViewModel
class LoginViewModel @Inject constructor(private val api: JamApi, private val tokens: TokenStore) : ViewModel() {
    val state = MutableStateFlow(LoginState())

    fun login(email: String, password: String) = viewModelScope.launch {
        // A whole new state, so an earlier error or role disappears while loading.
        state.value = LoginState(isLoading = true)
        state.value = try {
            val r = api.login(LoginRequest(email.trim(), password))
            // Token and role are saved before the role is published, so whatever reacts to the new
            // role already finds them stored.
            tokens.save(r.token, r.role)
            LoginState(role = r.role)
        } catch (e: Exception) {
            LoginState(error = messageErreur(e))
        }
    }
}

@HiltViewModel
class RegisterViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val state = MutableStateFlow(RegisterState())

    fun register(email: String, password: String) = viewModelScope.launch {
        state.value = RegisterState(isLoading = true)
        state.value = try {
            api.register(LoginRequest(email.trim(), password))
            // The server reply is ignored; a non-null, trimmed email in the state is the success
            // signal.
            RegisterState(email = email.trim())
        } catch (e: Exception) {
            RegisterState(error = messageErreur(e))
        }
    }
}

/** Email de vérification envoyé : le renvoyer, ou se connecter une fois le compte vérifié. */
@HiltViewModel
class EmailSentViewModel @Inject constructor(private val api: JamApi, private val tokens: TokenStore) : ViewModel() {
    val state = MutableStateFlow(EmailSentState())

    fun resend(email: String) = viewModelScope.launch {
        // update rather than a new state: fields such as an earlier info message stay visible
        // while loading, and only the error is cleared.
        state.update { it.copy(isLoading = true, error = null) }
        state.value = try {
            EmailSentState(info = api.resend(mapOf("email" to email)).message)
        } catch (e: Exception) {
            EmailSentState(error = messageErreur(e))
        }
    }

    /**
     * Se connecte si le compte est vérifié. La vérification automatique (`auto`, au retour sur
     * l'écran) ne bloque pas les boutons et, le compte pas encore vérifié, ne montre aucune erreur.
     */
    fun check(email: String, password: String, auto: Boolean = false) = viewModelScope.launch {
        // With auto = true this sets isLoading false and autoVerification true; a manual check
        // sets isLoading true and autoVerification false.
        state.update { it.copy(isLoading = !auto, autoVerification = auto, error = null) }
        state.value = try {
            val r = api.login(LoginRequest(email, password))
            tokens.save(r.token, r.role)
            EmailSentState(role = r.role)
        } catch (e: Exception) {
            // Example: an automatic check on a still unverified account leaves the previous state
            // in place, say the info from a resend, with autoVerification back to false. A manual
            // failure replaces everything with the error.
            if (auto) state.value.copy(autoVerification = false) else EmailSentState(error = messageErreur(e))
        }
    }
}

@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val state = MutableStateFlow(ForgotPasswordState())

    fun send(email: String) = viewModelScope.launch {
        state.value = ForgotPasswordState(isLoading = true)
        state.value = try {
            // The server's message is kept alongside sent = true for the confirmation.
            ForgotPasswordState(sent = true, message = api.forgot(mapOf("email" to email.trim())).message)
        } catch (e: Exception) {
            ForgotPasswordState(error = messageErreur(e))
        }
    }
}

@HiltViewModel
class ResetPasswordViewModel @Inject constructor(private val api: JamApi) : ViewModel() {
    val state = MutableStateFlow(ResetPasswordState())

    fun reset(token: String, password: String) = viewModelScope.launch {
        state.value = ResetPasswordState(isLoading = true)
        state.value = try {
            api.reset(mapOf("token" to token, "password" to password))
            ResetPasswordState(success = true)
        } catch (e: Exception) {
            ResetPasswordState(error = messageErreur(e))
        }
    }
}

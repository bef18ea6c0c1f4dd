/*
 * Screens of the authentication flow: login, registration, email-sent confirmation, forgotten
 * password and reset password. Each fragment inflates its layout into a binding in onCreateView.
 * In onViewCreated it wires its buttons to its ViewModel's actions, passing the typed field
 * values, and hands the ViewModel's state flow to observer, which renders each emitted state
 * through StateObserver. Email, password and token arrive in the fragment's arguments bundle, and
 * the email-sent screen also reacts to coming back to the foreground.
 */
package td.pharmatchad.jampharma.ui.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.factory.Provider
import app.factory.modeleVue
import app.ui.observers.StateObserver
import com.google.android.material.textfield.TextInputLayout
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.databinding.FragmentEmailSentBinding
import td.pharmatchad.jampharma.databinding.FragmentForgotPasswordBinding
import td.pharmatchad.jampharma.databinding.FragmentLoginBinding
import td.pharmatchad.jampharma.databinding.FragmentRegisterBinding
import td.pharmatchad.jampharma.databinding.FragmentResetPasswordBinding

/**
 * Empty string, never null, when the layout has no EditText or the text is unset, so callers can
 * pass the result straight to the ViewModels.
 */
internal val TextInputLayout.texte get() = editText?.text?.toString() ?: ""

/** Rend chaque état de `flux` par StateObserver(kind) tant que la vue du fragment vit. */
internal fun Fragment.observer(flux: Flow<Any?>, kind: Int) {
    // Collection is tied to the view lifecycle: it stops when the view is destroyed and a new view
    // gets a fresh collector. Call this only once the view exists, since viewLifecycleOwner is
    // unavailable before that.
    viewLifecycleOwner.lifecycleScope.launch { flux.collect(StateObserver(kind, this@observer)) }
}

@AndroidEntryPoint(Fragment::class)
class LoginFragment : Hilt_LoginFragment() {
    lateinit var binding: FragmentLoginBinding
    val viewModel: LoginViewModel by modeleVue(Provider(18, Provider(17, this)), 6, 5)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against the container without attaching; the fragment manager adds the returned
        // root itself.
        binding = FragmentLoginBinding(inflater.inflate(R.layout.fragment_login, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Values are read at click time; the password is passed untouched, while the ViewModel
        // trims the email.
        binding.btnSubmit.setOnClickListener { viewModel.login(binding.tiEmail.texte, binding.tiPassword.texte) }
        binding.btnRegister.setOnClickListener { findNavController().navigate(R.id.registerFragment) }
        binding.btnForgot.setOnClickListener { findNavController().navigate(R.id.forgotPasswordFragment) }
        observer(viewModel.state, 6)
    }
}

@AndroidEntryPoint(Fragment::class)
class RegisterFragment : Hilt_RegisterFragment() {
    lateinit var binding: FragmentRegisterBinding
    val viewModel: RegisterViewModel by modeleVue(Provider(20, Provider(19, this)), 8, 6)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRegisterBinding(inflater.inflate(R.layout.fragment_register, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnSubmit.setOnClickListener { viewModel.register(binding.tiEmail.texte, binding.tiPassword.texte) }
        // Au retour de l'écran « email envoyé », l'inscription déjà suivie ne le rouvre pas.
        viewModel.state.update { it.copy(email = null) }
        // Order matters: collection starts after the reset, so the first state rendered already
        // has email null.
        observer(viewModel.state, 7)
    }
}

@AndroidEntryPoint(Fragment::class)
class EmailSentFragment : Hilt_EmailSentFragment() {
    lateinit var binding: FragmentEmailSentBinding
    val viewModel: EmailSentViewModel by modeleVue(Provider(14, Provider(13, this)), 2, 3)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEmailSentBinding(inflater.inflate(R.layout.fragment_email_sent, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // email and motDePasse are re-read from the arguments on every access; requireArguments
        // throws if the fragment got no arguments, and a missing key gives an empty string.
        binding.tvEmail.text = email
        binding.btnResend.setOnClickListener { viewModel.resend(email) }
        binding.btnCheck.setOnClickListener { viewModel.check(email, motDePasse) }
        observer(viewModel.state, 4)
    }

    private val email get() = requireArguments().getString("email") ?: ""
    private val motDePasse get() = requireArguments().getString("password") ?: ""
    /**
     * Set in onStop and consumed in onStart, it tells a real return to the foreground apart from
     * the first start.
     */
    private var quitte = false

    override fun onStop() {
        super.onStop()
        quitte = true
    }

    /** De retour sur l'écran (après le lien suivi dans l'app mail), le compte est vérifié sans attendre le bouton. */
    override fun onStart() {
        super.onStart()
        // On first display onStart runs with quitte still false, so no check happens. After
        // leaving for the mail app and returning, onStop has set quitte to true, so the check runs
        // once with auto = true.
        if (quitte) viewModel.check(email, motDePasse, auto = true)
        quitte = false
    }
}

@AndroidEntryPoint(Fragment::class)
class ForgotPasswordFragment : Hilt_ForgotPasswordFragment() {
    lateinit var binding: FragmentForgotPasswordBinding
    val viewModel: ForgotPasswordViewModel by modeleVue(Provider(16, Provider(15, this)), 4, 4)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentForgotPasswordBinding(inflater.inflate(R.layout.fragment_forgot_password, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.btnSubmit.setOnClickListener { viewModel.send(binding.tiEmail.texte) }
        observer(viewModel.state, 5)
    }
}

@AndroidEntryPoint(Fragment::class)
class ResetPasswordFragment : Hilt_ResetPasswordFragment() {
    lateinit var binding: FragmentResetPasswordBinding
    val viewModel: ResetPasswordViewModel by modeleVue(Provider(22, Provider(21, this)), 10, 7)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentResetPasswordBinding(inflater.inflate(R.layout.fragment_reset_password, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Unlike EmailSentFragment, a missing arguments bundle or key does not throw: the token
        // becomes empty and is still sent with the new password.
        val token = arguments?.getString("token") ?: ""
        binding.btnSubmit.setOnClickListener { viewModel.reset(token, binding.tiPassword.texte) }
        observer(viewModel.state, 8)
    }
}

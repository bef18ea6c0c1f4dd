/*
 * Robolectric tests drive the authentication flow screen by screen against the serveur stub from
 * Hote: login, registration, the email-sent screen, forgotten password and the reset link. auth
 * launches AuthActivity with optional intent settings, and ecran returns the fragment the auth nav
 * host currently shows. saisir and the binding buttons play the user's input. Each outcome is
 * checked in three places: on the screen, in the next started intent, and in the stub's own
 * records such as jetons, comptes and emailsEnvoyes. poster calls the stub directly over HTTP to
 * set up state that the screens would need several steps to reach.
 */
package td.pharmatchad.jampharma

import android.content.Intent
import android.net.Uri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import java.net.HttpURLConnection
import java.net.URL
import jam.hote.Hote
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import td.pharmatchad.jampharma.ui.SplashActivity
import td.pharmatchad.jampharma.ui.auth.AuthActivity
import td.pharmatchad.jampharma.ui.auth.EmailSentFragment
import td.pharmatchad.jampharma.ui.auth.ForgotPasswordFragment
import td.pharmatchad.jampharma.ui.auth.LoginFragment
import td.pharmatchad.jampharma.ui.auth.RegisterFragment
import td.pharmatchad.jampharma.ui.auth.ResetPasswordFragment
import td.pharmatchad.jampharma.ui.patient.notification.NotificationsActivity
import td.pharmatchad.jampharma.ui.pharmacien.PharmacienActivity

@RunWith(RobolectricTestRunner::class)
class AuthTest : Hote() {
    /**
     * The block runs with the Intent as its receiver, so callers can set data as well as extras;
     * the default block adds nothing.
     */
    private fun auth(extras: Intent.() -> Unit = {}): AuthActivity = lancer(AuthActivity::class.java, extras)

    /** L'écran d'authentification affiché, une fois que c'est F. */
    private inline fun <reified F : Fragment> AuthActivity.ecran(): F {
        // The auth screens live in the child manager of the nav_host_auth fragment, not in the
        // activity's own manager; the !! fails at once if the layout has no such host.
        val fm = supportFragmentManager.findFragmentById(R.id.nav_host_auth)!!.childFragmentManager
        // Right after a launch or a click, navigation and view inflation may still be pending, so
        // this waits until the primary fragment is an F with its view created; the reified cast on
        // return then cannot fail.
        attendre { (fm.primaryNavigationFragment as? F)?.view != null }
        return fm.primaryNavigationFragment as F
    }

    /**
     * editText is nullable on TextInputLayout; the !! requires every field used here to contain an
     * EditText.
     */
    private fun TextInputLayout.saisir(texte: String) = editText!!.setText(texte)

    /**
     * serveur.url ends with a slash, which the later removeSuffix("/api/") also relies on, so
     * chemin has no leading slash, as in auth/forgot; reading inputStream returns the body and
     * throws on an error status.
     */
    private fun poster(chemin: String, json: String) = (URL(serveur.url + chemin).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        outputStream.write(json.toByteArray())
        inputStream.reader().readText()
    }

    /**
     * Opens the register screen, fills in the email and a fixed password, and submits; the fixed
     * motdepasse1 is what the email-sent screen is later expected to receive as its password
     * argument.
     */
    private fun inscrire(email: String): RegisterFragment = auth { putExtra("dest", "register") }.ecran<RegisterFragment>().apply {
        binding.tiEmail.saisir(email)
        binding.tiPassword.saisir("motdepasse1")
        binding.btnSubmit.performClick()
    }

    @Test
    fun lEntreeOuvreLEcranDuLienDeLExtraOuLaConnexion() {
        // A link in data wins over the dest extra: the reset path opens ResetPasswordFragment with
        // its last segment, abc, as the token argument, even though dest asks for register.
        val reset = auth { data = Uri.parse("jampharma://auth/reset/abc"); putExtra("dest", "register") }
        assertEquals("abc", reset.ecran<ResetPasswordFragment>().requireArguments().getString("token"))
        auth { putExtra("dest", "register") }.ecran<RegisterFragment>()
        // A verify link has no screen of its own and lands on login.
        auth { data = Uri.parse("jampharma://auth/verify/abc") }.ecran<LoginFragment>()
    }

    @Test
    fun laConnexionGardeLeJetonEtOuvreLAccueilDuRole() {
        val a = auth()
        val f = a.ecran<LoginFragment>()
        f.binding.tiEmail.saisir("pharmacien@jam.td")
        f.binding.tiPassword.saisir("mauvais12")
        f.binding.btnSubmit.performClick()
        // The wrong password must first produce the server's error text; only then is the right
        // one typed, so the second click is checked on its own.
        attendre { f.binding.tvError.text.toString() == "Email ou mot de passe incorrect." }
        f.binding.tiPassword.saisir("secret123")
        f.binding.btnSubmit.performClick()
        // A successful login starts the role's home activity and finishes AuthActivity.
        assertEquals(PharmacienActivity::class.java.name, prochainIntent().component!!.className)
        assertTrue(a.isFinishing)
        // A fresh SplashActivity is used here to reach tokenStore, which shows the token persisted
        // beyond the finished auth activity.
        val jetons = lancer(SplashActivity::class.java).tokenStore
        runBlocking {
            // The stored token must be one that the stub issued for this email, and the stored
            // role must be ROLE_PHARMACIEN.
            assertEquals("pharmacien@jam.td", serveur.jetons[jetons.getToken()])
            assertEquals("ROLE_PHARMACIEN", jetons.role.first())
        }
    }

    @Test
    fun lInscriptionCreeUnCompteNonVerifieEtOuvreLEmailEnvoye() {
        val f = inscrire("pharmacien@jam.td")
        attendre { f.binding.tvError.text.toString() == "Un compte existe déjà avec cet email." }
        f.binding.tiEmail.saisir("ali@jam.td")
        f.binding.btnSubmit.performClick()
        val a = f.requireActivity() as AuthActivity
        val e = a.ecran<EmailSentFragment>()
        assertEquals("ali@jam.td", e.binding.tvEmail.text.toString())
        // The password typed at registration reaches EmailSentFragment as an argument, and the
        // stub keeps the new account unverified.
        assertEquals("motdepasse1", e.requireArguments().getString("password"))
        assertFalse(serveur.comptes.getValue("ali@jam.td").verifie)
        // Retour pour corriger l'email : le formulaire reste.
        a.onBackPressedDispatcher.onBackPressed()
        a.ecran<RegisterFragment>()
    }

    @Test
    fun lEmailEnvoyeRenvoiePuisConnecteUneFoisLeCompteVerifie() {
        val a = inscrire("ali@jam.td").requireActivity() as AuthActivity
        val f = a.ecran<EmailSentFragment>()
        f.binding.btnResend.performClick()
        attendre { f.binding.tvMessage.text.toString() == "Email de vérification renvoyé." }
        // Two emails: one sent by registration and one by the resend click.
        assertEquals(2, serveur.emailsEnvoyes.size)
        f.binding.btnCheck.performClick()
        attendre { f.binding.tvMessage.text.toString() == "Votre email n'est pas encore vérifié." }
        // The last email's second element is appended to the server root with /api/ stripped,
        // which stands in for following the verification link.
        URL(serveur.url.removeSuffix("/api/") + serveur.emailsEnvoyes.last().second).readText()
        // After the link is followed, the same check button succeeds and opens
        // NotificationsActivity for the new account.
        f.binding.btnCheck.performClick()
        assertEquals(NotificationsActivity::class.java.name, prochainIntent().component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun auRetourSurLEmailEnvoyeLaVerificationSeFaitSeule() {
        val a = inscrire("ali@jam.td").requireActivity() as AuthActivity
        val f = a.ecran<EmailSentFragment>()
        // The in-progress message and the enabled check button are asserted while the test still
        // holds the serveur monitor.
        synchronized(serveur) {
            quitterEtRevenir(a)
            assertEquals("Vérification automatique en cours…", f.binding.tvMessage.text.toString())
            assertTrue(f.binding.btnCheck.isEnabled)
        }
        // Pas encore vérifié : l'écran reste, sans erreur.
        attendre { !f.viewModel.state.value.autoVerification }
        assertFalse(f.binding.tvMessage.isVisible || a.isFinishing)
        // Le lien suivi dans l'app mail, puis le retour : l'accueil du rôle s'ouvre.
        URL(serveur.url.removeSuffix("/api/") + serveur.emailsEnvoyes.last().second).readText()
        quitterEtRevenir(a)
        assertEquals(NotificationsActivity::class.java.name, prochainIntent().component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun lOubliMontreLaReponseDuServeurALaPlaceDuFormulaire() {
        val a = auth()
        // Forgot password is reached from the login screen's button, not from an intent extra.
        a.ecran<LoginFragment>().binding.btnForgot.performClick()
        val f = a.ecran<ForgotPasswordFragment>()
        f.binding.tiEmail.saisir("pharmacien@jam.td")
        f.binding.btnSubmit.performClick()
        // On success the form gives way to the success container, and the text shown is the
        // server's message with the typed email in it.
        attendre { f.binding.successContainer.isVisible }
        assertFalse(f.binding.formContainer.isVisible)
        assertEquals("Si un compte existe pour pharmacien@jam.td, un lien de réinitialisation a été envoyé.",
            f.binding.tvSuccess.text.toString())
    }

    @Test
    fun leLienChangeLeMotDePasseUneSeuleFois() {
        // The reset email is requested straight from the stub, so exactly one email exists;
        // single() fails if any other email was sent.
        poster("auth/forgot", """{"email":"pharmacien@jam.td"}""")
        val lien = Uri.parse("jampharma://auth" + serveur.emailsEnvoyes.single().second)
        // Each call launches a new AuthActivity from the same link, so the second run tries the
        // token that was already used.
        fun changer() = auth { data = lien }.ecran<ResetPasswordFragment>().apply {
            binding.tiPassword.saisir("nouveau123")
            binding.btnSubmit.performClick()
        }
        val f = changer()
        attendre { f.binding.successContainer.isVisible }
        assertFalse(f.binding.formContainer.isVisible)
        // A direct login with the new password must answer with a body that contains token.
        assertTrue("token" in poster("auth/login", """{"email":"pharmacien@jam.td","password":"nouveau123"}"""))
        val encore = changer()
        // The stub rejects the second use with the invalid-or-used message.
        attendre { encore.binding.tvError.text.toString() == "Lien de réinitialisation invalide ou déjà utilisé." }
    }
}

/*
 * These tests check where SplashActivity sends the user. The first launch goes to onboarding and
 * later launches go to WelcomeActivity. With a saved token, the splash opens the role's home, plus
 * a reservation screen when a deeplink_path extra matches. demarrer launches the splash with that
 * extra. ouvertes collects every activity started since then, as short class names sorted so that
 * the order of starts does not matter.
 */
package td.pharmatchad.jampharma

import android.view.View
import jam.hote.Hote
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import routing.reservationDeeplinkRegex
import td.pharmatchad.jampharma.ui.SplashActivity
import td.pharmatchad.jampharma.ui.WelcomeActivity
import td.pharmatchad.jampharma.ui.auth.AuthActivity
import td.pharmatchad.jampharma.ui.onboarding.OnboardingActivity

@RunWith(RobolectricTestRunner::class)
class DemarrageTest : Hote() {
    private fun demarrer(chemin: String? = null): SplashActivity =
        lancer(SplashActivity::class.java) { if (chemin != null) putExtra("deeplink_path", chemin) }

    private fun ouvertes(): List<String> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Waits for a first recorded start, then pauses briefly and idles the main looper so that
        // a second start posted just after it is recorded too.
        attendre { app.peekNextStartedActivity() != null }
        Thread.sleep(50)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // nextStartedActivity removes each intent as it is read, so the queue is empty for the
        // next call; the sequence stops at the first null.
        return generateSequence { app.nextStartedActivity }.map { it.component!!.className.substringAfterLast('.') }.toList().sorted()
    }

    @Test
    fun premierLancementPuisAccueilPuisConnexion() {
        demarrer()
        // The first launch must go to onboarding.
        val onboarding = lancer<OnboardingActivity>(prochainIntent())
        onboarding.requireViewById<View>(R.id.btnCommencer).performClick()
        assertEquals(WelcomeActivity::class.java.name, prochainIntent().component!!.className)
        // L'onboarding vu est gardé : le lancement suivant va droit à l'accueil.
        demarrer()
        val accueil = lancer<WelcomeActivity>(prochainIntent())
        accueil.requireViewById<View>(R.id.btnInscription).performClick()
        val inscription = prochainIntent()
        assertEquals(AuthActivity::class.java.name, inscription.component!!.className)
        // Registration passes dest=register to AuthActivity, while login passes no dest, which
        // leaves the login screen as the start.
        assertEquals("register", inscription.getStringExtra("dest"))
        accueil.requireViewById<View>(R.id.btnConnexion).performClick()
        assertNull(prochainIntent().getStringExtra("dest"))
    }

    @Test
    fun unJetonOuvreLAccueilDeSonRoleEtLeLienDUneReservation() {
        val splash = demarrer()
        // The first splash start is consumed here, so later checks see only the starts that follow
        // the saved token.
        prochainIntent()
        // A token with ROLE_CAISSIER is saved through this splash's tokenStore, and each later
        // launch reads it.
        runBlocking { splash.tokenStore.save("jeton", "ROLE_CAISSIER") }
        demarrer("/pharmacien/reservations/abc-12")
        // A cash-desk role goes to PharmacienActivity, and a path that matches the reservation
        // pattern adds the detail screen; an unrelated path opens only the home.
        assertEquals(listOf("PhReservationDetailActivity", "PharmacienActivity"), ouvertes())
        demarrer("/ailleurs/abc")
        assertEquals(listOf("PharmacienActivity"), ouvertes())
        runBlocking { splash.tokenStore.save("jeton", "ROLE_PATIENT") }
        demarrer("/pharmacien/reservations/abc-12")
        // A patient gets NotificationsActivity even with a pharmacist's reservation link.
        assertEquals(listOf("NotificationsActivity"), ouvertes())
    }

    @Test
    fun leSlugEstLeGroupeUnDuLien() {
        // groupValues[1] is the slug after /reservations/; a path without that segment does not
        // match at all.
        assertEquals("r-42", reservationDeeplinkRegex.find("/reservations/r-42")!!.groupValues[1])
        assertNull(reservationDeeplinkRegex.find("/stocks/r-42"))
    }
}

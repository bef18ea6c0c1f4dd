/*
 * Chooses the first screen at launch and then finishes itself. Without a stored token it opens
 * OnboardingActivity or WelcomeActivity, depending on OnboardingStore. With a token it opens the
 * home screen for the stored role. For pharmacist, cashier and admin roles, a "deeplink_path"
 * extra set by JamFirebaseService notifications can also add PhReservationDetailActivity above
 * that home screen.
 */
package td.pharmatchad.jampharma.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import repository.PreferencesRepository
import routing.homeIntentForRole
import routing.reservationDeeplinkRegex
import store.OnboardingStore
import store.TokenStore
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.ui.onboarding.OnboardingActivity
import td.pharmatchad.jampharma.ui.pharmacien.PhReservationDetailActivity

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    @Inject lateinit var tokenStore: TokenStore
    @Inject lateinit var preferences: PreferencesRepository
    @Inject lateinit var onboardingStore: OnboardingStore

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // AndroidX requires installSplashScreen before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        lifecycleScope.launch {
            resolveStartIntent()
            // finish runs only after the next activity has been started, so pressing back from
            // that screen does not return to the splash.
            finish()
        }
    }

    private suspend fun resolveStartIntent() {
        val token = tokenStore.getToken()
        if (token.isNullOrBlank()) {
            val done = onboardingStore.isCompleted()
            startActivity(if (!done) Intent(this, OnboardingActivity::class.java)
            else Intent(this, WelcomeActivity::class.java))
            return
        }
        // first() suspends until the role flow emits, then takes that single value.
        val role = tokenStore.role.first()
        val homeIntent = homeIntentForRole(this, role)

        val deepPath = intent.getStringExtra("deeplink_path")
        // Staff roles open the reservation from the deeplink on top of their home screen
        val innerIntent: Intent? = if (!deepPath.isNullOrBlank() &&
            (role == "ROLE_PHARMACIEN" || role == "ROLE_CAISSIER" || role == "ROLE_ADMIN")) {
            // The regex's first capture group becomes the "slug" extra. A path that does not match
            // yields null, so only the home screen opens.
            reservationDeeplinkRegex.find(deepPath)?.let { match ->
                Intent(this, PhReservationDetailActivity::class.java)
                    .putExtra("slug", match.groupValues[1])
            }
        } else null

        // startActivities builds a back stack with home below the detail screen, so back from the
        // reservation lands on home.
        if (innerIntent != null) startActivities(arrayOf(homeIntent, innerIntent))
        else startActivity(homeIntent)
    }
}

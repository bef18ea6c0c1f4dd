/*
 * First-launch screen whose single button records that onboarding is done and then moves on to
 * WelcomeActivity.
 */
package td.pharmatchad.jampharma.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import store.OnboardingStore
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.ui.WelcomeActivity

/** Présentation du premier lancement ; « Commencer » la marque comme vue et ouvre l'accueil. */
@AndroidEntryPoint(AppCompatActivity::class)
class OnboardingActivity : Hilt_OnboardingActivity() {
    @Inject lateinit var onboardingStore: OnboardingStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        requireViewById<View>(R.id.btnCommencer).setOnClickListener {
            lifecycleScope.launch {
                // Runs before navigating, so WelcomeActivity opens only after this call returns;
                // the coroutine belongs to lifecycleScope and is cancelled if the activity is
                // destroyed first.
                onboardingStore.setCompleted()
                startActivity(Intent(this@OnboardingActivity, WelcomeActivity::class.java))
                // finish removes this screen, so going back from the welcome screen does not
                // return to it.
                finish()
            }
        }
    }
}

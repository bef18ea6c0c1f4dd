package jam.hote

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import td.pharmatchad.jampharma.ui.SplashActivity

/**
 * Lancement de l'app sous Robolectric (stubs/) : SplashActivity démarre comme depuis le lanceur,
 * ServeurJam tourne ; on suit les écrans ouverts et on affiche celui où l'app s'arrête, avec ses
 * textes visibles.
 */
@RunWith(RobolectricTestRunner::class)
class LancerApp : Hote() {
    @Test
    fun lancer() {
        println("Serveur : ${serveur.url}")
        var ecran: Activity = lancer(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        attendre { ecran.isFinishing || app.peekNextStartedActivity() != null }
        while (app.peekNextStartedActivity() != null) ecran = lancer(app.nextStartedActivity)
        attendre { true }
        println("Écran : ${ecran.javaClass.simpleName}")
        textes(ecran.window.decorView).forEach { println("  $it") }
    }
}

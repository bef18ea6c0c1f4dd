package jam.hote

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import jam.stub.ServeurJam
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import td.pharmatchad.jampharma.data.Reglages

/**
 * L'hôte des essais et du lancement (stubs/) : Robolectric tient lieu d'appareil, ServeurJam de
 * serveur. Il démarre le serveur sur cette machine, y pointe les réglages de l'app et lance les
 * écrans depuis leurs intents, comme le ferait Android.
 */
open class Hote {

    lateinit var serveur: ServeurJam
    private val lancees = mutableListOf<ActivityController<*>>()

    @Before
    fun demarrerServeur() {
        serveur = ServeurJam()
        Reglages.apiUrl = serveur.demarrer()
        Reglages.siteUrl = serveur.url.removeSuffix("api/")
    }

    @After
    fun arreterServeur() {
        lancees.forEach { runCatching { it.pause().stop().destroy() } }
        serveur.arreter()
    }

    /** Fait tourner la boucle principale jusqu'à ce que la condition tienne (10 s au plus). */
    fun attendre(condition: () -> Boolean) {
        val fin = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < fin) { "délai dépassé" }
            Thread.sleep(5)
        }
    }

    /** Le prochain intent qu'un écran a lancé. */
    fun prochainIntent(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        attendre { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity
    }

    /** Lance l'écran de l'intent jusqu'à l'état « resumed », comme Android. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Activity> lancer(intent: Intent): A {
        val classe = Class.forName(intent.component!!.className) as Class<A>
        val c = Robolectric.buildActivity(classe, intent).setup()
        lancees += c
        shadowOf(Looper.getMainLooper()).idle()
        return c.get()
    }

    /** L'utilisateur quitte l'écran lancé (une autre app passe devant), puis y revient. */
    fun quitterEtRevenir(ecran: Activity) {
        lancees.first { it.get() === ecran }.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <A : Activity> lancer(classe: Class<A>, extras: Intent.() -> Unit = {}): A =
        lancer(Intent(RuntimeEnvironment.getApplication(), classe).apply(extras))

    /** Connecte le compte pharmacien du serveur : son jeton et son rôle vont dans le TokenStore de l'app. */
    fun seConnecter(email: String = "pharmacien@jam.td", motDePasse: String = "secret123") {
        val c = java.net.URL(serveur.url + "auth/login").openConnection() as java.net.HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(serveur.gson.toJson(mapOf("email" to email, "password" to motDePasse)).toByteArray()) }
        val r = serveur.gson.fromJson(c.inputStream.reader(), Map::class.java)
        // Le TokenStore de l'app est celui qu'a reçu SplashActivity ; son écran suivant est laissé de côté.
        val splash = lancer(td.pharmatchad.jampharma.ui.SplashActivity::class.java)
        prochainIntent()
        kotlinx.coroutines.runBlocking { splash.tokenStore.save(r["token"].toString(), r["role"].toString()) }
    }

    /** Les textes visibles d'un écran, dans l'ordre de ses vues. */
    fun textes(vue: View): List<String> = when {
        !vue.isVisible -> emptyList()
        vue is TextView -> listOfNotNull(vue.text?.toString()?.takeIf { it.isNotBlank() })
        vue is ViewGroup -> (0 until vue.childCount).flatMap { textes(vue.getChildAt(it)) }
        else -> emptyList()
    }
}

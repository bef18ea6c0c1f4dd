package td.pharmatchad.jampharma

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.firebase.messaging.RemoteMessage
import jam.hote.Hote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import td.pharmatchad.jampharma.data.fcm.JamFirebaseService
import td.pharmatchad.jampharma.ui.SplashActivity
import td.pharmatchad.jampharma.ui.patient.notification.NotificationsActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class NotificationsTest : Hote() {
    private val moi get() = serveur.notifications.getValue("pharmacien@jam.td")

    private fun ecran(): NotificationsActivity = lancer(NotificationsActivity::class.java)

    private fun NotificationsActivity.cartes(): List<View> {
        attendre { binding.recycler.childCount == moi.size }
        return binding.recycler.children.toList()
    }

    /**
     * Counts the cards whose unread dot is visible.
     */
    private fun NotificationsActivity.points() = cartes().count { it.requireViewById<View>(R.id.unreadDot).isVisible }

    @Test
    fun lesNotificationsMontrentLeurTypeEtUneToucheeEstLueSansSecondEcran() {
        seConnecter()
        val a = ecran()
        val cartes = a.cartes()
        // Each card's icon and icon tint follow its type, in the stub's order: reservation, low
        // stock, out of stock, then the generic kind.
        listOf(R.drawable.ic_reservation to R.color.primaire, R.drawable.ic_stock_faible to R.color.orange_clair,
            R.drawable.ic_rupture to R.color.rouge, R.drawable.ic_notification to R.color.texte_discret)
            .forEachIndexed { i, (icone, fond) ->
                assertEquals(icone, shadowOf(cartes[i].requireViewById<ImageView>(R.id.notifIcon).drawable).createdFromResId)
                assertEquals(a.getColor(fond), cartes[i].requireViewById<View>(R.id.notifIconBg).backgroundTintList!!.defaultColor)
            }
        // Each card shows a title, a body and a relative time; the stub's timestamps give 3
        // minutes ago and 1 hour ago.
        assertEquals(listOf("Nouvelle réservation", "Fatimé a réservé 2 produits.", "Il y a 3min"), textes(cartes[0]))
        assertEquals("Il y a 1h", textes(cartes[1]).last())
        assertEquals(4, a.points())
        cartes[0].performClick()
        // Tapping marks the first card read on the server, so one dot disappears.
        attendre { a.points() == 3 }
        assertTrue(moi[0]["readAt"] != null)
        // Cet écran est l'accueil du patient : rien ne s'ouvre par-dessus.
        assertEquals(null, shadowOf(a.application).nextStartedActivity)
    }

    @Test
    fun toutLireEffaceLesPointsEtFermerFerme() {
        seConnecter()
        val a = ecran()
        a.cartes()
        assertTrue(a.binding.btnReadAll.isVisible)
        // Read-all clears every dot and sets readAt on every stub notification.
        a.binding.btnReadAll.performClick()
        attendre { a.points() == 0 }
        assertTrue(moi.all { it["readAt"] != null })
        a.binding.btnClose.performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun chargementErreurEtListeVideCachentToutLire() {
        // Without a login, the screen shows the connection-required state and hides read-all.
        val sansCompte = ecran()
        attendre { textes(sansCompte.binding.stateView) == listOf("Connexion requise.") }
        assertFalse(sansCompte.binding.btnReadAll.isVisible)
        seConnecter()
        moi.clear()
        // While the test holds the serveur monitor, the new screen must show its progress
        // indicator and hide read-all.
        val vide = synchronized(serveur) {
            ecran().also { assertTrue(it.binding.stateView.progress.isVisible && !it.binding.btnReadAll.isVisible) }
        }
        attendre { textes(vide.binding.stateView) == listOf("Aucune notification", "Vos alertes et réservations apparaîtront ici.") }
        // An empty list hides both read-all and the recycler.
        assertFalse(vide.binding.btnReadAll.isVisible || vide.binding.recycler.isVisible)
    }

    @Test
    fun lePushCreeLesCanauxPosteLesMessagesEtInscritLeJeton() {
        seConnecter()
        val service = Robolectric.buildService(JamFirebaseService::class.java).create().get()
        val nm = shadowOf(service.getSystemService(NotificationManager::class.java))
        // Creating the service registers the reservations and stock channels.
        assertEquals(listOf("reservations", "stock"), nm.notificationChannels.map { (it as NotificationChannel).id }.sorted())
        // A data-only message takes its title, body, channel and path from the data keys.
        service.onMessageReceived(RemoteMessage(bundleOf("title" to "Stock faible", "body" to "4 restants", "path" to "/stocks/x", "channel" to "stock")))
        Thread.sleep(2)
        // A message with gcm.n.e set uses gcm.n.title, ignores the data title, lands on the
        // reservations channel and has empty text.
        service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", "gcm.n.title" to "Affichée", "title" to "Données")))
        // Sorting by channel id length puts stock before reservations, which separates the two
        // posted notifications.
        val (donnees, affichee) = nm.allNotifications.sortedBy { it.channelId.length }
        fun Notification.vu() = listOf(channelId, extras.getString(Notification.EXTRA_TITLE), extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        assertEquals(listOf("stock", "Stock faible", "4 restants"), donnees.vu())
        assertEquals(listOf("reservations", "Affichée", ""), affichee.vu())
        // Tapping the data notification opens SplashActivity with the path as deeplink_path, so
        // the splash routing handles it.
        val ouvre = shadowOf(donnees.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, ouvre.component!!.className)
        assertEquals("/stocks/x", ouvre.getStringExtra("deeplink_path"))
        // A new push token is registered on the server under the logged-in account.
        service.onNewToken("fcm-1")
        attendre { serveur.appareils["pharmacien@jam.td"] == setOf("fcm-1") }
    }
}

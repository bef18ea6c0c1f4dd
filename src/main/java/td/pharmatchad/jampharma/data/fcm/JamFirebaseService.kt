/*
 * Turns incoming Firebase Cloud Messaging pushes into system notifications that open
 * SplashActivity, and passes refreshed push tokens to DeviceRepository. onCreate creates the
 * "reservations" and "stock" channels before any message is handled. onMessageReceived reads
 * title, body, path and channel from the message, with defaults, and puts a non-blank path into
 * the "deeplink_path" extra that SplashActivity reads. Token registration runs on a background IO
 * coroutine scope that lives as long as the service.
 */
package td.pharmatchad.jampharma.data.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import repository.DeviceRepository
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.ui.SplashActivity

@AndroidEntryPoint(FirebaseMessagingService::class)
class JamFirebaseService: Hilt_JamFirebaseService() {

    @Inject
    lateinit var repository: DeviceRepository

    /**
     * SupervisorJob keeps one failed registerToken call from cancelling the scope, so later token
     * refreshes can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data    = remoteMessage.data
        // The notification payload wins over the data payload
        val title   = remoteMessage.notification?.title ?: data["title"] ?: "Jam-Pharma"
        val body    = remoteMessage.notification?.body  ?: data["body"]  ?: ""
        val path    = data["path"]
        // The channel id must match one created in onCreate, and a missing key falls back to
        // "reservations".
        val channel = data["channel"] ?: "reservations"

        val intent = Intent(this, SplashActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (!path.isNullOrBlank()) putExtra("deeplink_path", path)
        }

        // The time-based request code gives each notification its own PendingIntent, so
        // FLAG_UPDATE_CURRENT does not replace the deeplink extra of an earlier one. toInt
        // truncates the millisecond Long, and two messages in the same millisecond share a code.
        val pending = PendingIntent.getActivity(
            this, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(this, channel)
            .setSmallIcon(R.drawable.ic_stat_jam)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pending)
            .build()

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The same time-derived id makes each message post a new notification rather than replace
        // the previous one.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }

    override fun onNewToken(token: String) {
        scope.launch {
            // The call runs on the IO dispatcher, so onNewToken returns at once.
            repository.registerToken(token)
        }
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating an existing channel again keeps the user's settings for it, so repeating this
        // on every service start does no harm.
        listOf(
            NotificationChannel("reservations", "R\u00e9servations", NotificationManager.IMPORTANCE_HIGH)
                .apply { description = "Nouvelles r\u00e9servations et confirmations" },
            NotificationChannel("stock", "Stock", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "Alertes de rupture de stock" },
        ).forEach { manager.createNotificationChannel(it) }
    }
}

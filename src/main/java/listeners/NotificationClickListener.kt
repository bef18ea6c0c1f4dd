/*
 * Each listener is bound to one item. onClick reads adapter.listener at click time, so a listener
 * set on the adapter later still gets the click.
 */
package listeners

import android.view.View
import app.notification.ui.NotificationsAdapter
import td.pharmatchad.jampharma.data.api.dto.NotificationDto

/** Clic sur une carte de notification (kind 3) : l'écouteur de l'adaptateur la reçoit. */
class NotificationClickListener(
    private val adapter: NotificationsAdapter,
    private val kind: Int,
    private val item: NotificationDto,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any kind other than 3 makes the click a no-op.
        if (kind == 3) adapter.listener.onNotificationClick(item)
    }
}

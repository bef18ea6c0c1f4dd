/*
 * A fun interface, so a Kotlin lambda can serve as the click callback.
 */
package callbacks

import td.pharmatchad.jampharma.data.api.dto.NotificationDto

fun interface NotificationAdapterListener {
    fun onNotificationClick(item: NotificationDto)
}

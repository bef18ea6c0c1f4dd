/*
 * Delegates to homeIntentForRole, where an unknown or null role opens the notifications screen.
 */
package navigation

import android.content.Context
import android.content.Intent
import routing.homeIntentForRole

object RoleRouter {
    fun intentFor(context: Context, role: String?): Intent = homeIntentForRole(context, role)
}

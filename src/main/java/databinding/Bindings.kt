/*
 * Plain holders of views that have already been found; @JvmField lets Java code read the fields
 * directly without getters. ModifierStockBinding is open so that FragmentModifierStockBinding can
 * pass its own views into it, and code typed against the base then reads those same objects.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.materialswitch.MaterialSwitch
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Views of one notification card; unreadDot is typed as a plain View, so any view type fits there.
 */
class NotificationItemBinding(
    @JvmField val root: MaterialCardView,
    @JvmField val message: TextView,
    @JvmField val notifIcon: ImageView,
    @JvmField val notifIconBg: FrameLayout,
    @JvmField val time: TextView,
    @JvmField val title: TextView,
    @JvmField val unreadDot: View,
)

/** Vues de l'écran « modifier un stock », sous les noms que lisent le clic et le collecteur. */
open class ModifierStockBinding(
    @JvmField val root: FrameLayout,
    @JvmField val quantiteInput: TextInputEditText,
    @JvmField val seuilMinLayout: TextInputLayout,
    @JvmField val seuilMaxLayout: TextInputLayout,
    @JvmField val mouvementsContainer: LinearLayout,
    @JvmField val progress: ProgressBar,
    @JvmField val exclusifSwitch: MaterialSwitch,
    @JvmField val saveButton: MaterialButton,
)

/*
 * Overlay that shows a loading, error or empty state, or hides itself for content. Its spinner,
 * title, subtitle and button are built in code. Every public show method goes through montrer,
 * which sets each child's visibility from whether its argument is null.
 */
package td.pharmatchad.jampharma.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton

/** Vue d'état partagée par les écrans : chargement, erreur, liste vide ou contenu (elle se cache). */
class StateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val progress = ProgressBar(context)
    val titre = TextView(context).apply { gravity = Gravity.CENTER; textSize = 16f }
    val sousTitre = TextView(context).apply { gravity = Gravity.CENTER }
    val action = MaterialButton(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Children stack top to bottom in this order: spinner, title, subtitle, action button.
        listOf(progress, titre, sousTitre, action).forEach(::addView)
        // Hidden until a show method is called.
        isVisible = false
    }

    private fun montrer(chargement: Boolean, texteTitre: String?, texteSousTitre: String?, label: String?, onAction: (() -> Unit)?) {
        isVisible = true
        progress.isVisible = chargement
        titre.isVisible = texteTitre != null; titre.text = texteTitre
        sousTitre.isVisible = texteSousTitre != null; sousTitre.text = texteSousTitre
        action.isVisible = label != null; action.text = label
        // The listener is replaced on every call, so an action from an earlier empty state cannot
        // fire after showLoading or showError, which pass null.
        action.setOnClickListener { onAction?.invoke() }
    }

    fun showLoading() = montrer(true, null, null, null, null)
    /**
     * A null message falls back to the text "Erreur".
     */
    fun showError(message: String?) = montrer(false, message ?: "Erreur", null, null, null)
    fun showEmpty(title: String, subtitle: String?, actionLabel: String?, onAction: (() -> Unit)?) =
        montrer(false, title, subtitle, actionLabel, onAction)
    /**
     * Only this view is hidden; making the real content visible is up to the caller.
     */
    fun showContent() { isVisible = false }
}

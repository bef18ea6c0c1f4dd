/*
 * Generic RecyclerView adapter for the pharmacist lists. It takes items of any type and a
 * caller-supplied DiffUtil callback for updates; lier turns an item into its title and detail
 * text, and clic receives the touched item. A dp-to-pixel helper follows.
 */
package td.pharmatchad.jampharma.ui.pharmacien

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import td.pharmatchad.jampharma.R

/** Liste simple (titre, détail) des écrans pharmacien ; `diff` compare les éléments. */
class ListeAdapter(
    diff: DiffUtil.ItemCallback<Any>,
    private val lier: (Any) -> Pair<String, String>,
    private val clic: (Any) -> Unit,
) : ListAdapter<Any, RecyclerView.ViewHolder>(diff) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_liste, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        val (titre, detail) = lier(item)
        // Views are looked up on every bind rather than cached in the holder, and the item layout
        // must contain both ids.
        holder.itemView.requireViewById<TextView>(R.id.ligneTitre).text = titre
        holder.itemView.requireViewById<TextView>(R.id.ligneDetail).text = detail
        // The listener captures this item, so a row bound again reports its new item.
        holder.itemView.setOnClickListener { clic(item) }
    }
}

/**
 * Truncates toward zero: 5 dp at a density of 2.75 gives 13.75, returned as 13 px.
 */
fun View.dp(valeur: Int): Int = (valeur * resources.displayMetrics.density).toInt()

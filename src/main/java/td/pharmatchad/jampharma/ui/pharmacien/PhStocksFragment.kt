/*
 * Shows the pharmacy's stock lines through the shared list base, with an add button that opens
 * AjouterStockActivity. A tap opens the stock editor through ouvrirDetail, which uses the side
 * panel on tablets and a separate activity on phones. The "modif_stock_result" fragment result
 * removes the panel editor and then reloads the list.
 */
package td.pharmatchad.jampharma.ui.pharmacien

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.stock.ui.ModifierStockFragment
import app.factory.modeleVue
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.data.api.JamApi
import td.pharmatchad.jampharma.data.api.dto.PhStockDto
import td.pharmatchad.jampharma.ui.pharmacien.stock.AjouterStockActivity
import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockActivity

@HiltViewModel
class PhStocksViewModel @Inject constructor(api: JamApi) : ListeViewModel({ api.stocks() })

@AndroidEntryPoint(ListeFragment::class)
class PhStocksFragment : Hilt_PhStocksFragment(2, "modif_stock_result") {
    override val viewModel: PhStocksViewModel by modeleVue({ this }, 20, 12)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnAction.isVisible = true
        binding.btnAction.setOnClickListener { startActivity(Intent(requireContext(), AjouterStockActivity::class.java)) }
    }

    /** Enregistré dans le panneau : l'éditeur le quitte, comme l'écran du téléphone se ferme, et la liste se recharge. */
    override fun surResultat() {
        // The removal is committed asynchronously while the reload starts at once. It uses
        // parentFragmentManager, the same manager ouvrirDetail placed the editor with.
        parentFragmentManager.findFragmentById(R.id.panneau)?.let { parentFragmentManager.beginTransaction().remove(it).commit() }
        super.surResultat()
    }

    // A null name gives an empty title; a quantity of 12 gives "Quantité : 12".
    override fun lier(item: Any) = (item as PhStockDto).let { (it.nom ?: "") to "Quantité : ${it.quantite}" }

    override fun ouvrir(item: Any) {
        val s = item as PhStockDto
        // Les deux seuils de l'écran se lisent sous les arguments « seuil » et « prix ».
        ouvrirDetail(ModifierStockFragment(), ModifierStockActivity::class.java, bundleOf("slug" to s.slug, "nom" to s.nom,
            "qte" to s.quantite, "seuil" to s.seuilMin, "prix" to s.seuilMax, "exclusif" to s.exclusif))
    }
}

/** Le détail d'un élément : dans le panneau sur tablette, sinon dans son activité. */
fun Fragment.ouvrirDetail(detail: Fragment, activite: Class<*>, arguments: Bundle) {
    // The same Bundle serves as fragment arguments on tablets and as intent extras on phones, so
    // the detail reads the same keys either way.
    if (resources.getBoolean(R.bool.est_tablette)) {
        detail.arguments = arguments
        parentFragmentManager.beginTransaction().replace(R.id.panneau, detail).commit()
    } else {
        startActivity(Intent(requireContext(), activite).putExtras(arguments))
    }
}


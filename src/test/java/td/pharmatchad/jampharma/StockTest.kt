/*
 * Robolectric tests of the pharmacist's stock screens, run against the in-memory ServeurJam that
 * Hote starts and stops around each test. Each test logs in with seConnecter, launches a screen
 * from an intent, clicks its views and waits with attendre until the main looper reaches the
 * expected state. It then checks the screen through textes, the server through serveur.stocks and
 * serveur.mouvements, or the next intent a screen started. The server starts on the starter plan
 * with one line, stk-1: Doliprane 500 mg, quantity 12, thresholds 5 and 50.
 */
package td.pharmatchad.jampharma

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.stock.ui.ModifierStockFragment
import com.google.android.material.snackbar.Snackbar
import jam.hote.Hote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import td.pharmatchad.jampharma.ui.pharmacien.PharmacienActivity
import td.pharmatchad.jampharma.ui.pharmacien.stock.AjouterStockActivity
import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockActivity

@RunWith(RobolectricTestRunner::class)
class StockTest : Hote() {
    /**
     * The extras mirror the seeded line stk-1; qte changes only what the screen is handed, and the
     * server line stays at 12.
     */
    private fun modifier(qte: Int = 12): FragmentActivity = lancer(ModifierStockActivity::class.java) {
        putExtra("slug", "stk-1"); putExtra("nom", "Doliprane 500 mg"); putExtra("qte", qte)
        putExtra("seuil", 5); putExtra("prix", 50)
    }

    private fun FragmentActivity.fragment() = supportFragmentManager.fragments.first() as ModifierStockFragment
    private fun FragmentActivity.texte(id: Int) = requireViewById<TextView>(id).text.toString()

    @Test
    fun laListeOuvreLaModificationEtLAjout() {
        seConnecter()
        val accueil = lancer<PharmacienActivity>(PharmacienActivity::class.java)
        accueil.afficher(R.id.nav_stocks)
        // The list fills from a server request, so row 0 exists only once the seeded name is
        // shown; before that findViewHolderForAdapterPosition would return null.
        attendre { textes(accueil.window.decorView).contains("Doliprane 500 mg") }
        val liste = accueil.requireViewById<RecyclerView>(R.id.recycler)
        liste.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val ouverture = prochainIntent()
        assertEquals(ModifierStockActivity::class.java.name, ouverture.component!!.className)
        assertEquals(listOf("stk-1", 12, 5, 50), listOf(ouverture.getStringExtra("slug"), ouverture.getIntExtra("qte", 0),
            ouverture.getIntExtra("seuil", 0), ouverture.getIntExtra("prix", 0)))
        accueil.requireViewById<View>(R.id.btnAction).performClick()
        assertEquals(AjouterStockActivity::class.java.name, prochainIntent().component!!.className)
    }

    @Test
    fun modifierEnregistreLaQuantiteEtLesSeuilsAffiches() {
        seConnecter()
        val ecran = modifier()
        // "+12" is the delta of the only movement the server holds for stk-1, so seeing it is
        // taken as the sign that the history has loaded.
        attendre { textes(ecran.window.decorView).contains("+12") }
        assertTrue(textes(ecran.window.decorView).contains("Fermer"))
        assertEquals("12", ecran.texte(R.id.qteLabel))
        ecran.requireViewById<View>(R.id.btnPlus).performClick()
        assertEquals("13", ecran.texte(R.id.qteLabel))
        ecran.requireViewById<View>(R.id.btnSave).performClick()
        // The screen finishes after a successful save, so isFinishing marks the end of the round
        // trip.
        attendre { ecran.isFinishing }
        assertEquals("Stock mis à jour", ShadowToast.getTextOfLatestToast())
        val ligne = serveur.stocks.first()
        assertEquals(listOf(13, 5, 50), listOf(ligne["quantite"], ligne["seuilMin"], ligne["seuilMax"]))
        // The server puts each non-zero change at index 0 of the line's movements, so first() is
        // this save: 13 - 12 = 1.
        assertEquals(1, (serveur.mouvements["stk-1"]!!.first())["delta"])
    }

    /**
     * On sw600dp the editor opens in the panneau container beside the list instead of in a new
     * activity, so it has no Fermer button, the activity must not finish on save, and the list
     * must reload to show 13.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    fun surTabletteLEnregistrementFermeLePanneauEtRechargeLaListe() {
        seConnecter()
        val accueil = lancer<PharmacienActivity>(PharmacienActivity::class.java)
        accueil.afficher(R.id.nav_stocks)
        attendre { textes(accueil.window.decorView).contains("Quantité : 12") }
        accueil.requireViewById<RecyclerView>(R.id.recycler)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        attendre { textes(accueil.requireViewById(R.id.panneau)).contains("+12") }
        assertFalse(textes(accueil.requireViewById(R.id.panneau)).contains("Fermer"))
        accueil.requireViewById<View>(R.id.btnPlus).performClick()
        accueil.requireViewById<View>(R.id.btnSave).performClick()
        attendre { textes(accueil.window.decorView).contains("Quantité : 13") }
        assertFalse(accueil.isFinishing)
        // L'éditeur a quitté le panneau : au retour dans l'app, l'enregistrement ne se rejoue pas.
        assertEquals(null, accueil.supportFragmentManager.findFragmentById(R.id.panneau))
    }

    /**
     * Starting from quantity 0, minus must leave the field at 0, not -1.
     */
    @Test
    fun laQuantiteNeDescendPasSousZero() {
        seConnecter()
        val ecran = modifier(qte = 0)
        ecran.requireViewById<View>(R.id.btnMoins).performClick()
        assertEquals("0", ecran.texte(R.id.etQuantite))
    }

    /**
     * The server stays on the starter plan, so the exclusive switch is disabled; tapping its row
     * shows the exclusif_reserve snackbar, whose action opens the tarifs page.
     */
    @Test
    fun sansOffreProLExclusifMeneAuxTarifs() {
        seConnecter()
        val ecran = modifier()
        attendre { textes(ecran.window.decorView).contains("+12") }
        assertFalse(ecran.requireViewById<View>(R.id.switchExclusif).isEnabled)
        ecran.requireViewById<View>(R.id.rowExclusif).performClick()
        attendre { textes(ecran.window.decorView).contains(ecran.getString(R.string.exclusif_reserve)) }
        ecran.window.decorView.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        val tarifs = prochainIntent()
        assertEquals(Intent.ACTION_VIEW, tarifs.action)
        assertEquals(serveur.url.removeSuffix("api/") + "tarifs", tarifs.dataString)
        // L'exclusif n'est pas envoyé : le serveur, qui le refuserait, enregistre.
        ecran.requireViewById<View>(R.id.btnSave).performClick()
        attendre { ecran.isFinishing }
    }

    /**
     * The slug inconnu matches no server line: its movements come back empty and the PUT gets a
     * 404 with the message awaited below.
     */
    @Test
    fun uneErreurDuServeurSAfficheUneFois() {
        seConnecter()
        val ecran: FragmentActivity = lancer(ModifierStockActivity::class.java) { putExtra("slug", "inconnu") }
        attendre { ecran.fragment().viewModel.movements.value.isEmpty() && textes(ecran.window.decorView).contains("Aucun mouvement") }
        ecran.requireViewById<View>(R.id.btnSave).performClick()
        attendre { textes(ecran.window.decorView).contains("Ligne de stock introuvable.") }
        // Once the error is shown, it is cleared from the state so it is not shown again, and the
        // screen stays open.
        assertEquals(null, ecran.fragment().viewModel.state.value.error)
        assertFalse(ecran.isFinishing)
    }

    @Test
    fun ajouterProposeLeCatalogueEtCreeLaLigne() {
        // The plan is switched to pro before logging in; the assertion below expects the
        // pharmaChoisit switch to be enabled on that plan.
        serveur.pharmacie.plan = "pro"
        seConnecter()
        val ecran = lancer<AjouterStockActivity>(AjouterStockActivity::class.java)
        // Submitting with no medicament chosen must show the catalogue message, the same text the
        // server returns when medicamentId is missing.
        ecran.requireViewById<View>(R.id.btnSubmit).performClick()
        attendre { textes(ecran.window.decorView).contains("Choisissez un médicament du catalogue.") }
        assertTrue(ecran.binding.switchPharmaChoisit.isEnabled)
        ecran.binding.inputMedicament.setText("effer")
        // The search matches nomCommercial and dci, so "effer" hits only Efferalgan; the other dci
        // values are paracétamol and amoxicilline.
        attendre { ecran.binding.inputMedicament.adapter?.count == 1 }
        assertEquals("Efferalgan 1 g", ecran.binding.inputMedicament.adapter.getItem(0))
        ecran.binding.inputMedicament.onItemClickListener.onItemClick(null, null, 0, 0)
        ecran.binding.inputQuantite.setText("30")
        ecran.binding.btnSubmit.performClick()
        attendre { ecran.isFinishing }
        // New lines are appended to serveur.stocks, so last() is the one just created.
        assertEquals(listOf("Efferalgan 1 g", 30), serveur.stocks.last().let { listOf(it["nom"], it["quantite"]) })
    }
}

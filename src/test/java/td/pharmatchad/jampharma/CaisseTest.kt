/*
 * These tests cover the cash desk. The PhCaisseFragment tab asks for a sale, and
 * EncaissementActivity takes the received amount and shows the sale with its change. When the
 * server is gone, EncaissementActivity keeps the sale on the device. Robolectric records started
 * activities instead of opening them, so the fragment's request intent is captured with
 * prochainIntent and launched by hand. Its result is fed back with receiveResult.
 */
package td.pharmatchad.jampharma

import android.app.Activity
import android.content.Intent
import androidx.core.view.isVisible
import jam.hote.Hote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import td.pharmatchad.jampharma.ui.pharmacien.caisse.EncaissementActivity
import td.pharmatchad.jampharma.ui.pharmacien.caisse.PhCaisseFragment

@RunWith(RobolectricTestRunner::class)
class CaisseTest : Hote() {
    /**
     * Launches the payment screen for a fixed amount of 4500, types the received sum and
     * validates; the caller waits for the outcome itself.
     */
    private fun encaisser(recu: String) = lancer(EncaissementActivity::class.java) { putExtra("montant", 4500) }.apply {
        binding.inputMontantRecu.setText(recu)
        binding.btnValider.performClick()
    }

    /**
     * Returns the sale number, total and change lines, in the order the assertions compare them.
     */
    private fun EncaissementActivity.resultat() = listOf(binding.tvNumero, binding.tvTotal, binding.tvMonnaie).map { it.text.toString() }

    @Test
    fun caisseEncaisseUnMontantPuisRechargeSesVentes() {
        seConnecter()
        val f = onglet<PhCaisseFragment>(R.id.nav_caisse)
        val b = f.binding
        // The stub starts with four sales, and the new one makes five.
        attendre { b.recycler.adapter!!.itemCount == 4 }
        b.inputMontant.setText("4500")
        b.btnAction.performClick()
        // The action button stays disabled while the payment screen is open, so a second request
        // cannot start; it is enabled again only after the result is processed.
        assertFalse(b.btnAction.isEnabled)
        val demande = prochainIntent()
        assertEquals(4500, demande.getIntExtra("montant", 0))
        val e = lancer<EncaissementActivity>(demande)
        e.binding.inputMontantRecu.setText("5000")
        e.binding.btnValider.performClick()
        attendre { e.binding.resultContainer.isVisible }
        // Hands EncaissementActivity's result code and intent back to the fragment, as if the
        // payment screen had returned.
        shadowOf(f.requireActivity()).receiveResult(demande, shadowOf(e).resultCode, shadowOf(e).resultIntent)
        attendre { b.recycler.adapter!!.itemCount == 5 && b.btnAction.isEnabled }
        // The fragment's view model keeps the returned sale id, 5.
        assertEquals(5, f.viewModel.saleId.value)
    }

    @Test
    fun caisseSansServeurAuRetourLeveLeVerrou() {
        seConnecter()
        val f = onglet<PhCaisseFragment>(R.id.nav_caisse)
        f.binding.inputMontant.setText("4500")
        f.binding.btnAction.performClick()
        // With the stub stopped, the fragment cannot reload its sales, yet the result must still
        // unlock the button and record the sale id from the saleId extra.
        serveur.arreter()
        shadowOf(f.requireActivity()).receiveResult(prochainIntent(), Activity.RESULT_OK, Intent().putExtra("saleId", 5))
        attendre { f.binding.btnAction.isEnabled }
        assertEquals(5, f.viewModel.saleId.value)
    }

    @Test
    fun encaissementMontreLaVenteEtOuvreSonTicket() {
        seConnecter()
        val e = encaisser("5000")
        attendre { e.binding.resultContainer.isVisible }
        // 5000 received against 4500 gives 500 in change; the sale number is padded to five
        // digits, and amounts use a space between thousands.
        assertEquals(listOf("N° 00005", "4 500 FCFA", "Monnaie à rendre : 500 FCFA"), e.resultat())
        e.binding.btnTicket.performClick()
        val ticket = prochainIntent()
        assertEquals(Intent.ACTION_VIEW, ticket.action)
        // The ticket opens through ACTION_VIEW at the server's tickets path for sale 5.
        assertEquals(serveur.url + "tickets/5", ticket.dataString)
    }

    @Test
    fun encaissementRefuseGardeLeFormulaireEtHorsLigneGardeLaVente() {
        seConnecter()
        val e = encaisser("4000")
        // An amount below the total is refused with a message shown in the window, not through the
        // view model's error state, and the form stays visible.
        attendre { "Montant reçu insuffisant : 4000 sur 4500 FCFA." in textes(e.window.decorView) }
        assertNull(e.viewModel.mutableState.value.error)
        assertTrue(e.binding.formContainer.isVisible && !e.binding.resultContainer.isVisible)
        // Offline, the same validation succeeds locally: no ticket is offered, and ventes_locales
        // holds one entry of total;received, here 4500;5000.
        serveur.arreter()
        e.binding.inputMontantRecu.setText("5000")
        e.binding.btnValider.performClick()
        attendre { e.binding.resultContainer.isVisible }
        assertEquals(listOf("Vente gardée sur l'appareil", "4 500 FCFA", "Monnaie à rendre : 500 FCFA"), e.resultat())
        assertFalse(e.binding.btnTicket.isVisible)
        assertEquals(listOf("4500;5000"), e.getSharedPreferences("ventes_locales", 0).all.values.toList())
    }
}

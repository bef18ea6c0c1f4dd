/*
 * These tests cover the pharmacist's space. They check the bottom-bar tabs of PharmacienActivity,
 * the dashboard, the account tab, the duty-mode screen, and the reservation list and detail. They
 * also check the tablet layout, where the detail opens in a side panel. onglet is shared with
 * other test files: it opens the home and clicks a tab. detail opens one reservation by slug. The
 * expected texts come from the stub's data, so tests change serveur fields before opening the
 * screen.
 */
package td.pharmatchad.jampharma

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import jam.hote.Hote
import jam.stub.ServeurJam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pharmacien.PhReservationDetailFragment
import td.pharmatchad.jampharma.data.api.dto.MeResponse
import td.pharmatchad.jampharma.ui.SplashActivity
import td.pharmatchad.jampharma.ui.WelcomeActivity
import td.pharmatchad.jampharma.ui.onboarding.OnboardingActivity
import td.pharmatchad.jampharma.ui.pharmacien.PhCompteFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhDashboardFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhReservationDetailActivity
import td.pharmatchad.jampharma.ui.pharmacien.PhReservationsFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhStocksFragment
import td.pharmatchad.jampharma.ui.pharmacien.PharmacienActivity
import td.pharmatchad.jampharma.ui.pharmacien.caisse.PhCaisseFragment
import td.pharmatchad.jampharma.ui.pharmacien.garde.ModeGardeActivity

/** L'accueil pharmacien, l'onglet donné ouvert (barre du bas) ; rend son écran. */
fun <F : Fragment> Hote.onglet(onglet: Int = R.id.nav_dashboard): F {
    // The fragment is read from conteneur right after the click, so the tab switch must be done by
    // the time performClick returns.
    val a = lancer(PharmacienActivity::class.java)
    a.requireViewById<View>(onglet).performClick()
    // F is not reified, so the cast is unchecked; a wrong type fails only where the caller uses
    // the result.
    @Suppress("UNCHECKED_CAST")
    return a.supportFragmentManager.findFragmentById(R.id.conteneur) as F
}

@RunWith(RobolectricTestRunner::class)
class PharmacienTest : Hote() {
    /**
     * Launches the detail activity with a slug extra and returns the fragment it placed in
     * conteneur.
     */
    private fun detail(slug: String): PhReservationDetailFragment =
        lancer(PhReservationDetailActivity::class.java) { putExtra("slug", slug) }
            .supportFragmentManager.findFragmentById(R.id.conteneur) as PhReservationDetailFragment

    @Test
    fun accueilMontreUnEcranALaFois() {
        seConnecter()
        val a = lancer(PharmacienActivity::class.java)
        // Chaque onglet montre son titre, choisi ou non.
        assertEquals(listOf("Accueil", "Réservations", "Stock", "Caisse", "Compte"), textes(a.requireViewById(R.id.navigation)))
        mapOf(R.id.nav_dashboard to PhDashboardFragment::class, R.id.nav_reservations to PhReservationsFragment::class,
            R.id.nav_stocks to PhStocksFragment::class, R.id.nav_caisse to PhCaisseFragment::class,
            R.id.nav_compte to PhCompteFragment::class, R.id.nav_dashboard to PhDashboardFragment::class).forEach { (id, classe) ->
            a.requireViewById<View>(id).performClick()
            // The activity's manager must hold exactly the chosen tab's fragment, so the previous
            // tab was replaced, not stacked.
            assertEquals(listOf(classe), a.supportFragmentManager.fragments.map { it::class })
        }
    }

    @Test
    fun tableauDeBordMontreLesChiffresDuServeurEtMeneAuxReservations() {
        seConnecter()
        // The stock list is replaced by one item below its minimum, 3 against 5, which gives one
        // alert.
        serveur.stocks.clear()
        serveur.stocks += mutableMapOf<String, Any?>("quantite" to 3, "seuilMin" to 5)
        val f = onglet<PhDashboardFragment>()
        val b = f.binding
        attendre { b.content.isVisible }
        // The stub's figures arrive formatted: day sales shortened to 3k, 2 pending reservations,
        // 1 alert and a 56 % change over a week.
        assertEquals(listOf("Pharmacie du Centre", "Caisse ouverte", "3k", "2", "1", "56 % sur une semaine"),
            listOf(b.tvPharmacie, b.tvCaisse, b.tvVentesJour, b.tvEnAttente, b.tvAlertes, b.tvDelta).map { it.text.toString() })
        // The chart has seven bars.
        assertEquals(7, b.chartVentes.childCount)
        // Each row to handle shows initials, a short name, the products joined by commas and the
        // age.
        assertEquals(listOf("FA", "Fatimé A.", "Paracétamol 500mg, Amoxicilline 1g", "Il y a 1 h"), textes(b.listeATraiter.getChildAt(0)))
        assertEquals(2, b.listeATraiter.childCount)
        val a = f.requireActivity()
        b.listeATraiter.getChildAt(1).performClick()
        // Tapping a row switches the home to the reservations tab in place instead of opening the
        // detail.
        assertTrue(a.supportFragmentManager.findFragmentById(R.id.conteneur) is PhReservationsFragment)
    }

    @Test
    fun tableauDeBordEnErreurOuVideMontreLEtat() {
        // Waits for loading to end, checks that the content is hidden and returns the state title.
        val titre = { f: PhDashboardFragment ->
            attendre { !f.binding.stateView.progress.isVisible }
            assertFalse(f.binding.content.isVisible)
            f.binding.stateView.titre.text.toString()
        }
        // Without a login, the dashboard shows the connection-required state.
        assertEquals("Connexion requise.", titre(onglet()))
        // Un compte sans pharmacie : le serveur répond « null ».
        serveur.comptes["p@jam.td"] = ServeurJam.Compte("p@jam.td", "secret123", "ROLE_PATIENT", true)
        seConnecter("p@jam.td")
        val f = onglet<PhDashboardFragment>()
        // The null body shows as the generic unknown error.
        assertEquals(f.getString(R.string.error_unknown), titre(f))
    }

    @Test
    fun compteMontreLeProfilRegleLOptionEtDeconnecte() {
        // The plan is set before login, so the first profile load already reads pro.
        serveur.pharmacie.plan = "pro"
        seConnecter()
        val f = onglet<PhCompteFragment>(R.id.nav_compte)
        val b = f.binding
        attendre { b.tvNom.text.isNotEmpty() }
        // The stub's profile shows with the plan as Offre Pro and the subscription as active.
        assertEquals(listOf("AM", "Dr. Amina Mahamat", "Pharmacie du Centre", "Offre Pro", "Actif"),
            listOf(b.tvAvatar, b.tvNom, b.tvPharmacie, b.tvPlan, b.tvStatutAbonnement).map { it.text.toString() })
        assertTrue(b.tvDateFin.text.startsWith("Jusqu'au "))
        // The option starts off; on a pro plan the server accepts the toggle.
        assertFalse(b.switchOption.isChecked)
        b.switchOption.performClick()
        // La réponse du serveur est rendue avant la déconnexion : un état plus tardif relancerait SplashActivity.
        attendre { ((f.viewModel.state.value.me as uistate.UiSuccess<*>).data as MeResponse).pharmacy!!.optionActive }
        b.btnLogout.performClick()
        val splash = prochainIntent()
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // Logout restarts SplashActivity in a new task and clears the pharmacist screens from the
        // back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.flags)
        // Le jeton oublié, l'app redémarre hors de l'espace pharmacien.
        lancer<SplashActivity>(splash)
        // Which of the two opens depends on whether onboarding was already seen.
        assertTrue(prochainIntent().component!!.className in listOf(OnboardingActivity::class.java.name, WelcomeActivity::class.java.name))
    }

    @Test
    fun compteStarterVoitLaBanniereEtLOptionRefuseeSeRemetAOff() {
        seConnecter()
        val b = onglet<PhCompteFragment>(R.id.nav_compte).binding
        // The stub's default plan shows as Offre Starter, with the banner displayed.
        attendre { b.tvPlan.text == "Offre Starter" }
        assertTrue(b.banner.root.isShown)
        // On this plan the server refuses the option, so the switch goes back to off and the stub
        // stays unchanged.
        b.switchOption.performClick()
        attendre { !b.switchOption.isChecked }
        assertFalse(serveur.pharmacie.optionActive)
    }

    @Test
    fun modeGardeMontreEtEnvoieLesReglages() {
        seConnecter()
        // garde is set before the screen opens, so the first load checks the enabled switch.
        serveur.pharmacie.garde = true
        val a = lancer(ModeGardeActivity::class.java)
        attendre { a.binding.switchEnabled.isChecked }
        assertFalse(a.binding.switchExtendedHours.isChecked)
        // Flipping extended hours updates the stub, and garde must still be true afterwards.
        a.binding.switchExtendedHours.performClick()
        attendre { serveur.pharmacie.horairesEtendus }
        assertTrue(a.binding.switchExtendedHours.isChecked && serveur.pharmacie.garde)
    }

    @Test
    fun modeGardeSansServeurRemetLesInterrupteurs() {
        val a = lancer(ModeGardeActivity::class.java)
        // The stub is stopped after the screen opens, so the toggle's request fails and the switch
        // returns to its previous state.
        serveur.arreter()
        a.binding.switchEnabled.performClick()
        attendre { !a.binding.switchEnabled.isChecked }
    }

    @Test
    fun reservationsListeOuvreLeDetail() {
        seConnecter()
        val f = onglet<PhReservationsFragment>(R.id.nav_reservations)
        // The stub holds four reservations.
        attendre { f.binding.recycler.childCount == 4 }
        // The first row starts with the patient's name and the raw status code.
        assertEquals(listOf("Fatimé Abakar", "en_attente"), textes(f.binding.recycler).take(2))
        f.binding.recycler.getChildAt(0).performClick()
        val i = prochainIntent()
        assertEquals(PhReservationDetailActivity::class.java.name, i.component!!.className)
        // On a phone, the row opens a separate detail activity and passes the reservation slug.
        assertEquals("resa-1", i.getStringExtra("slug"))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun surTabletteLeDetailVaDansLePanneauEtLaListeSuit() {
        // With sw600dp, the same click fills the panneau container instead of starting an
        // activity.
        seConnecter()
        val f = onglet<PhReservationsFragment>(R.id.nav_reservations)
        val a = f.requireActivity()
        attendre { f.binding.recycler.childCount == 4 }
        f.binding.recycler.getChildAt(0).performClick()
        attendre { (a.supportFragmentManager.findFragmentById(R.id.panneau) as? PhReservationDetailFragment)?.binding?.content?.isVisible == true }
        (a.supportFragmentManager.findFragmentById(R.id.panneau) as PhReservationDetailFragment).binding.btnValider.performClick()
        // Validating in the panel refreshes the list beside it, where the status becomes validee.
        attendre { "validee" in textes(f.binding.recycler) }
        a.requireViewById<View>(R.id.nav_caisse).performClick()
        // Leaving the reservations tab removes the panel's fragment.
        assertEquals(null, a.supportFragmentManager.findFragmentById(R.id.panneau))
    }

    @Test
    fun detailSuitLaReservationJusquASaRecuperation() {
        seConnecter()
        val f = detail("resa-1")
        val b = f.binding
        attendre { b.content.isVisible }
        assertEquals(listOf("Réservation RV-000001", "FA", "Fatimé Abakar", "Moursal"),
            listOf(b.tvCode, b.tvAvatar, b.tvPatient, b.tvQuartier).map { it.text.toString() })
        // Each line shows a pill emoji, the product and its quantity as ×n.
        assertEquals(listOf("💊", "Paracétamol 500mg", "×2", "💊", "Amoxicilline 1g", "×1"), textes(b.lignesContainer))
        // The status moves in order through validate, ready and collected; each button shows only
        // at its own step and hides once its message appears.
        listOf(b.btnValider to "Réservation validée.", b.btnPrete to "Réservation prête.", b.btnRecuperee to "Réservation récupérée.")
            .forEach { (bouton, message) ->
                assertTrue(bouton.isShown)
                bouton.performClick()
                attendre { !bouton.isShown && message in textes(f.requireActivity().window.decorView) }
            }
        // The stub then holds recuperee, the last step shows a check mark, and no action group
        // remains.
        assertEquals("recuperee", serveur.reservations[0]["statut"])
        assertEquals("✓", b.stepCircle4.text)
        assertFalse(b.actionsEnAttente.isShown || b.actionsValidee.isShown || b.actionsPrete.isShown)
    }

    @Test
    fun detailRefusAutreStatutEtSlugInconnu() {
        seConnecter()
        var b = detail("resa-1").binding
        attendre { b.content.isVisible }
        // Refusing hides the stepper and shows the other-status label.
        b.btnRefuser.performClick()
        attendre { b.tvStatutAutre.isShown && b.tvStatutAutre.text == "Refusée" }
        assertFalse(b.stepper.isShown || b.actionsEnAttente.isShown)
        // Annulée entre-temps : le serveur refuse l'action, l'écran montre son message puis le statut.
        val f = detail("resa-2")
        b = f.binding
        attendre { b.content.isVisible }
        serveur.reservations[1]["statut"] = "annulee"
        b.btnValider.performClick()
        attendre { b.tvStatutAutre.text == "Annulée" }
        // The error message contains the raw code annulee, while the label uses the display form.
        assertTrue("Action impossible : réservation annulee." in textes(f.requireActivity().window.decorView))
        // An unknown slug shows the not-found state and no content.
        b = detail("inconnue").binding
        attendre { b.stateView.titre.text == "Réservation introuvable." }
        assertFalse(b.content.isVisible)
    }
}

/*
 * Holds the staff home screen. The bottom navigation's selection decides which screen fills the
 * main container, and afficher lets child screens switch tabs through that same path.
 */
package td.pharmatchad.jampharma.ui.pharmacien

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.databinding.ActivityPharmacienBinding
import td.pharmatchad.jampharma.ui.pharmacien.caisse.PhCaisseFragment

/** Accueil du personnel : tableau de bord, réservations, stock, caisse et compte, un à la fois. */
@AndroidEntryPoint(AppCompatActivity::class)
class PharmacienActivity : Hilt_PharmacienActivity() {
    lateinit var binding: ActivityPharmacienBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPharmacienBinding(layoutInflater.inflate(R.layout.activity_pharmacien, null))
        setContentView(binding.root)
        // Returning true keeps the item selected. Each selection builds a fresh fragment, so tab
        // screens keep no view state across switches.
        binding.navigation.setOnItemSelectedListener { remplacer(it.itemId); true }
        // Only on first creation; after a recreation the restored fragment stays in place.
        if (savedInstanceState == null) remplacer(R.id.nav_dashboard)
    }

    /** Sélectionne un onglet ; la barre de navigation y place son écran. */
    fun afficher(onglet: Int) {
        binding.navigation.selectedItemId = onglet
    }

    private fun remplacer(onglet: Int) {
        val fragment: Fragment = when (onglet) {
            R.id.nav_reservations -> PhReservationsFragment()
            R.id.nav_stocks -> PhStocksFragment()
            R.id.nav_caisse -> PhCaisseFragment()
            R.id.nav_compte -> PhCompteFragment()
            else -> PhDashboardFragment()
        }
        val t = supportFragmentManager.beginTransaction().replace(R.id.conteneur, fragment)
        // Sur tablette, le détail d'un autre onglet quitte le panneau.
        supportFragmentManager.findFragmentById(R.id.panneau)?.let(t::remove)
        t.commitNow()
    }
}

/*
 * Hosts a detail fragment full screen on phones, passing the launching intent's extras to the
 * fragment as its arguments. PhReservationDetailActivity is such a host for one reservation.
 */
package td.pharmatchad.jampharma.ui.pharmacien

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint
import pharmacien.PhReservationDetailFragment
import td.pharmatchad.jampharma.R

/** Hôte d'un écran de détail sur téléphone : le fragment reçoit les extras comme arguments. */
abstract class ConteneurActivity(private val creer: () -> Fragment) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conteneur)
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.conteneur, creer().apply { arguments = intent.extras }).commitNow()
        }
    }
}

/** Détail d'une réservation (extra « slug »). */
@AndroidEntryPoint(ConteneurActivity::class)
class PhReservationDetailActivity : Hilt_PhReservationDetailActivity({ PhReservationDetailFragment() })

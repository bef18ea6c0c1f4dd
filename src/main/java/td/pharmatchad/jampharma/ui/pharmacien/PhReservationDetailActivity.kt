package td.pharmatchad.jampharma.ui.pharmacien

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import dagger.hilt.android.AndroidEntryPoint
import pharmacien.PhReservationDetailFragment
import td.pharmatchad.jampharma.R

/** Détail d'une réservation (extra « slug ») sur téléphone. */
@AndroidEntryPoint(AppCompatActivity::class)
class PhReservationDetailActivity : Hilt_PhReservationDetailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conteneur)
        if (savedInstanceState == null) {
            val fragment = PhReservationDetailFragment()
            fragment.arguments = bundleOf("slug" to intent.getStringExtra("slug"))
            supportFragmentManager.beginTransaction().replace(R.id.conteneur, fragment).commitNow()
        }
    }
}

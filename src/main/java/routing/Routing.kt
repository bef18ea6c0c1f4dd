package routing

import android.content.Context
import android.content.Intent
import td.pharmatchad.jampharma.ui.patient.notification.NotificationsActivity
import td.pharmatchad.jampharma.ui.pharmacien.PharmacienActivity

/** Chemin d'un lien vers une réservation ; le groupe 1 est son slug. */
val reservationDeeplinkRegex = Regex("""^/?(?:pharmacien/)?reservations?/([A-Za-z0-9_-]+)/?$""")

/** L'accueil d'un rôle : le personnel de la pharmacie a l'espace pharmacien, les autres leurs notifications. */
fun homeIntentForRole(context: Context, role: String?): Intent = when (role) {
    "ROLE_PHARMACIEN", "ROLE_CAISSIER", "ROLE_ADMIN" -> Intent(context, PharmacienActivity::class.java)
    else -> Intent(context, NotificationsActivity::class.java)
}

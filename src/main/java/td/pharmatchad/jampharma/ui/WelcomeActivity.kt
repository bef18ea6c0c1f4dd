/*
 * Start screen whose two buttons both open AuthActivity.
 */
package td.pharmatchad.jampharma.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.ui.auth.AuthActivity

/** Accueil d'un visiteur sans compte connecté : se connecter ou créer un compte. */
class WelcomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        requireViewById<View>(R.id.btnConnexion).setOnClickListener {
            startActivity(Intent(this, AuthActivity::class.java))
        }
        requireViewById<View>(R.id.btnInscription).setOnClickListener {
            // Only registration adds the extra "dest" set to "register", while login sends the
            // plain intent; in both cases this screen stays on the back stack, since it does not
            // finish.
            startActivity(Intent(this, AuthActivity::class.java).putExtra("dest", "register"))
        }
    }
}

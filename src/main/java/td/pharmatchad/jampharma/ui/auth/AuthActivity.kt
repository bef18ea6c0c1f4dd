/*
 * Hosts the authentication navigation graph and picks its start destination from the launching
 * intent before the graph is attached. A password-reset link wins first, then a "dest" extra equal
 * to "register", and otherwise the login screen.
 */
package td.pharmatchad.jampharma.ui.auth

import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import dagger.hilt.android.AndroidEntryPoint
import td.pharmatchad.jampharma.R
import td.pharmatchad.jampharma.databinding.ActivityAuthBinding

@AndroidEntryPoint(AppCompatActivity::class)
class AuthActivity : Hilt_AuthActivity() {

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityAuthBinding.inflate(layoutInflater).root)

        val nav = supportFragmentManager
            .findFragmentById(R.id.nav_host_auth) as NavHostFragment
        // The graph is inflated by hand so its start destination can be changed before setGraph.
        val graph = nav.navController.navInflater.inflate(R.navigation.nav_auth)

        // Password reset links carry the token in the path segment after "reset"
        val resetToken = intent.data?.pathSegments
            ?.let { segments ->
                segments.indexOf("reset").takeIf { it >= 0 }
                    ?.let { segments.getOrNull(it + 1) }
            }

        // For example, segments [account, reset, abc] give the token "abc". When "reset" is the
        // last segment, getOrNull returns null and the other branches apply.
        val args: android.os.Bundle?
        when {
            resetToken != null -> {
                graph.setStartDestination(R.id.resetPasswordFragment)
                args = bundleOf("token" to resetToken)
            }
            intent.getStringExtra("dest") == "register" -> {
                graph.setStartDestination(R.id.registerFragment)
                args = null
            }
            else -> {
                graph.setStartDestination(R.id.loginFragment)
                args = null
            }
        }

        // args become the start destination's arguments, and only the reset screen receives
        // "token".
        nav.navController.setGraph(graph, args)
    }
}

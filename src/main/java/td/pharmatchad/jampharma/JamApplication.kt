/*
 * Hilt's application root; Hilt_JamApplication is the base class Hilt generates.
 */
package td.pharmatchad.jampharma

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class JamApplication : Hilt_JamApplication()

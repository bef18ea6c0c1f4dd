/*
 * Returns one of many values from a single callable, with the integer kind choosing both how
 * source is cast and what is built from it. Some kinds hand back source unchanged. Others forward
 * to a nested Provider and cast its result to a ViewModelStoreOwner. The rest build objects: a
 * database helper, a 96-bit number, a navigation inflater or deep link, or a checked preferences
 * file. A source of the wrong type for its kind fails with ClassCastException only when invoke
 * runs.
 */
package app.factory

import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.ViewModelStoreOwner as b0_2
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLink
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import app.stock.ui.ModifierStockFragment
import app.stock.ui.ViewModelStoreSupplier
import filestore.ActiveFiles
import ids.IdParts
import java.io.File
import java.math.BigInteger
import javax.net.ssl.SSLPeerUnverifiedException
import producer.ValueProducer
import sqlite.AppDatabaseHelper
import sqlite.DatabaseRef
import sqlite.DatabaseSpec
import td.pharmatchad.jampharma.ui.auth.EmailSentFragment
import td.pharmatchad.jampharma.ui.auth.ForgotPasswordFragment
import td.pharmatchad.jampharma.ui.auth.LoginFragment
import td.pharmatchad.jampharma.ui.auth.RegisterFragment
import td.pharmatchad.jampharma.ui.auth.ResetPasswordFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhCompteFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhDashboardFragment
import pharmacien.PhReservationDetailFragment as ContentFragment

// One function object for many small producers; `kind` selects the body.
class Provider(
    val kind: Int,
    val source: Any?
) : () -> Any? {

    /**
     * Wraps a lambda as kind 1, so the lambda must return a List.
     */
    constructor(block: () -> Any?) : this(1, block)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0  -> source as List<*>
        1  -> {
            // Only SSLPeerUnverifiedException is turned into an empty list; any other exception,
            // or a non-List result, propagates to the caller.
            try { (source as () -> Any?)() as List<*> }
            catch (_: SSLPeerUnverifiedException) { emptyList<Any?>() }
        }
        23 -> {
            (source as ValueProducer).produce()
        }
        2  -> {
            val spec = source as DatabaseSpec
            // The helper gets a fresh reference whose database starts empty.
            val ref = DatabaseRef()
            ref.database = null
            val helper: SQLiteOpenHelper = AppDatabaseHelper(
                spec.context, spec.name,
                ref,
                spec.errorHandler
            )
            // The write-ahead logging choice from the spec is applied before the helper is
            // returned.
            helper.setWriteAheadLoggingEnabled(spec.writeAheadLogging)
            helper
        }
        3  -> source as ModifierStockFragment
        // Kinds 4, 14, 16, 18, 20, 22, 25, 27 and the else branch all delegate to a nested
        // Provider and require its result to be a ViewModelStoreOwner.
        4  -> (source as Provider).invoke() as b0_2
        // Packs the parts as high, then middle, then low, each shifted 32 bits; for example
        // high=1, middle=0, low=2 gives 2^64 + 2 = 18446744073709551618.
        5  -> { val p = source as IdParts; BigInteger.valueOf(p.high.toLong()).shiftLeft(32).or(BigInteger.valueOf(p.middle.toLong())).shiftLeft(32).or(BigInteger.valueOf(p.low.toLong())) }
        7  -> (source as NavBackStackEntry).defaultViewModelProviderFactory
        8  -> { val s = source as NavController; NavInflater(s.context, s.navigatorProvider) }
        9  -> NavDeepLink(source as String)
        10 -> {
            // Removal runs under the shared lock and uses the absolute path as the key, so it
            // matches only entries stored under that same key.
            synchronized(ActiveFiles.lock) { ActiveFiles.instances.remove((source as File).getAbsolutePath()) }
            Unit
        }
        11 -> {
            val v = (source as ViewModelStoreSupplier).invoke() as File
            // Takes the text after the last dot, so "a.b.preferences_pb" gives "preferences_pb"
            // and a name with no dot gives "", which fails the check below.
            val ext = v.name.let { f -> val i = f.lastIndexOf('.'); if (i != -1) f.substring(i + 1) else "" }
            if (ext != "preferences_pb") error("File extension for file: $v does not match required extension for Preferences file: preferences_pb")
            v.absoluteFile
        }
        12 -> (source as NavHostFragment).navController
        13 -> source as EmailSentFragment
        14 -> (source as Provider).invoke() as b0_2
        15 -> source as ForgotPasswordFragment
        16 -> (source as Provider).invoke() as b0_2
        17 -> source as LoginFragment
        18 -> (source as Provider).invoke() as b0_2
        19 -> source as RegisterFragment
        20 -> (source as Provider).invoke() as b0_2
        21 -> source as ResetPasswordFragment
        22 -> (source as Provider).invoke() as b0_2
        24 -> source as PhCompteFragment
        25 -> (source as Provider).invoke() as b0_2
        26 -> source as PhDashboardFragment
        27 -> (source as Provider).invoke() as b0_2
        28 -> source as ContentFragment
        else -> (source as Provider).invoke() as b0_2
    }
}

/*
 * These tests call Provider, ViewModelStoreSupplier, ViewModelOwnerAccessor and
 * NotificationDiffCallback directly, outside any screen. Each case builds one with a numeric kind
 * and an argument, invokes it, and compares the result with what the platform or library gives for
 * the same input. The cases cover lists and values, SQLite and file stores, navigation objects,
 * round trips of fragments, view model stores and factories, and list diffing. An argument of the
 * wrong type for its kind must fail with ClassCastException.
 */
package td.pharmatchad.jampharma

import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavDeepLink
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import app.factory.Provider
import app.notification.ui.NotificationDiffCallback
import app.stock.ui.ModifierStockFragment
import app.stock.ui.ViewModelOwnerAccessor
import app.stock.ui.ViewModelStoreSupplier
import filestore.ActiveFiles
import ids.IdParts
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLPeerUnverifiedException
import jam.hote.Hote
import model.IdentifiedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pharmacien.PhReservationDetailFragment
import sqlite.DatabaseSpec
import td.pharmatchad.jampharma.data.api.dto.NotificationDto
import td.pharmatchad.jampharma.data.api.dto.PhReservationDto
import td.pharmatchad.jampharma.data.api.dto.PhStockDto
import td.pharmatchad.jampharma.ui.auth.AuthActivity
import td.pharmatchad.jampharma.ui.auth.EmailSentFragment
import td.pharmatchad.jampharma.ui.auth.ForgotPasswordFragment
import td.pharmatchad.jampharma.ui.auth.LoginFragment
import td.pharmatchad.jampharma.ui.auth.RegisterFragment
import td.pharmatchad.jampharma.ui.auth.ResetPasswordFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhCompteFragment
import td.pharmatchad.jampharma.ui.pharmacien.PhDashboardFragment
import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockActivity
import x3.j_2
import x3.l_2

@RunWith(RobolectricTestRunner::class)
class ProducteursTest : Hote() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * runCatching catches any Throwable; the assertion fails when bloc throws a different type,
     * and also when it returns normally, because exceptionOrNull is then null.
     */
    private inline fun <reified E : Throwable> echoue(bloc: () -> Unit) =
        assertTrue(runCatching(bloc).exceptionOrNull() is E)

    @Test
    fun listesEtValeurs() {
        // A list given as the argument is returned as it is, and a block's list becomes the
        // result.
        assertEquals(listOf(1), Provider(0, listOf(1)).invoke())
        assertEquals(listOf(2), Provider { listOf(2) }.invoke())
        // SSLPeerUnverifiedException is an IOException, yet only it yields an empty list; a plain
        // IOException propagates, and a result that is not a list fails its cast.
        assertEquals(emptyList<Any>(), Provider { throw SSLPeerUnverifiedException("x") }.invoke())
        echoue<IOException> { Provider { throw IOException() }.invoke() }
        echoue<ClassCastException> { Provider { "pas une liste" }.invoke() }
        assertEquals(7, Provider(23, producer.ValueProducer { 7 }).invoke())
        // (1, 0, 2) must give 2^64 + 2 = 18446744073709551618, and (0, 3, 0) must give 3 shl 32 =
        // 12884901888.
        assertEquals(BigInteger.TWO.pow(64) + BigInteger.TWO, Provider(5, IdParts(1, 0, 2)).invoke())
        assertEquals(BigInteger.valueOf(3L shl 32), Provider(5, IdParts(0, 3, 0)).invoke())
    }

    @Test
    fun baseSqliteEtFichiers() {
        // The helper built from the spec must open its database with write-ahead logging on.
        val helper = Provider(2, DatabaseSpec(app, "essai.db", null, true)).invoke() as SQLiteOpenHelper
        assertTrue(helper.writableDatabase.isWriteAheadLoggingEnabled)
        val relatif = File("actif.bin")
        // The entry is keyed by absolute path under the lock, so invoking with the relative File
        // must resolve to the same key to remove it.
        synchronized(ActiveFiles.lock) { ActiveFiles.instances[relatif.absolutePath] = Any() }
        Provider(10, relatif).invoke()
        assertFalse(ActiveFiles.instances.containsKey(relatif.absolutePath))
        // The expected file is datastore/jam.preferences_pb under filesDir, where the DataStore
        // library keeps preferences named jam.
        val prefs = Provider(11, ViewModelStoreSupplier(app, 2, g0.b_2("jam"))).invoke() as File
        assertEquals(File(app.filesDir, "datastore/jam.preferences_pb").absoluteFile, prefs)
        // getSharedPreferences caches one instance per name, so assertSame shows that the supplier
        // returns that cached instance.
        assertSame(app.getSharedPreferences("p", 0), ViewModelStoreSupplier(app, 1, "p").invoke())
    }

    @Test
    fun navigation() {
        val auth = lancer<AuthActivity>(AuthActivity::class.java)
        val hote = auth.supportFragmentManager.findFragmentById(R.id.nav_host_auth) as NavHostFragment
        // The host's own navController must come back, not a new one.
        val controleur = Provider(12, hote).invoke()
        assertSame(hote.navController, controleur)
        val graphe = (Provider(8, controleur).invoke() as NavInflater).inflate(R.navigation.nav_auth)
        // The inflated auth graph starts at loginFragment.
        assertEquals(R.id.loginFragment, graphe.startDestinationId)
        // The {token} placeholder becomes a token argument when a matching URI is read.
        val lien = Provider(9, "jampharma://auth/reset/{token}").invoke() as NavDeepLink
        assertEquals("abc", lien.getMatchingArguments(Uri.parse("jampharma://auth/reset/abc"), emptyMap())!!.getString("token"))
        // The back stack entry's default factory must be returned unchanged.
        assertSame(hote.navController.getBackStackEntry(R.id.loginFragment).defaultViewModelProviderFactory,
            Provider(7, hote.navController.getBackStackEntry(R.id.loginFragment)).invoke())
    }

    @Test
    fun proprietairesDesFragments() {
        // Wrapping a fragment's Provider in a Provider of the next kind must give back that same
        // fragment instance.
        listOf(3 to ModifierStockFragment(), 13 to EmailSentFragment(), 15 to ForgotPasswordFragment(), 17 to LoginFragment(),
            19 to RegisterFragment(), 21 to ResetPasswordFragment(), 24 to PhCompteFragment(), 26 to PhDashboardFragment(),
            28 to PhReservationDetailFragment()).forEach { (kind, fragment) ->
            assertSame(fragment, Provider(kind + 1, Provider(kind, fragment)).invoke())
        }
        // Kind 13 is paired with EmailSentFragment above, so a LoginFragment fails its cast.
        echoue<ClassCastException> { Provider(13, LoginFragment()).invoke() }
    }

    @Test
    fun magasinsExtrasEtFabriques() {
        val ecran: FragmentActivity = lancer(ModifierStockActivity::class.java) { putExtra("slug", "stk-1") }
        val fragment = ecran.supportFragmentManager.fragments.first() as ModifierStockFragment
        // A bare owner with only a store, to compare against the fragment.
        val nu = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        val lazyNu = I3.l_2.u(LazyThreadSafetyMode.NONE) { nu }
        val lazyFragment = I3.l_2.u(LazyThreadSafetyMode.NONE) { fragment }
        // Kind 4 yields the owner's store, kind 5 gives empty extras for the bare owner, and kind
        // 1 gives non-empty extras for the fragment.
        assertSame(nu.viewModelStore, ViewModelOwnerAccessor(lazyNu, 4).invoke())
        assertSame(CreationExtras.Empty, ViewModelOwnerAccessor(lazyNu, 5).invoke())
        assertNotSame(CreationExtras.Empty, ViewModelOwnerAccessor(lazyFragment, 1).invoke())
        // Le propriétaire sans fabrique laisse la place à celle du fragment (Hilt).
        val fabrique = ViewModelStoreSupplier(fragment, 0, lazyNu).invoke() as ViewModelProvider.Factory
        assertTrue(fabrique.javaClass.name.contains("Hilt"))
        // With the fragment as its own owner, the result has the class of the fragment's default
        // factory.
        assertSame(fragment.defaultViewModelProviderFactory.javaClass, ViewModelStoreSupplier(fragment, 0, lazyFragment).invoke()!!.javaClass)
    }

    @Test
    fun comparaisonsDesListes() {
        val n = NotificationDto(1, "reservation", "a", null, null, null)
        // A changed title keeps the same item but counts as changed content.
        assertTrue(NotificationDiffCallback(0).areItemsTheSame(n, n.copy(title = "b")))
        assertFalse(NotificationDiffCallback(0).areContentsTheSame(n, n.copy(title = "b")))
        val r = PhReservationDto(1, null, "s", null, "en_attente")
        // Kind 1 treats two reservations with different ids as the same item, and kind 2 does the
        // same for stocks; kind 9 does not.
        assertTrue(NotificationDiffCallback(1).areItemsTheSame(r, r.copy(id = 2)))
        val s = PhStockDto(1, null)
        assertTrue(NotificationDiffCallback(2).areItemsTheSame(s, PhStockDto(2, null)))
        assertFalse(NotificationDiffCallback(9).areItemsTheSame(s, PhStockDto(2, null)))
        // Under kind 3, items with the same first value match even when the second value differs.
        assertTrue(NotificationDiffCallback(3).areItemsTheSame(IdentifiedItem(4), IdentifiedItem(4, "N2")))
        // Kind 0 expects notifications, so stock items fail its cast.
        echoue<ClassCastException> { NotificationDiffCallback(0).areItemsTheSame(s, s) }
    }

    @Test
    fun planificateur() {
        var fil: Thread? = null
        // The test requires run to execute the block on the test's own thread, and the string form
        // to match the pattern with 5 and Blocking.
        val tache = j_2({ fil = Thread.currentThread() }, 5, true)
        tache.run()
        assertSame(Thread.currentThread(), fil)
        assertTrue(tache.toString().matches(Regex("""Task\[.*@[0-9a-f]+, 5, Blocking]""")))
        // With kotlinx.coroutines' limitedParallelism, Int.MAX_VALUE and no name must return the
        // receiver itself. A name gives an object that prints as that name, a limit of 1 gives a
        // new object, and 0 is rejected.
        assertSame(l_2.i, l_2.i.limitedParallelism(Int.MAX_VALUE, null))
        assertEquals("io", l_2.i.limitedParallelism(Int.MAX_VALUE, "io").toString())
        assertNotSame(l_2.i, l_2.i.limitedParallelism(1, null))
        echoue<IllegalArgumentException> { l_2.i.limitedParallelism(0, null) }
        // The five-second cap on the latch shows that the dispatched block ran, and it keeps the
        // test from hanging if the block never runs.
        val fait = CountDownLatch(1)
        l_2.i.dispatch(kotlin.coroutines.EmptyCoroutineContext) { fait.countDown() }
        assertTrue(fait.await(5, TimeUnit.SECONDS))
    }
}

package app.factory

import android.app.Application
import android.database.sqlite.SQLiteOpenHelper
import androidx.lifecycle.S_2
import androidx.lifecycle.U_2
import androidx.lifecycle.b0_2
import androidx.navigation.A_2
import androidx.navigation.B_2
import androidx.navigation.NavBackStackEntryState
import androidx.navigation.NavControllerViewModel
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.g_2
import androidx.navigation.t_2
import app.stock.ui.ModifierStockFragment
import app.stock.ui.PreferencesFileSupplier
import extras.EmptyExtras
import filestore.ActiveFiles
import ids.IdParts
import java.io.File
import java.math.BigInteger
import javax.net.ssl.SSLPeerUnverifiedException
import navigator.DialogNavigatorHolder
import producer.ValueProducer
import reflect.ClassNames
import registry.SavedStateRegistryHolder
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
import ui.ContentFragment
import viewmodel.ViewModelProviderHolder

// One function object for many small producers; `kind` selects the body.
class Provider(
    val kind: Int,
    val source: Any?
) : () -> Any? {

    /**
     * A bare lambda is stored as kind 1, so it is run and its result read as a list.
     */
    constructor(block: () -> Any?) : this(1, block)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (kind) {
        0  -> source as List<*>
        1  -> {
            // Only SSLPeerUnverifiedException becomes an empty list. Any other failure, or a
            // result that is not a List, propagates to the caller.
            try { (source as () -> Any?)() as List<*> }
            catch (_: SSLPeerUnverifiedException) { emptyList<Any?>() }
        }
        23 -> {
            (source as ValueProducer).produce()
        }
        2  -> {
            val spec = source as DatabaseSpec
            val ref = DatabaseRef()
            ref.database = null
            val helper: SQLiteOpenHelper = AppDatabaseHelper(
                spec.context, spec.name,
                ref,
                spec.errorHandler
            )
            // The write-ahead logging choice is applied before the helper is handed out, so
            // callers never see the default setting.
            helper.setWriteAheadLoggingEnabled(spec.writeAheadLogging)
            helper
        }
        3  -> source as ModifierStockFragment
        4  -> (source as Provider).invoke() as b0_2
        // Packs three parts as high<<64 | middle<<32 | low, so each part must fit in 32 unsigned
        // bits or it overlaps its neighbour. For example, high=1, middle=0, low=2 gives 2^64 + 2.
        5  -> { val p = source as IdParts; BigInteger.valueOf(p.high.toLong()).shiftLeft(32).or(BigInteger.valueOf(p.middle.toLong())).shiftLeft(32).or(BigInteger.valueOf(p.low.toLong())) }
        6  -> S_2.g(source as b0_2)
        7  -> { val e = source as g_2
                  U_2((e.g?.applicationContext as? Application), e, e.c()) }
        8  -> { val s = source as A_2; B_2(s.a, s.u) }
        9  -> t_2(source as String, null, null)
        10 -> {
            // Entries are keyed by absolute path, so removal must use the same path form as
            // insertion. The shared lock guards the map against concurrent access.
            synchronized(ActiveFiles.lock) { ActiveFiles.instances.remove((source as File).getAbsolutePath()) }
            Unit
        }
        11 -> {
            val v = (source as PreferencesFileSupplier).get() as File
            // The extension is taken after the last dot. "user.preferences_pb" passes, while a
            // name with no dot gives "" and fails.
            val ext = v.name.let { f -> val i = f.lastIndexOf('.'); if (i != -1) f.substring(i + 1) else "" }
            if (ext != "preferences_pb") error("File extension for file: $v does not match required extension for Preferences file: preferences_pb")
            v.absoluteFile
        }
        12 -> {
            val f = source as NavHostFragment
            val ctx = f.j() ?: error("NavController cannot be created before the fragment is attached")
            val n = A_2(ctx)
            if (f != n.n) {
                n.n?.e().let { it?.f(n.r) }
                n.n = f
                f.V.a(n.r)
            }
            f.d().let {
                val current = n.o
                val factory = NavControllerViewModel.c
                val extras = EmptyExtras.INSTANCE
                val provider = ViewModelProviderHolder(it, factory, extras)
                val modelClass = NavControllerViewModel::class
                val className = ClassNames.canonicalName(modelClass)
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                // This key matches the provider's default key, so it returns the same instance a
                // plain get would.
                if (current != provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className) as NavControllerViewModel) {
                    // The store may only be swapped while this collection is empty. Otherwise this
                    // throws IllegalStateException.
                    check(n.g.isEmpty()) { "ViewModelStore should be set before setGraph call" }
                    val storeProvider = ViewModelProviderHolder(it, factory, extras)
                    val storeClass = NavControllerViewModel::class
                    val storeClassName = ClassNames.canonicalName(storeClass)
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    n.o = storeProvider.get(storeClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + storeClassName) as NavControllerViewModel
                }
                val dialogNavigator = DialogNavigatorHolder(f.O(), f.i())
                n.u.a(dialogNavigator)
                f.O().let {
                    val fm = f.i()
                    val containerId = f.E
                    // A container id of 0 or -1 counts as unset and falls back to a fixed id.
                    val fragmentNavigator = FragmentNavigator(it, fm, containerId.takeIf { it != 0 && it != -1 } ?: 2131296813)
                    n.u.a(fragmentNavigator)
                }
                // Restore the controller state saved by the fragment's registry
                val navState = (f.Z.c as SavedStateRegistryHolder).consumeRestoredState("android-support-nav:fragment:navControllerState")
                // This is null on first creation, so nothing is restored.
                if (navState != null) {
                    navState.classLoader = ctx.classLoader
                    n.d = navState.getBundle("android-support-nav:controller:navigatorState")
                    n.e_2 = navState.getParcelableArray("android-support-nav:controller:backStack")
                    n.m.clear()
                    val destIds = navState.getIntArray("android-support-nav:controller:backStackDestIds")
                    val backStackIds = navState.getStringArrayList("android-support-nav:controller:backStackIds")
                    if (destIds != null && backStackIds != null) {
                        var index = 0
                        // Destination ids and back stack ids are paired by position. A shorter id
                        // list throws IndexOutOfBoundsException.
                        for (id in destIds) { n.l[id] = backStackIds[index]; index++ }
                    }
                    navState.getStringArrayList("android-support-nav:controller:backStackStates")?.forEach { id ->
                        val states = navState.getParcelableArray("android-support-nav:controller:backStackStates:$id")
                        // Each saved id keeps its states under its own suffixed key. Ids with no
                        // array are skipped.
                        if (states != null) { val deque = ArrayDeque<NavBackStackEntryState>(states.size); for (p in states) deque.addLast(p as NavBackStackEntryState); n.m[id] = deque }
                    }
                    n.f = navState.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                (f.Z.c as SavedStateRegistryHolder).registerProvider("android-support-nav:fragment:navControllerState", androidx.fragment.app.A_2(4, n))
                (f.Z.c as SavedStateRegistryHolder).consumeRestoredState("android-support-nav:fragment:graphId").let { if (it != null) f.g0 = it.getInt("android-support-nav:fragment:graphId") }
                (f.Z.c as SavedStateRegistryHolder).registerProvider("android-support-nav:fragment:graphId", androidx.fragment.app.A_2(5, f))
                // A graph id restored from saved state wins over the fragment arguments. A value
                // of 0 means none.
                val id2 = f.g0
                if (id2 != 0) {
                    n.r((n.B.value as B_2).b(id2), null)
                } else {
                    val b = f.l
                    val id3 = b?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val args = b?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    // With no restored or argument graph id, no graph is set here.
                    if (id3 != 0) { n.r((n.B.value as B_2).b(id3), args) }
                }
                n
            }
        }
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

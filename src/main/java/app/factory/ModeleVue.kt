/*
 * Builds a ViewModelLazy whose store, factory and extras producers all get the same owner lazy, so
 * they share one proprietaire result. paire picks two consecutive accessors: with paire 16, the
 * store comes from accessor 16 and the extras from accessor 17.
 */
package app.factory

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.stock.ui.ViewModelOwnerAccessor
import app.stock.ui.ViewModelStoreSupplier

/**
 * Le ViewModel d'un fragment, créé comme ModifierStockFragment crée le sien : un propriétaire
 * paresseux, la paire `paire`/`paire + 1` de ViewModelOwnerAccessor (magasin, extras) et le cas
 * `cas` de ViewModelStoreSupplier (fabrique).
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified VM : ViewModel> Fragment.modeleVue(noinline proprietaire: () -> Any?, paire: Int, cas: Int): Lazy<VM> {
    // NONE mode skips locking, so the first read of the view model must come from a single thread.
    val owner = I3.l_2.u(LazyThreadSafetyMode.NONE, proprietaire)
    // ViewModelLazy calls its producers only on the first read of the delegated property, then
    // keeps the view model; the unchecked casts hold only if each object really is the matching
    // function type.
    return ViewModelLazy(
        VM::class,
        ViewModelOwnerAccessor(owner, paire) as () -> ViewModelStore,
        ViewModelStoreSupplier(this, cas, owner) as () -> ViewModelProvider.Factory,
        ViewModelOwnerAccessor(owner, paire + 1) as () -> CreationExtras,
    )
}

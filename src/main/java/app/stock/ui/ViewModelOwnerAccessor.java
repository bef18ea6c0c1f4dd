/*
 * Gives on-demand access to a ViewModel owner's store and creation extras, with one accessor per
 * kind. Each invoke calls getValue on the held U2.d_2, casts the result to ViewModelStoreOwner and
 * reads from it. Even kinds 0 to 22 return the owner's ViewModelStore. Odd kinds 1 to 21 and every
 * kind outside 0 to 22, negatives included, return creation extras.
 */
package app.stock.ui;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * super(0) gives arity 0, so callers invoke it with no arguments. They receive an Object that they
 * must cast to a store or to extras, depending on the kind they built it with.
 */
public final class ViewModelOwnerAccessor extends Lambda implements Function0 {
    /**
     * Within 0 to 22, parity picks store versus extras. Kinds 23 and above fall to the default
     * branch, so kind 24 returns extras, not a store, even though it is even.
     */
    public final int kind;
    /**
     * Holds the lazy owner. getValue is called on every invoke(), not at construction.
     */
    public final Object lazyOwner;

    /**
     * The lazy owner is typed U2.d_2 here but held as Object, and every branch casts it back
     * before calling getValue.
     */
    public ViewModelOwnerAccessor(U2.d_2 lazyOwner, int kind) {
        super(0);
        this.kind = kind;
        this.lazyOwner = lazyOwner;
    }

    @Override
    public final Object invoke() {
        // Nothing is stored between calls; each call repeats getValue and the lookup.
        switch (this.kind) {
            case 0: {
                // The cast throws ClassCastException if the resolved value is not a
                // ViewModelStoreOwner, and the same holds in every branch.
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 1: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                // An owner that does not implement HasDefaultViewModelProviderFactory yields
                // o0.a_2.b instead of its own extras, so such an owner does not make this branch
                // fail.
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 2: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 3: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 4: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 5: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 6: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 7: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            // Kinds 8, 10 and the other even kinds up to 22 repeat kind 0's store lookup
            // unchanged; only the kind number differs.
            case 8: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 9: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 10: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            // The odd kinds from 11 to 21 repeat kind 1's extras lookup word for word.
            case 11: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 12: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 13: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 14: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 15: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 16: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 17: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 18: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 19: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 20: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            case 21: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
            case 22: {
                return ((ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue()).getViewModelStore();
            }
            // Reached by kind 23, any larger value and any negative kind, and it behaves like the
            // odd kinds.
            default: {
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.lazyOwner).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                return factoryOwner != null ? factoryOwner.getDefaultViewModelCreationExtras() : o0.a_2.b;
            }
        }
    }
}

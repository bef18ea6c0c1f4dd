/*
 * Implements a zero-argument function whose invoke() runs one of fourteen branches chosen by
 * caseIndex, using receiver and source as that branch's inputs. Twelve branches resolve a
 * ViewModelProvider.Factory: they read the ViewModelStoreOwner held by source and return its
 * default factory when it has one, falling back to the default factory of receiver. Each of those
 * branches expects a different fragment type as receiver. Case 1 opens private SharedPreferences
 * named by source, and case 2 builds the file path for a preferences store from a name carried in
 * source.
 */
package app.stock.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.File;

import td.pharmatchad.jampharma.ui.auth.EmailSentFragment;
import td.pharmatchad.jampharma.ui.auth.ForgotPasswordFragment;
import td.pharmatchad.jampharma.ui.auth.LoginFragment;
import td.pharmatchad.jampharma.ui.auth.RegisterFragment;
import td.pharmatchad.jampharma.ui.auth.ResetPasswordFragment;
import td.pharmatchad.jampharma.ui.pharmacien.PhCompteFragment;
import td.pharmatchad.jampharma.ui.pharmacien.PhDashboardFragment;
import td.pharmatchad.jampharma.ui.pharmacien.PhReservationsFragment;
import td.pharmatchad.jampharma.ui.pharmacien.PhStocksFragment;
import td.pharmatchad.jampharma.ui.pharmacien.caisse.PhCaisseFragment;
import pharmacien.PhReservationDetailFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Lambda bodies shared by several screens, selected by caseIndex.
public final class ViewModelStoreSupplier extends Lambda implements Function0 {
    /**
     * Chooses the branch of invoke(). Each index pairs with one receiver type, and any value from 13
     * up, or below 0, falls to the default branch.
     */
    public final int caseIndex;
    /**
     * Its runtime type must match the cast in the branch that caseIndex selects, or invoke() throws
     * ClassCastException.
     */
    public final Object receiver;
    /**
     * Its meaning depends on caseIndex. In the factory branches it is a U2.d_2 whose getValue()
     * gives the ViewModelStoreOwner. In case 1 it is the preferences name String, and in case 2 it
     * is a g0.b_2 whose field a is the store name.
     */
    public final Object source;

    /**
     * Arguments come in the order receiver, caseIndex, source, which differs from the field order;
     * ModifierStockFragment passes itself, 0 and its owner source. super(0) declares arity zero,
     * matching Function0.
     */
    public ViewModelStoreSupplier(Object obj, int i, Object obj2) {
        super(0);
        this.caseIndex = i;
        this.receiver = obj;
        this.source = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                // The owner's own default factory wins whenever the owner implements
                // HasDefaultViewModelProviderFactory and returns non-null. Only otherwise is the
                // receiver's factory used, which for ModifierStockFragment is the Hilt-wrapped
                // one.
                ViewModelStoreOwner owner = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner = owner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner : null;
                if (factoryOwner != null) {
                    ViewModelProvider.Factory factory = factoryOwner.getDefaultViewModelProviderFactory();
                    if (factory != null) {
                        return factory;
                    }
                }
                return ((ModifierStockFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 1:
                // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app. Calls with
                // the same name open the same preferences.
                SharedPreferences sharedPreferences = ((Context) this.receiver).getSharedPreferences((String) this.source, 0);
                h3.g_2.d(sharedPreferences, "context.getSharedPrefere…me, Context.MODE_PRIVATE)");
                return sharedPreferences;
            case 2:
                Context context = (Context) this.receiver;
                h3.g_2.d(context, "applicationContext");
                // The name from field a of source becomes datastore/<name>.preferences_pb under
                // the files directory. For example, a name of settings gives
                // <filesDir>/datastore/settings.preferences_pb.
                String name = ((g0.b_2) this.source).a;
                h3.g_2.e(name, "name");
                h3.g_2.e(name.concat(".preferences_pb"), "fileName");
                // Takes the files directory from the application context, so the path does not
                // depend on which Context receiver is.
                return new File(context.getApplicationContext().getFilesDir(), "datastore/" + name + ".preferences_pb");
            case 3:
                // Same lookup as case 0, but here the fallback needs receiver to be an
                // EmailSentFragment.
                ViewModelStoreOwner owner2 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner2 = owner2 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner2 : null;
                if (factoryOwner2 != null) {
                    ViewModelProvider.Factory factory2 = factoryOwner2.getDefaultViewModelProviderFactory();
                    if (factory2 != null) {
                        return factory2;
                    }
                }
                return ((EmailSentFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 4:
                // Same lookup again, this time with a ForgotPasswordFragment as receiver for the
                // fallback.
                ViewModelStoreOwner owner3 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner3 = owner3 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner3 : null;
                if (factoryOwner3 != null) {
                    ViewModelProvider.Factory factory3 = factoryOwner3.getDefaultViewModelProviderFactory();
                    if (factory3 != null) {
                        return factory3;
                    }
                }
                return ((ForgotPasswordFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 5:
                // Cases 5 to 7 repeat this lookup for the login, registration and reset-password
                // fragments. Each expects receiver to match the cast in its own case.
                ViewModelStoreOwner owner4 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner4 = owner4 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner4 : null;
                if (factoryOwner4 != null) {
                    ViewModelProvider.Factory factory4 = factoryOwner4.getDefaultViewModelProviderFactory();
                    if (factory4 != null) {
                        return factory4;
                    }
                }
                return ((LoginFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 6:
                ViewModelStoreOwner owner5 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner5 = owner5 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner5 : null;
                if (factoryOwner5 != null) {
                    ViewModelProvider.Factory factory5 = factoryOwner5.getDefaultViewModelProviderFactory();
                    if (factory5 != null) {
                        return factory5;
                    }
                }
                return ((RegisterFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 7:
                ViewModelStoreOwner owner6 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner6 = owner6 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner6 : null;
                if (factoryOwner6 != null) {
                    ViewModelProvider.Factory factory6 = factoryOwner6.getDefaultViewModelProviderFactory();
                    if (factory6 != null) {
                        return factory6;
                    }
                }
                return ((ResetPasswordFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 8:
                ViewModelStoreOwner owner7 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner7 = owner7 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner7 : null;
                if (factoryOwner7 != null) {
                    ViewModelProvider.Factory factory7 = factoryOwner7.getDefaultViewModelProviderFactory();
                    if (factory7 != null) {
                        return factory7;
                    }
                }
                return ((PhCompteFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 9:
                // Cases 8 to 12 serve the pharmacist screens. The owner cast runs on every call,
                // but the receiver cast runs only when the owner offers no factory, so a wrong
                // receiver type throws ClassCastException only on that fallback path.
                ViewModelStoreOwner owner8 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner8 = owner8 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner8 : null;
                if (factoryOwner8 != null) {
                    ViewModelProvider.Factory factory8 = factoryOwner8.getDefaultViewModelProviderFactory();
                    if (factory8 != null) {
                        return factory8;
                    }
                }
                return ((PhDashboardFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 10:
                ViewModelStoreOwner owner9 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner9 = owner9 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner9 : null;
                if (factoryOwner9 != null) {
                    ViewModelProvider.Factory factory9 = factoryOwner9.getDefaultViewModelProviderFactory();
                    if (factory9 != null) {
                        return factory9;
                    }
                }
                return ((PhReservationDetailFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 11:
                // The value of source is read again on every invoke(), so repeated calls all
                // consult the same owner object that source holds.
                ViewModelStoreOwner owner10 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner10 = owner10 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner10 : null;
                if (factoryOwner10 != null) {
                    ViewModelProvider.Factory factory10 = factoryOwner10.getDefaultViewModelProviderFactory();
                    if (factory10 != null) {
                        return factory10;
                    }
                }
                return ((PhReservationsFragment) this.receiver).getDefaultViewModelProviderFactory();
            case 12:
                ViewModelStoreOwner owner11 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner11 = owner11 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner11 : null;
                if (factoryOwner11 != null) {
                    ViewModelProvider.Factory factory11 = factoryOwner11.getDefaultViewModelProviderFactory();
                    if (factory11 != null) {
                        return factory11;
                    }
                }
                return ((PhStocksFragment) this.receiver).getDefaultViewModelProviderFactory();
            default:
                // This branch serves PhCaisseFragment. Because it is the default, a receiver of
                // any other type that reaches it fails only when the owner supplies no factory.
                ViewModelStoreOwner owner12 = (ViewModelStoreOwner) ((U2.d_2) this.source).getValue();
                HasDefaultViewModelProviderFactory factoryOwner12 = owner12 instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) owner12 : null;
                if (factoryOwner12 != null) {
                    ViewModelProvider.Factory factory12 = factoryOwner12.getDefaultViewModelProviderFactory();
                    if (factory12 != null) {
                        return factory12;
                    }
                }
                return ((PhCaisseFragment) this.receiver).getDefaultViewModelProviderFactory();
        }
    }
}

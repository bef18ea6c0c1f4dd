/*
 * Supplies a ViewModel-related object from the given AjouterStockActivity each time invoke runs,
 * picked by kind: 0 yields its ViewModelStore, 1 its default ViewModelProvider factory, and any
 * other value, negatives included, its default creation extras.
 */
package app.stock.ui;

import td.pharmatchad.jampharma.ui.pharmacien.stock.AjouterStockActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AjouterStockProvider extends Lambda implements Function0 {

    public final int kind;

    public final AjouterStockActivity activity;

    public AjouterStockProvider(final AjouterStockActivity activity, final int kind) {
        super(0);

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached, so the activity is asked again on every call.
        switch (this.kind) {
            case 0: {
                return this.activity.getViewModelStore();
            }
            case 1: {
                return this.activity.getDefaultViewModelProviderFactory();
            }
            default: {
                return this.activity.getDefaultViewModelCreationExtras();
            }
        }
    }
}

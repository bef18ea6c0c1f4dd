/*
 * Suspends once on ModifierStockViewModel.load for the slug fixed at construction; a failure is
 * rethrown by throwOnFailure on resume and ends the coroutine with that error.
 */
package app.stock.ui;

import kotlin.coroutines.Continuation;

import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockViewModel;

/** Charge depuis le serveur l'exclusivité permise et les mouvements de la ligne. */
public final class LoadStockCoroutine extends SingleCallCoroutine {
    private final ModifierStockViewModel viewModel;
    private final String slug;

    public LoadStockCoroutine(ModifierStockViewModel viewModel, String slug, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
        this.slug = slug;
    }

    @Override
    protected Object call(Continuation self) {
        return viewModel.load(slug, self);
    }

    @Override
    protected SingleCallCoroutine copy(Continuation completion) {
        // copy keeps the slug, so a relaunch reloads the same line.
        return new LoadStockCoroutine(viewModel, slug, completion);
    }
}

/*
 * Captures the form values and slug at construction, so edits made after the click do not change
 * what is sent. It then suspends once on ModifierStockViewModel.save.
 */
package app.stock.ui;

import kotlin.coroutines.Continuation;

import td.pharmatchad.jampharma.ui.pharmacien.stock.ModifierStockViewModel;

/** Envoie la quantité, les deux seuils et, s'il est permis, l'exclusif lus au clic. */
public final class SaveStockCoroutine extends SingleCallCoroutine {
    private final int quantite;
    private final int seuilMin;
    private final int seuilMax;
    /**
     * Boxed so that null reaches save unchanged.
     */
    private final Boolean exclusif;
    private final ModifierStockViewModel viewModel;
    private final String slug;

    public SaveStockCoroutine(int quantite, int seuilMin, int seuilMax, Boolean exclusif, ModifierStockViewModel viewModel, String slug, Continuation continuation) {
        super(continuation);
        this.quantite = quantite;
        this.seuilMin = seuilMin;
        this.seuilMax = seuilMax;
        this.exclusif = exclusif;
        this.viewModel = viewModel;
        this.slug = slug;
    }

    @Override
    protected Object call(Continuation self) {
        // save takes slug first and then the values in constructor order; the two lists must stay
        // aligned, since swapping seuilMin and seuilMax would still compile.
        return viewModel.save(slug, quantite, seuilMin, seuilMax, exclusif, self);
    }

    @Override
    protected SingleCallCoroutine copy(Continuation completion) {
        // copy must pass every field, or a relaunch would send different values.
        return new SaveStockCoroutine(quantite, seuilMin, seuilMax, exclusif, viewModel, slug, completion);
    }
}

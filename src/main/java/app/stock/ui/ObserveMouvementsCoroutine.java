/*
 * Collects the view model's movements flow with a ModifierStockCollector of kind 1. The coroutine
 * stays suspended while the collection runs and ends only when the flow completes or the job is
 * cancelled.
 */
package app.stock.ui;

import kotlin.coroutines.Continuation;

/** Liste les mouvements de la ligne par ModifierStockCollector (kind 1). */
public final class ObserveMouvementsCoroutine extends SingleCallCoroutine {
    private final ModifierStockFragment fragment;

    public ObserveMouvementsCoroutine(ModifierStockFragment fragment, Continuation continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    protected Object call(Continuation self) {
        // getViewModel() is read when the coroutine first runs, not at construction, and each run
        // gets a new collector.
        return fragment.getViewModel().movements.collect(new ModifierStockCollector(fragment, 1), self);
    }

    @Override
    protected SingleCallCoroutine copy(Continuation completion) {
        return new ObserveMouvementsCoroutine(fragment, completion);
    }
}

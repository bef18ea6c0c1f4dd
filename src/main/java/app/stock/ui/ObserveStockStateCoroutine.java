/*
 * Collects getState() with a ModifierStockCollector of kind 0, the same collector type the
 * movement list uses with kind 1. Each run makes a new collector, and the call suspends until the
 * flow completes or the job is cancelled.
 */
package app.stock.ui;

import kotlin.coroutines.Continuation;

/** Rend chaque état de l'écran par ModifierStockCollector (kind 0). */
public final class ObserveStockStateCoroutine extends SingleCallCoroutine {
    private final ModifierStockFragment fragment;

    public ObserveStockStateCoroutine(ModifierStockFragment fragment, Continuation continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    protected Object call(Continuation self) {
        return fragment.getViewModel().getState().collect(new ModifierStockCollector(fragment, 0), self);
    }

    @Override
    protected SingleCallCoroutine copy(Continuation completion) {
        return new ObserveStockStateCoroutine(fragment, completion);
    }
}

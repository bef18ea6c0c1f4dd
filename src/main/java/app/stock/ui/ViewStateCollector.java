/*
 * Runs ModifierStockInitCoroutine inside repeatOnLifecycle on the view lifecycle. It starts each
 * time the view reaches STARTED and is cancelled when the view drops below it. call stays
 * suspended until that lifecycle is destroyed.
 */
package app.stock.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.RepeatOnLifecycleKt;

import kotlin.coroutines.Continuation;

/** Lance les deux observateurs (ModifierStockInitCoroutine) tant que la vue est au moins démarrée. */
public final class ViewStateCollector extends SingleCallCoroutine {
    private final ModifierStockFragment fragment;

    public ViewStateCollector(ModifierStockFragment fragment, Continuation continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    protected Object call(Continuation self) {
        // getViewLifecycleOwner throws when the fragment has no view, so this coroutine must start
        // while the view exists.
        return RepeatOnLifecycleKt.repeatOnLifecycle(fragment.getViewLifecycleOwner(), Lifecycle.State.STARTED, new ModifierStockInitCoroutine(fragment, null), self);
    }

    @Override
    protected SingleCallCoroutine copy(Continuation completion) {
        return new ViewStateCollector(fragment, completion);
    }
}

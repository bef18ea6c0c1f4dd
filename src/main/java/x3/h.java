/*
 * Dispatches each coroutine block by handing it straight to the CoroutineScheduler in field i and
 * ignores the context. Field i must be assigned before the first dispatch, or a
 * NullPointerException follows.
 */
package x3;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;

import kotlin.coroutines.CoroutineContext;

public abstract class h extends ExecutorCoroutineDispatcher {
    public CoroutineScheduler i;

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        CoroutineScheduler scheduler = this.i;
        // Touches the scheduler class; the value is not used.
        AtomicLongFieldUpdater updater = c_2.n;
        scheduler.dispatch(block, false, false);
    }
}

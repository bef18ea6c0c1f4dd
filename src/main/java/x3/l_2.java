/*
 * Singleton dispatcher that forwards every block to the shared DefaultScheduler with the flags
 * true and false, and reports itself as Dispatchers.IO.
 */
package x3;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.internal.LimitedDispatcherKt;
import kotlinx.coroutines.internal.NamedDispatcher;
import kotlinx.coroutines.scheduling.DefaultScheduler;
import kotlinx.coroutines.scheduling.TasksKt;

import kotlin.coroutines.CoroutineContext;

public final class l_2 extends CoroutineDispatcher {
    public static final l_2 i = new l_2();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        DefaultScheduler.INSTANCE.dispatchWithContext$kotlinx_coroutines_core(block, true, false);
    }

    @Override
    public final CoroutineDispatcher limitedParallelism(int parallelism, String name) {
        LimitedDispatcherKt.checkParallelism(parallelism);
        // checkParallelism rejects values below 1. A limit at or above MAX_POOL_SIZE returns this
        // dispatcher unnarrowed, wrapped in NamedDispatcher only to carry a name, while smaller
        // limits get the superclass's limited view.
        if (parallelism >= TasksKt.MAX_POOL_SIZE) {
            return name != null ? new NamedDispatcher(this, name) : this;
        }
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}

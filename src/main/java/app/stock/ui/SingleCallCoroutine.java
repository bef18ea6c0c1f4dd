/*
 * Base for one-call coroutines: a subclass supplies call, which starts the suspend work, and copy,
 * which builds a fresh instance for each launch. invoke goes through create and copy, then runs
 * invokeSuspend. label records whether call has started, so a resume after suspension goes
 * straight to returning Unit.
 */
package app.stock.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine d'un seul appel suspendu : call() part au premier passage ; à la reprise, le résultat
 * est vérifié puis la coroutine rend Unit.
 */
public abstract class SingleCallCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 until call starts, then 1; only a new instance made by copy starts again at 0.
     */
    private int label;

    protected SingleCallCoroutine(Continuation continuation) {
        super(2, continuation);
    }

    protected abstract Object call(Continuation self);

    protected abstract SingleCallCoroutine copy(Continuation completion);

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return copy(completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope argument is ignored; copy(completion) yields a fresh instance whose label is
        // 0.
        return ((SingleCallCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // On resume a failed Result is thrown here, so an error from the suspended call surfaces
        // before label is checked.
        ResultKt.throwOnFailure(result);
        if (label == 0) {
            label = 1;
            Object value = call(this);
            // When call suspends, COROUTINE_SUSPENDED travels up, and a later resume re-enters
            // with label 1. In both cases the value of call is discarded.
            if (value == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return value;
            }
        }
        return Unit.INSTANCE;
    }
}

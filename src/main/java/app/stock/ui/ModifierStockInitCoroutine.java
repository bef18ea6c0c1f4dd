/*
 * Coroutine body run for the stock-editing fragment. It checks the incoming result, then passes an
 * ObserveStockStateCoroutine and an ObserveMouvementsCoroutine, both bound to the same fragment,
 * to q3.v_2.l with the receiver scope. It returns right after, awaiting neither.
 */
package app.stock.ui;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ModifierStockInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final ModifierStockFragment fragment;

    public ModifierStockInitCoroutine(final ModifierStockFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // invoke always builds a fresh instance through create, so the scope receiver is stored
        // per run. It returns Unit rather than the value of invokeSuspend.
        final ModifierStockInitCoroutine modifierStockInitCoroutine = (ModifierStockInitCoroutine) create(o, (Continuation) o2);
        final Unit unit = Unit.INSTANCE;
        modifierStockInitCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(final Object scope, final Continuation continuation) {
        final ModifierStockInitCoroutine modifierStockInitCoroutine = new ModifierStockInitCoroutine(this.fragment, continuation);
        modifierStockInitCoroutine.scope = scope;
        return modifierStockInitCoroutine;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        final CoroutineScope scope = (CoroutineScope) this.scope;
        // Rethrows if the coroutine was resumed with a failure, before either observer is passed
        // on.
        ResultKt.throwOnFailure(result);
        final ModifierStockFragment fragment = this.fragment;
        q3.v_2.l(scope, null, new ObserveStockStateCoroutine(fragment, null), 3);
        q3.v_2.l(scope, null, new ObserveMouvementsCoroutine(fragment, null), 3);
        return U2.m_2.a;
    }
}

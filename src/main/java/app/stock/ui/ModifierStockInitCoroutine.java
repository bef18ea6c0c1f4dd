package app.stock.ui;

/**
 * Runs with the fragment and starts both the state observer and the movements observer in the
 * scope it receives.
 */
public final class ModifierStockInitCoroutine extends a3.h implements g3.p_2 {
    public Object scope;
    public final ModifierStockFragment fragment;

    public ModifierStockInitCoroutine(final ModifierStockFragment fragment, Y2.d_2 continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object h(final Object o, final Object o2) {
        final q3.t_2 scope = (q3.t_2) o;
        final ModifierStockInitCoroutine modifierStockInitCoroutine = (ModifierStockInitCoroutine) k((Y2.d_2) o2, scope);
        final U2.m_2 unit = U2.m_2.a;
        modifierStockInitCoroutine.o(unit);
        return unit;
    }

    @Override
    public final Y2.d_2 k(final Y2.d_2 continuation, final Object scope) {
        // Each call builds a fresh instance bound to the given scope, so one instance's scope is
        // never reused by another.
        final ModifierStockInitCoroutine modifierStockInitCoroutine = new ModifierStockInitCoroutine(this.fragment, continuation);
        modifierStockInitCoroutine.scope = scope;
        return modifierStockInitCoroutine;
    }

    @Override
    public final Object o(final Object result) {
        final q3.t_2 scope = (q3.t_2) this.scope;
        U3.a_2.x(result);
        final ModifierStockFragment fragment = this.fragment;
        // Both observers get the same scope, and the state observer is started first.
        q3.v_2.l(scope, null, new ObserveStockStateCoroutine(fragment, null), 3);
        q3.v_2.l(scope, null, new ObserveMouvementsCoroutine(fragment, null), 3);
        return U2.m_2.a;
    }
}

package x3;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import q3.L_2;

public abstract class h extends L_2 {
    public c_2 i;

    @Override
    public final void I(Y2.i context, Runnable block) {
        c_2 scheduler = this.i;
        // Touches the scheduler class; the value is not used.
        AtomicLongFieldUpdater updater = c_2.n;
        scheduler.b(block, false, false);
    }
}

package x3;

import q3.r_2;

import v3.o_2;

public final class l_2 extends r_2 {
    public static final l_2 i = new l_2();

    @Override
    public final void I(Y2.i context, Runnable block) {
        // Passes true as the first flag, where h passes false for the same argument.
        e.j.i.b(block, true, false);
    }

    @Override
    public final r_2 K(int parallelism, String name) {
        v3.a_2.c(parallelism);
        // At or above k_2.d no limited view is built; a name only adds a wrapper.
        if (parallelism >= k_2.d) {
            return name != null ? new o_2(this, name) : this;
        }
        return super.K(parallelism, name);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}

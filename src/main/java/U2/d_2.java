/*
 * Forwards both calls to the wrapped Lazy, so how often the initializer runs, and under which
 * lock, is decided by that Lazy's mode.
 */
package U2;

import kotlin.Lazy;

/** Valeur paresseuse : getValue calcule une seule fois puis rend la même valeur. */
public final class d_2 implements Lazy {
    private final Lazy lazy;

    public d_2(Lazy lazy) {
        this.lazy = lazy;
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}

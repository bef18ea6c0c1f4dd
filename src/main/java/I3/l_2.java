/*
 * Java helpers for view bindings and lazy values. p gives null when no child carries the id, and u
 * wraps a Kotlin lazy in U2.d_2.
 */
package I3;

import android.view.View;

import androidx.viewbinding.ViewBindings;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/** Recherche de vue des bindings et création d'une valeur paresseuse. */
public final class l_2 {
    public static View p(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }

    /**
     * With LazyThreadSafetyMode.NONE the initializer runs without locking, so the value must be
     * read from one thread only.
     */
    public static U2.d_2 u(LazyThreadSafetyMode mode, Function0 initializer) {
        return new U2.d_2(LazyKt.lazy(mode, initializer));
    }
}

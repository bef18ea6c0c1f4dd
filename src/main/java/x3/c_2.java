/*
 * Holds one static reference, obtained when the class is first loaded.
 */
package x3;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

/**
 * L'updater du champ d'état de CoroutineScheduler. kotlinx-coroutines ne l'expose que par un
 * accesseur synthétique, que javac n'appelle pas : il est lu par réflexion.
 */
public final class c_2 {
    public static final AtomicLongFieldUpdater n;

    static {
        try {
            n = (AtomicLongFieldUpdater) CoroutineScheduler.class.getMethod("access$getControlState$volatile$FU").invoke(null);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure makes the first use of c_2 fail with this error, and later
            // uses fail with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }
}

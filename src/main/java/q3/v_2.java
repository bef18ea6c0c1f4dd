/*
 * Java-callable launch with defaults: l fills in an empty context when told to and always uses the
 * default start. f returns an object's hex address text for debug strings.
 */
package q3;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.Job;

/** launch(scope, context, block) ; le masque dit quels arguments prennent leur valeur par défaut. */
public final class v_2 {
    public static Job l(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        // Mask bit 1 or a null context gives EmptyCoroutineContext, so l(scope, ctx, block, 1)
        // ignores ctx and runs with the scope's own context.
        CoroutineContext ctx = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        return BuildersKt.launch(scope, ctx, CoroutineStart.DEFAULT, block);
    }

    public static String f(Object value) {
        return DebugStringsKt.getHexAddress(value);
    }
}

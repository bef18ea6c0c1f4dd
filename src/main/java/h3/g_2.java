/*
 * Short Java entry points to Kotlin's Intrinsics checks. b, d and e throw when value is null, and
 * d and e put the expression or parameter name in the message.
 */
package h3;

import kotlin.jvm.internal.Intrinsics;

/** Contrôles de nullité du compilateur Kotlin, appelés par le code Java sous ce nom court. */
public final class g_2 {
    /**
     * True when both are null; otherwise the result of first.equals(second).
     */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}

/*
 * O gives null for text that is not an int, such as 12a or 3000000000.
 */
package p3;

import kotlin.text.StringsKt;

public final class n_2 {
    public static Integer O(String text) {
        return StringsKt.toIntOrNull(text);
    }
}

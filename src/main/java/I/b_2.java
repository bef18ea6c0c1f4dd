/*
 * Resolves a color resource through ContextCompat; an unknown id throws instead of yielding a
 * fallback color.
 */
package I;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class b_2 {
    public static int a(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}

/*
 * Holds the Unit singleton under a short field name for Java callers.
 */
package U2;

import kotlin.Unit;

public final class m_2 {
    public static final Unit a = Unit.INSTANCE;
}

/*
 * Computes one step of a boolean hash fold, with silent int wraparound; for example combineHash(0,
 * 31, true) gives (0 + 1231) * 31 = 38161.
 */
package A;

/** Un pas du hashCode d'une data class : (acc + hash(b)) * multiplier. */
public final class Hashing {
    public static int combineHash(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }
}

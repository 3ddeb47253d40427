/*
 * Small numeric helpers: a value held within bounds, and the larger or smaller of two.
 */
package unnamed;

public final class MathUtils {

    private MathUtils() {
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    /** The value, or maximum when the value is larger. */
    public static int coerceAtMost(int value, int maximum) {
        return Math.min(value, maximum);
    }

    /** The value, or minimum when the value is smaller. */
    public static int coerceAtLeast(int value, int minimum) {
        return Math.max(value, minimum);
    }
}

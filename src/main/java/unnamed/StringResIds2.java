/*
 * Holds three integer resource identifiers as compile-time constants, with no other logic.
 */
package unnamed;

public final class StringResIds2 {
    public static final int firstStringId = 2131952046;
    public static final int secondStringId = 2131952174;
    public static final int thirdStringId = 2131952176;
}

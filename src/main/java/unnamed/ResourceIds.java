/*
 * Holds one fixed integer resource id, used as a constant.
 */
package unnamed;

public final class ResourceIds {
    public static final int iconResId = 2130837538;
}

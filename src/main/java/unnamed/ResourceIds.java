/*
 * Holds fixed resource ids used as defaults: an icon and an enter animator.
 */
package unnamed;

public final class ResourceIds {
    public static final int iconResId = 2130837538;
    public static final int enterAnimId = android.R.animator.fade_in;
}

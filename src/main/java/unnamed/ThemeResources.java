/*
 * Holds a single compile-time resource id, themeResource, for use elsewhere.
 */
package unnamed;

public final class ThemeResources
{
    public static final int themeResource = 2131952400;
}

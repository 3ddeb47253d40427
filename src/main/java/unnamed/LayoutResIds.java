/*
 * Exposes one layout resource id as a compile-time integer constant.
 */
package unnamed;

public final class LayoutResIds {
  public static final int layoutResId = 2131493165;
}

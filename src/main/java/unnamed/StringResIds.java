/*
 * Three fixed integer resource ids for a title, a message and a button, assigned once in the
 * static block.
 */
package unnamed;

public final class StringResIds {

    public static final int titleResId;
    public static final int messageResId;
    public static final int buttonResId;

    static {
        titleResId = 2131297873;
        messageResId = 2131297875;
        buttonResId = 2131297876;
    }
}

/*
 * Tells whether the current locale lays text out right to left (PopupPositioner mirrors its
 * horizontal offset then).
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class RtlUtils {
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}

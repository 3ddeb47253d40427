/*
 * Screen helpers: dp to pixels on the context's display, and whether the screen is a compact
 * (phone-sized, under 600 dp on its smallest side) one.
 */
package unnamed;

import android.content.Context;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isCompactScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}

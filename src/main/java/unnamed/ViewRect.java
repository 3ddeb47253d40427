/*
 * A view's bounds on screen, taken when built (PopupPositioner places a popup against them).
 */
package unnamed;

import android.view.View;

public class ViewRect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public ViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        right = left + view.getWidth();
        bottom = top + view.getHeight();
    }
}

/*
 * What the flight screen's views report to the mode: a tip to show next to a view.
 */
package mobi.selrorex.drone.ui.home.view;

import android.view.View;

public interface HomeViewCallback {
    void showTipForView(View anchorView, int viewId, boolean toast);
}

/*
 * The grid over the flight screen's video (id fpv_overlay_widget); refreshOverlay redraws it after
 * ModeManager has resized the video pane.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.widget.FPVOverlayWidget;

public class CustomFPVOverlayWidget extends FPVOverlayWidget {
    public CustomFPVOverlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshOverlay() {
        requestLayout();
        invalidate();
    }
}

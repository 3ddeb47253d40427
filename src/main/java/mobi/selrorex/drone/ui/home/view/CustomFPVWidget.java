/*
 * The flight screen's video view (id fpvwidget). ModeManager moves it between the big pane and the
 * small preview pane; updateViewSize makes the video follow the new size of its pane.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.FpvVideoWidget;

public class CustomFPVWidget extends FpvVideoWidget {
    public CustomFPVWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void updateViewSize() {
        requestLayout();
        onCameraModeChanged();
    }
}

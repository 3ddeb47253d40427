// Stands in for dji.ux.widget.dashboard.CompassWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.widget.dashboard;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class CompassWidget extends FrameLayoutWidget {
    public CompassWidget(Context context) {
        this(context, null);
    }

    public CompassWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

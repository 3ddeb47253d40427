// Stands in for dji.ux.widget.config.CameraConfigSSDWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.widget.config;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class CameraConfigSSDWidget extends FrameLayoutWidget {
    public CameraConfigSSDWidget(Context context) {
        this(context, null);
    }

    public CameraConfigSSDWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraConfigSSDWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

// Stands in for dji.ux.widget.config.CameraConfigStorageWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.widget.config;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class CameraConfigStorageWidget extends FrameLayoutWidget {
    public CameraConfigStorageWidget(Context context) {
        this(context, null);
    }

    public CameraConfigStorageWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraConfigStorageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

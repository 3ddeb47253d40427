// Stands in for dji.ux.panel.CameraSettingExposurePanel of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places and hides it.
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class CameraSettingExposurePanel extends FrameLayoutWidget {
    public CameraSettingExposurePanel(Context context) {
        this(context, null);
    }

    public CameraSettingExposurePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSettingExposurePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

// Stands in for dji.ux.workflow.CompassCalibratingWorkFlow of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.workflow;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class CompassCalibratingWorkFlow extends FrameLayoutWidget {
    public CompassCalibratingWorkFlow(Context context) {
        this(context, null);
    }

    public CompassCalibratingWorkFlow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassCalibratingWorkFlow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

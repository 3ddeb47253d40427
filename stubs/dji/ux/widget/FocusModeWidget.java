// Stands in for dji.ux.widget.FocusModeWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class FocusModeWidget extends FrameLayoutWidget {
    public FocusModeWidget(Context context) {
        this(context, null);
    }

    public FocusModeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusModeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

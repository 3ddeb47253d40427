// Stands in for dji.ux.widget.AccessLockerWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class AccessLockerWidget extends FrameLayoutWidget {
    public AccessLockerWidget(Context context) {
        this(context, null);
    }

    public AccessLockerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccessLockerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

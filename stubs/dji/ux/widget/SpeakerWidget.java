// Stands in for dji.ux.widget.SpeakerWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a plain view, the app only places it.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.ux.base.FrameLayoutWidget;

public class SpeakerWidget extends FrameLayoutWidget {
    public SpeakerWidget(Context context) {
        this(context, null);
    }

    public SpeakerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

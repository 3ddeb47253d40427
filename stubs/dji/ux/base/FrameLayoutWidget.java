// Stands in for dji.ux.base.FrameLayoutWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk), the widgets' FrameLayout base.
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that builds its children in initView, called from the constructor as the SDK does
 * (so subclass fields assigned there must have no initializer), and keeps the camera or component
 * index its widget reads.
 */
public abstract class FrameLayoutWidget extends FrameLayout {
    protected int keyIndex;

    public FrameLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void setKeyIndex(int index) {
        keyIndex = index;
    }

    public int getKeyIndex() {
        return keyIndex;
    }
}

// Stands in for dji.ux.base.FrameLayoutWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk), the widgets' FrameLayout base.
package dji.ux.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.KeyListener;

/**
 * A FrameLayout that builds its children in initView, called from the constructor as the SDK does
 * (so subclass fields assigned there must have no initializer), and keeps the camera or component
 * index its widget reads. While attached it listens to the keys its initKey adds: each value
 * (the current one first) goes to transformValue, then updateWidget.
 */
public abstract class FrameLayoutWidget extends FrameLayout {
    protected int keyIndex;
    private final List<DJIKey> dependentKeys = new ArrayList<>();
    private final List<KeyListener> keyListeners = new ArrayList<>();

    public FrameLayoutWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void initKey() {
    }

    public boolean addDependentKey(DJIKey key) {
        return !dependentKeys.contains(key) && dependentKeys.add(key);
    }

    public void transformValue(Object value, DJIKey key) {
    }

    public void updateWidget(DJIKey key) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initKey();
        KeyManager keys = KeyManager.getInstance();
        for (DJIKey key : dependentKeys) {
            KeyListener listener = (oldValue, newValue) -> {
                transformValue(newValue, key);
                updateWidget(key);
            };
            keyListeners.add(listener);
            keys.addListener(key, listener);
            Object value = keys.getValue(key);
            if (value != null) {
                listener.onValueChange(null, value);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (KeyListener listener : keyListeners) {
            KeyManager.getInstance().removeListener(listener);
        }
        keyListeners.clear();
        super.onDetachedFromWindow();
    }

    public void setKeyIndex(int index) {
        keyIndex = index;
    }

    public int getKeyIndex() {
        return keyIndex;
    }
}

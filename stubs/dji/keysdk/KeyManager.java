// Stand-in for the DJI Mobile SDK 4 class dji.keysdk.KeyManager: keeps the value of each key and tells its listeners about changes.
package dji.keysdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dji.common.util.CallbackUtils;
import dji.keysdk.callback.KeyListener;
import dji.keysdk.callback.SetCallback;

/** The stand-in components publish their state here through {@link #setValue}. */
public class KeyManager {
    private static KeyManager instance;
    private final Map<DJIKey, Object> values = new HashMap<>();
    private final Map<DJIKey, List<KeyListener>> listeners = new HashMap<>();

    public static synchronized KeyManager getInstance() {
        if (instance == null) instance = new KeyManager();
        return instance;
    }

    public synchronized Object getValue(DJIKey key) {
        return key == null ? null : values.get(key);
    }

    public void setValue(DJIKey key, Object value, SetCallback callback) {
        Object old;
        List<KeyListener> toTell;
        synchronized (this) {
            old = values.put(key, value);
            List<KeyListener> list = listeners.get(key);
            toTell = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        boolean changed = old == null ? value != null : !old.equals(value);
        CallbackUtils.runOnMain(() -> {
            if (changed) for (KeyListener l : toTell) l.onValueChange(old, value);
            if (callback != null) callback.onSuccess();
        });
    }

    public synchronized void addListener(DJIKey key, KeyListener listener) {
        if (key == null || listener == null) return;
        listeners.computeIfAbsent(key, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void removeListener(KeyListener listener) {
        for (List<KeyListener> list : listeners.values()) list.remove(listener);
    }

    public synchronized boolean isKeySupported(DJIKey key) {
        return key != null && values.containsKey(key);
    }

    public synchronized void removeKey(DJIKey key) {
        values.remove(key);
    }
}

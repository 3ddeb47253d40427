// Stand-in for the DJI Mobile SDK 4 interface dji.keysdk.callback.KeyListener (a key's value changed).
package dji.keysdk.callback;

public interface KeyListener {
    void onValueChange(Object oldValue, Object newValue);
}

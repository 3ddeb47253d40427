// Stand-in for the DJI Mobile SDK 4 class dji.keysdk.DJIKey (a key "Component/index/Param" of the key-value interface).
package dji.keysdk;

public abstract class DJIKey {
    private final String path;

    protected DJIKey(String component, int index, String param) {
        path = component + "/" + index + "/" + param;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DJIKey && path.equals(o.toString());
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.util.DJIParamCapability (whether a feature is supported).
package dji.common.util;

public class DJIParamCapability {
    private final boolean supported;

    public DJIParamCapability(boolean supported) {
        this.supported = supported;
    }

    public boolean isSupported() {
        return supported;
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.util.DJIParamMinMaxCapability (a supported feature with its range).
package dji.common.util;

public class DJIParamMinMaxCapability extends DJIParamCapability {
    private final Number min;
    private final Number max;

    public DJIParamMinMaxCapability(boolean supported, Number min, Number max) {
        super(supported);
        this.min = min;
        this.max = max;
    }

    public Number getMin() {
        return min;
    }

    public Number getMax() {
        return max;
    }
}

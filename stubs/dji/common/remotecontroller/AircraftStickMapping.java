// Stand-in for the DJI Mobile SDK 4 class dji.common.remotecontroller.AircraftStickMapping (what one stick axis controls).
package dji.common.remotecontroller;

public class AircraftStickMapping {
    private final AircraftStickMappingTarget mappingTarget;
    private final boolean reversed;

    public AircraftStickMapping(AircraftStickMappingTarget mappingTarget, boolean reversed) {
        this.mappingTarget = mappingTarget;
        this.reversed = reversed;
    }

    public AircraftStickMappingTarget getMappingTarget() {
        return mappingTarget;
    }

    public boolean isReversed() {
        return reversed;
    }
}

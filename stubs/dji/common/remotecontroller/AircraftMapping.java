// Stand-in for the DJI Mobile SDK 4 class dji.common.remotecontroller.AircraftMapping (the four stick axes of a mapping style).
package dji.common.remotecontroller;

import static dji.common.remotecontroller.AircraftStickMappingTarget.NONE;
import static dji.common.remotecontroller.AircraftStickMappingTarget.PITCH;
import static dji.common.remotecontroller.AircraftStickMappingTarget.ROLL;
import static dji.common.remotecontroller.AircraftStickMappingTarget.THROTTLE;
import static dji.common.remotecontroller.AircraftStickMappingTarget.YAW;

public class AircraftMapping {
    public AircraftMappingStyle aircraftMappingStyle;
    public AircraftStickMapping leftVertical;
    public AircraftStickMapping leftHorizontal;
    public AircraftStickMapping rightVertical;
    public AircraftStickMapping rightHorizontal;

    /** The axes of a standard style: 1 (pitch/yaw, throttle/roll), 2 (throttle/yaw, pitch/roll), 3 (pitch/roll, throttle/yaw). */
    public AircraftMapping(AircraftMappingStyle style) {
        aircraftMappingStyle = style;
        AircraftStickMappingTarget[] t;
        switch (style) {
            case STYLE_1:
                t = new AircraftStickMappingTarget[]{PITCH, YAW, THROTTLE, ROLL};
                break;
            case STYLE_3:
                t = new AircraftStickMappingTarget[]{PITCH, ROLL, THROTTLE, YAW};
                break;
            case STYLE_2:
                t = new AircraftStickMappingTarget[]{THROTTLE, YAW, PITCH, ROLL};
                break;
            default:
                t = new AircraftStickMappingTarget[]{NONE, NONE, NONE, NONE};
        }
        leftVertical = new AircraftStickMapping(t[0], false);
        leftHorizontal = new AircraftStickMapping(t[1], false);
        rightVertical = new AircraftStickMapping(t[2], false);
        rightHorizontal = new AircraftStickMapping(t[3], false);
    }

    public AircraftMapping(AircraftStickMapping leftVertical, AircraftStickMapping leftHorizontal,
                           AircraftStickMapping rightVertical, AircraftStickMapping rightHorizontal) {
        aircraftMappingStyle = AircraftMappingStyle.STYLE_CUSTOM;
        this.leftVertical = leftVertical;
        this.leftHorizontal = leftHorizontal;
        this.rightVertical = rightVertical;
        this.rightHorizontal = rightHorizontal;
    }
}

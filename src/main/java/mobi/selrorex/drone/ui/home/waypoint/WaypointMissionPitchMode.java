/*
 * Maps gimbal pitch behaviour during a waypoint mission to and from an int code: 0 for POI, 1 for
 * interpolation and 2 for disabled.
 */
package mobi.selrorex.drone.ui.home.waypoint;

public enum  WaypointMissionPitchMode {
    PITCH_WAYPOINT_POI_MODE(0),
    PITCH_INTERPOLATION_MODE(1),
    PITCH_DISABLE_MODE(2);

    private int value;
    WaypointMissionPitchMode(int value){
        this.value = value;
    }

    /**
     * Returns a fresh array in declaration order on every call.
     */
    public static WaypointMissionPitchMode[] allModes(){
        return new WaypointMissionPitchMode[]{PITCH_WAYPOINT_POI_MODE,PITCH_INTERPOLATION_MODE,PITCH_DISABLE_MODE};
    }

    /**
     * Any value other than 0 or 1 gives PITCH_DISABLE_MODE, so find(7) and find(-1) both return
     * it, the same as find(2).
     */
    public static WaypointMissionPitchMode find(final int value){
        if (value == 0){
            return PITCH_WAYPOINT_POI_MODE;
        }else if (value == 1){
            return PITCH_INTERPOLATION_MODE;
        }else{
            return PITCH_DISABLE_MODE;
        }
    }

    public int getValue(){
        return value;
    }
}

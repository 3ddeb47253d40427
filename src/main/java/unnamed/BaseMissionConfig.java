/*
 * The settings every mission kind shares: heading, path and pitch modes, the finish action, the
 * start and resume indices and where the mission came from.
 */
package unnamed;

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;

import mobi.selrorex.drone.ui.home.waypoint.WaypointMissionPitchMode;

public class BaseMissionConfig {
    public RainbowWaypointMissionHeadingMode headingMode = RainbowWaypointMissionHeadingMode.AUTO;
    public RainbowWaypointMissionFlightPathMode flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
    public WaypointMissionPitchMode pitchMode = WaypointMissionPitchMode.PITCH_DISABLE_MODE;
    public RainbowWaypointMissionFinishedAction finishedAction = RainbowWaypointMissionFinishedAction.GO_HOME;
    public int startIndex = 1;
    public int resumeIndex;
    public int selectedIndex = 1;
    public float toStartPointSpeed = 6;
    /** "local" or "cloud". */
    public String source = "local";
}

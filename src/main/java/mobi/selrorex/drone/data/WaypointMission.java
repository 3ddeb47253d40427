/*
 * A waypoint mission as read from its file: the waypoints, the camera focus points, the modes and
 * the start index, on top of the fields every mission shares.
 */
package mobi.selrorex.drone.data;

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;

import java.util.List;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.WaypointMissionPitchMode;
import unnamed.MissionWaypoint;

public class WaypointMission extends BaseCommonMission {
    private List<MissionWaypoint> waypoints;
    private List<CameraFocusPoint> cameraPoints;
    private RainbowWaypointMissionHeadingMode headingMode;
    private RainbowWaypointMissionFlightPathMode flightPathMode;
    private WaypointMissionPitchMode pitchMode;
    private int startIndex;

    public List<MissionWaypoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<MissionWaypoint> waypoints) {
        this.waypoints = waypoints;
    }

    public List<CameraFocusPoint> getCameraPoints() {
        return cameraPoints;
    }

    public void setCameraPoints(List<CameraFocusPoint> cameraPoints) {
        this.cameraPoints = cameraPoints;
    }

    public RainbowWaypointMissionHeadingMode getHeadingMode() {
        return headingMode;
    }

    public void setHeadingMode(RainbowWaypointMissionHeadingMode headingMode) {
        this.headingMode = headingMode;
    }

    public RainbowWaypointMissionFlightPathMode getFlightPathMode() {
        return flightPathMode;
    }

    public void setFlightPathMode(RainbowWaypointMissionFlightPathMode flightPathMode) {
        this.flightPathMode = flightPathMode;
    }

    public WaypointMissionPitchMode getPitchMode() {
        return pitchMode;
    }

    public void setPitchMode(WaypointMissionPitchMode pitchMode) {
        this.pitchMode = pitchMode;
    }

    /** Stored as the ordinal in the shared int field, as the file keeps it. */
    public void setFinishedAction(RainbowWaypointMissionFinishedAction finishedAction) {
        this.finishedAction = finishedAction.ordinal();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public LocalMissionManager.MissionType getType() {
        return LocalMissionManager.MissionType.WAYPOINT_MISSION;
    }
}

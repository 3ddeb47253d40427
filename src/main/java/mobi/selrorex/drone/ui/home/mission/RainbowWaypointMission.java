/*
 * The saved JSON of a waypoint mission: waypoints, camera points and the ordinals of its modes.
 */
package mobi.selrorex.drone.ui.home.mission;

import mobi.selrorex.drone.data.BaseCommonMission;
import java.util.List;

public class RainbowWaypointMission extends BaseCommonMission {
    private List<RainbowWaypoint> way_point;
    private List<RainbowCameraPoint> camera_point;
    private int heading_mode;
    private int path_mode;
    private int pitch_mode;

    public List<RainbowWaypoint> getWay_point() {
        return way_point;
    }

    public void setWay_point(List<RainbowWaypoint> way_point) {
        this.way_point = way_point;
    }

    public List<RainbowCameraPoint> getCamera_point() {
        return camera_point;
    }

    public void setCamera_point(List<RainbowCameraPoint> camera_point) {
        this.camera_point = camera_point;
    }

    public int getHeading_mode() {
        return heading_mode;
    }

    public void setHeading_mode(int heading_mode) {
        this.heading_mode = heading_mode;
    }

    public int getPath_mode() {
        return path_mode;
    }

    public void setPath_mode(int path_mode) {
        this.path_mode = path_mode;
    }

    public int getPitch_mode() {
        return pitch_mode;
    }

    public void setPitch_mode(int pitch_mode) {
        this.pitch_mode = pitch_mode;
    }
}

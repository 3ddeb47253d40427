/*
 * A waypoint as saved in a waypoint mission file.
 */
package mobi.selrorex.drone.ui.home.mission;

import java.util.List;

public class RainbowWaypoint {
    private String name;
    private double latitude;
    private double longitude;
    private float altitude;
    private int position;
    private String camera_point;
    private boolean need_auto_match;
    private double radius;
    private int heading;
    private float gimbal_pitch;
    private List<RainbowWaypointAction> actions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCamera_point() {
        return camera_point;
    }

    public void setCamera_point(String camera_point) {
        this.camera_point = camera_point;
    }

    public boolean isNeed_auto_match() {
        return need_auto_match;
    }

    public void setNeed_auto_match(boolean need_auto_match) {
        this.need_auto_match = need_auto_match;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public float getGimbal_pitch() {
        return gimbal_pitch;
    }

    public void setGimbal_pitch(float gimbal_pitch) {
        this.gimbal_pitch = gimbal_pitch;
    }

    public List<RainbowWaypointAction> getActions() {
        return actions;
    }

    public void setActions(List<RainbowWaypointAction> actions) {
        this.actions = actions;
    }
}

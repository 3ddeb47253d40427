/*
 * The saved JSON of a hotpoint mission: centre, altitude, radius, heading ordinal and direction.
 */
package mobi.selrorex.drone.ui.home.mission;

import mobi.selrorex.drone.data.BaseCommonMission;

public class RainbowHotPointMission extends BaseCommonMission {
    private int altitude;
    private int radius;
    private double latitude;
    private double longitude;
    private int head_mode;
    private boolean direction;

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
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

    public int getHead_mode() {
        return head_mode;
    }

    public void setHead_mode(int head_mode) {
        this.head_mode = head_mode;
    }

    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
    }
}

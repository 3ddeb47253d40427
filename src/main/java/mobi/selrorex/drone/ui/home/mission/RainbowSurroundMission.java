/*
 * The saved JSON of a surround mission: the centre, radii, altitude range, start angle and capture mode ordinal.
 */
package mobi.selrorex.drone.ui.home.mission;

import mobi.selrorex.drone.data.BaseAreaMission;

public class RainbowSurroundMission extends BaseAreaMission {
    private double latitude;
    private double longitude;
    private double radius;
    private double building_radius;
    private double min_altitude;
    private double max_altitude;
    private int startAngle;
    private int captureMode;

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

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getBuilding_radius() {
        return building_radius;
    }

    public void setBuilding_radius(double building_radius) {
        this.building_radius = building_radius;
    }

    public double getMin_altitude() {
        return min_altitude;
    }

    public void setMin_altitude(double min_altitude) {
        this.min_altitude = min_altitude;
    }

    public double getMax_altitude() {
        return max_altitude;
    }

    public void setMax_altitude(double max_altitude) {
        this.max_altitude = max_altitude;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }
}

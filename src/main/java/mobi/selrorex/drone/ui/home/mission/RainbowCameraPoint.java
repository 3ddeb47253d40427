/*
 * A camera focus point as saved in a waypoint mission file.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowCameraPoint {
    private String name;
    private double latitude;
    private double longitude;
    private int altitude;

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

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }
}

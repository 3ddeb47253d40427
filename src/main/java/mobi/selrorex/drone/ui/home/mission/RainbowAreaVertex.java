/*
 * A polygon vertex as saved in a mission file: its number and position.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowAreaVertex {
    private int vertex;
    private double latitude;
    private double longitude;

    public int getVertex() {
        return vertex;
    }

    public void setVertex(int vertex) {
        this.vertex = vertex;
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
}

/*
 * The saved JSON of a facade mission: the area fields plus spacing, shoot distance, path mode and acquisition direction.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowFacadeMission extends RainbowAreaPlanMission {
    private double min_altitude;
    private double max_altitude;
    private double shoot_distance;
    private int path_mode;
    private int acquisitionDirection;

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

    public double getShoot_distance() {
        return shoot_distance;
    }

    public void setShoot_distance(double shoot_distance) {
        this.shoot_distance = shoot_distance;
    }

    public int getPath_mode() {
        return path_mode;
    }

    public void setPath_mode(int path_mode) {
        this.path_mode = path_mode;
    }

    public int getAcquisitionDirection() {
        return acquisitionDirection;
    }

    public void setAcquisitionDirection(int acquisitionDirection) {
        this.acquisitionDirection = acquisitionDirection;
    }
}

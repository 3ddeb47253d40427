/*
 * The saved JSON of an area (mapping) mission; the other survey kinds extend it.
 */
package mobi.selrorex.drone.ui.home.mission;

import mobi.selrorex.drone.data.BaseAreaMission;
import java.util.List;

public class RainbowAreaPlanMission extends BaseAreaMission {
    private List<RainbowAreaVertex> areaVertexLocations;
    private List<RainbowAreaPlanFlyRecord> flyRecords;
    private int shootingAngle;
    private int captureMode;
    private int flightCourseMode;
    private double flightAltitude;

    public List<RainbowAreaVertex> getAreaVertexLocations() {
        return areaVertexLocations;
    }

    public void setAreaVertexLocations(List<RainbowAreaVertex> areaVertexLocations) {
        this.areaVertexLocations = areaVertexLocations;
    }

    public List<RainbowAreaPlanFlyRecord> getFlyRecords() {
        return flyRecords;
    }

    public void setFlyRecords(List<RainbowAreaPlanFlyRecord> flyRecords) {
        this.flyRecords = flyRecords;
    }

    public int getShootingAngle() {
        return shootingAngle;
    }

    public void setShootingAngle(int shootingAngle) {
        this.shootingAngle = shootingAngle;
    }

    public int getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public int getFlightCourseMode() {
        return flightCourseMode;
    }

    public void setFlightCourseMode(int flightCourseMode) {
        this.flightCourseMode = flightCourseMode;
    }

    public double getFlightAltitude() {
        return flightAltitude;
    }

    public void setFlightAltitude(double flightAltitude) {
        this.flightAltitude = flightAltitude;
    }
}

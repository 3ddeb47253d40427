/*
 * The saved JSON of a linear orbit oblique mission: the area fields, extend distances and orbit settings.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowLinearOrbitObliqueMission extends RainbowAreaPlanMission {
    private int leftExtendDistance;
    private int rightExtendDistance;
    private double orbitOverlapRation;
    private int orbit_point_count;

    public int getLeftExtendDistance() {
        return leftExtendDistance;
    }

    public void setLeftExtendDistance(int leftExtendDistance) {
        this.leftExtendDistance = leftExtendDistance;
    }

    public int getRightExtendDistance() {
        return rightExtendDistance;
    }

    public void setRightExtendDistance(int rightExtendDistance) {
        this.rightExtendDistance = rightExtendDistance;
    }

    public double getOrbitOverlapRation() {
        return orbitOverlapRation;
    }

    public void setOrbitOverlapRation(double orbitOverlapRation) {
        this.orbitOverlapRation = orbitOverlapRation;
    }

    public int getOrbit_point_count() {
        return orbit_point_count;
    }

    public void setOrbit_point_count(int orbit_point_count) {
        this.orbit_point_count = orbit_point_count;
    }
}

/*
 * The saved JSON of an orbit oblique mission: the area fields plus orbit radius, overlap and point count.
 */
package mobi.selrorex.drone.ui.home.mission;

public class RainbowOrbitObliqueMission extends RainbowAreaPlanMission {
    private double orbitRadius;
    private double orbitOverlapRation;
    private int orbit_point_count;

    public double getOrbitRadius() {
        return orbitRadius;
    }

    public void setOrbitRadius(double orbitRadius) {
        this.orbitRadius = orbitRadius;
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

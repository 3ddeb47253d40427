/*
 * Orbit oblique mission: an area plan mission with a point count, an oblique ratio and an orbit
 * radius, reporting ORBIT_OBLIQUE_MISSION. LinearOrbitObliqueMission inherits these values and
 * their defaults.
 */
package mobi.selrorex.drone.data;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

public class OrbitObliqueMission extends AreaPlanMission {
    public int pointCount = 20;//航点个数
    public double obliqueRatio = 0.3;//倾斜率
    /**
     * Stays 0.0 until setOrbitRadius is called; no default radius is given here.
     */
    public double orbitRadius;

    public double getOrbitRadius() {
        return orbitRadius;
    }

    @Override
    public LocalMissionManager.MissionType getType() {
        return LocalMissionManager.MissionType.ORBIT_OBLIQUE_MISSION;
    }

    public double getObliqueRatio() {
        return obliqueRatio;
    }

    public int getPointCount() {
        return pointCount;
    }

    public void setObliqueRatio(double obliqueRatio) {
        this.obliqueRatio = obliqueRatio;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setOrbitRadius(double orbitRadius) {
        this.orbitRadius = orbitRadius;
    }
}

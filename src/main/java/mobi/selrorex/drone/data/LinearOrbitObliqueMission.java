/*
 * Linear form of the orbit oblique mission. It adds named points in insertion order and left and
 * right extend distances of 30 each until set, and reports LINEAR_ORBIT_OBLIQUE_MISSION. Point
 * count, oblique ratio and orbit radius come from OrbitObliqueMission with its defaults.
 */
package mobi.selrorex.drone.data;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

import unnamed.Coordinate;

public class LinearOrbitObliqueMission extends OrbitObliqueMission {
    /**
     * The default map keeps insertion order; setNamedPoints swaps in the caller's map as it is.
     */
    public Map<String, Coordinate> namedPoints = new LinkedHashMap<>();
    public int leftExtendDistance = 30;
    public int rightExtendDistance = 30;

    public int getLeftExtendDistance() {
        return leftExtendDistance;
    }

    public int getRightExtendDistance() {
        return rightExtendDistance;
    }

    @Override
    public LocalMissionManager.MissionType getType() {
        return LocalMissionManager.MissionType.LINEAR_ORBIT_OBLIQUE_MISSION;
    }

    public Map<String, Coordinate> getNamedPoints() {
        return namedPoints;
    }

    public void setLeftExtendDistance(int leftExtendDistance) {
        this.leftExtendDistance = leftExtendDistance;
    }

    public void setRightExtendDistance(int rightExtendDistance) {
        this.rightExtendDistance = rightExtendDistance;
    }

    public void setNamedPoints(Map<String, Coordinate> namedPoints) {
        this.namedPoints = namedPoints;
    }
}

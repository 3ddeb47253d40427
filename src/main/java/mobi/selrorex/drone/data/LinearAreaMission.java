/*
 * Linear area route: an area plan mission plus named points kept in insertion order, and left and
 * right extend distances that are 0 until set. It does not override getType, so it reports
 * AREA_PLAN_MISSION like its parent.
 */
package mobi.selrorex.drone.data;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.Coordinate;

/**
 * description：线状区域航线
 */
public class LinearAreaMission extends AreaPlanMission {
    /**
     * The LinkedHashMap keeps names in insertion order; setNamedPoints replaces the whole map with
     * the caller's instance.
     */
    public Map<String, Coordinate> namedPoints = new LinkedHashMap<>();
    public int leftExtendDistance;//左向延伸距离
    public int rightExtendDistance;//右向延伸距离

    public int getLeftExtendDistance() {
        return leftExtendDistance;
    }

    public int getRightExtendDistance() {
        return rightExtendDistance;
    }

    public Map<String, Coordinate> getNamedPoints() {
        return namedPoints;
    }

    public void setNamedPoints(Map<String, Coordinate> namedPoints) {
        this.namedPoints = namedPoints;
    }

    public void setLeftExtendDistance(int leftExtendDistance) {
        this.leftExtendDistance = leftExtendDistance;
    }

    public void setRightExtendDistance(int rightExtendDistance) {
        this.rightExtendDistance = rightExtendDistance;
    }
}

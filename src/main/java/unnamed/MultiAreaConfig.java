/*
 * The settings of a linear area (corridor) mission: the numbered points of the centre line, the
 * left and right extend distances, and the corridor cut into one area per line segment, each with
 * the course of its segment and the number of path points planned in it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;

public class MultiAreaConfig extends AreaPathMissionConfig {
    private static final Pattern NON_DIGITS = Pattern.compile("[^0-9]");

    private Map<String, Coordinate> pointMap = new LinkedHashMap<>();
    private int leftExtendDistance = 30;
    private int rightExtendDistance = 30;
    private final Map<String, List<Coordinate>> routeList = new LinkedHashMap<>();
    private final Map<String, Double> areaSpacingMap = new HashMap<>();
    private final Map<String, Integer> countMap = new HashMap<>();

    /** The centre line points by marker name ("linear_area_point N"). */
    public Map<String, Coordinate> getPointMap() {
        return pointMap;
    }

    public void setPointMap(Map<String, Coordinate> pointMap) {
        this.pointMap = new LinkedHashMap<>(pointMap);
    }

    public void putPoint(String name, Coordinate point) {
        pointMap.put(name, point);
    }

    /** Moves a point in place, keeping its name and position in the line. */
    public void updatePoint(String name, Coordinate point) {
        if (pointMap.containsKey(name)) {
            pointMap.put(name, point);
        }
    }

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

    /** One corridor area per segment, keyed "linear_area_vertex_path N" from 1, in line order. */
    public Map<String, List<Coordinate>> getRouteList() {
        return routeList;
    }

    /** The course angle of each area's lines. */
    public Map<String, Double> getAreaSpacingMap() {
        return areaSpacingMap;
    }

    /** How many path points the planner put in each area. */
    public Map<String, Integer> getCountMap() {
        return countMap;
    }

    /**
     * Puts the points in the order of the numbers in their names and renames them 0, 1, 2…, then
     * cuts the corridor (left and right extend distance around the line) into one area per
     * segment. Fewer than two points give no areas.
     */
    public void normalizePoints() {
        List<Map.Entry<String, Coordinate>> entries = new ArrayList<>(pointMap.entrySet());
        entries.sort((a, b) -> Integer.compare(numberOf(a.getKey()), numberOf(b.getKey())));
        Map<String, Coordinate> ordered = new LinkedHashMap<>();
        HashMap<Integer, Coordinate> line = new HashMap<>();
        for (int i = 0; i < entries.size(); i++) {
            ordered.put("linear_area_point " + i, entries.get(i).getValue());
            line.put(i, entries.get(i).getValue());
        }
        pointMap = ordered;
        routeList.clear();
        areaSpacingMap.clear();
        countMap.clear();
        if (line.size() < 2) {
            return;
        }
        MissionPathPlanner planner = MissionPathPlanner.getInstance();
        Map<Integer, List<Coordinate>> buffers = planner.buildRouteBuffers(line, leftExtendDistance, rightExtendDistance);
        for (int i = 1; i < line.size(); i++) {
            List<Coordinate> start = buffers.get(i - 1);
            List<Coordinate> end = buffers.get(i);
            List<Coordinate> area = new ArrayList<>();
            area.add(start.get(0));
            area.add(end.get(0));
            area.add(end.get(1));
            area.add(start.get(1));
            String key = "linear_area_vertex_path " + i;
            routeList.put(key, area);
            areaSpacingMap.put(key, planner.computeSegmentAngle(line.get(i - 1), line.get(i)));
        }
    }

    private static int numberOf(String name) {
        String digits = NON_DIGITS.matcher(name).replaceAll("");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

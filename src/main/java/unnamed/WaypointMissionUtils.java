/*
 * Estimates flight costs for waypoint missions and maps mission types to route modes and label
 * resources. Waypoint maps are looked up with keys from KeyBuilder.buildKey(context, index, 0), so
 * indexes 0 to size-1 are expected to address the waypoints, and any lookup that yields null is
 * either skipped or scores 0. estimateScore, estimateScoreAlt and estimateListScore each add
 * altitudeCost, homeDistanceCost, a duration estimate, countActionSteps and computeReturnDistance
 * into one integer score. computeRouteLength and maxDistanceFromHome measure the part of an
 * ObliqueMissionConfig still ahead, starting at its current route. The remaining helpers turn
 * stored mission JSON into a cover bitmap or a mission type.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.ObliqueMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

import org.json.JSONObject;

public class WaypointMissionUtils {

    /** Whether any waypoint is set below the take-off point (a Waypoint2 keeps its altitude in heading). */
    public static boolean hasNegativeHeight(Map<String, MissionWaypoint> waypoints) {
        for (MissionWaypoint waypoint : waypoints.values()) {
            if (waypoint.getWaypoint().heading < 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether any waypoint flies lower than 10 m, the height the low-altitude warning names. */
    public static boolean hasLowHeight(Map<String, MissionWaypoint> waypoints) {
        for (MissionWaypoint waypoint : waypoints.values()) {
            if (waypoint.getWaypoint().heading < 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * The duration is altitudeVariation plus path length divided by velocity plus 5 per waypoint.
     * For example, 600 m at 5 m/s over 4 waypoints with an altitude term of 6 gives 6 + 120 + 20 =
     * 146. A velocity of 0 makes the division yield Infinity or NaN. Only the path length honours
     * startIndex; the altitude and per-waypoint terms always cover the whole map.
     */
    public static float estimateDuration(Context context, Map<String, MissionWaypoint> waypointMap, int startIndex, float velocity) {
        float distance = sumSegmentDistances(context, waypointMap, startIndex);
        float speed = velocity;
        int altitudeVar = waypointMap.size() * 5;

        return altitudeVariation(waypointMap) + (distance / speed + altitudeVar);
    }

    /**
     * Returns meters, not a time. Only GO_HOME produces a nonzero value: the straight-line
     * distance from the waypoint at index size-1 to the coordinate. Any other action, a null
     * coordinate or a missing last waypoint gives 0.
     */
    public static float returnHomeDistance(Context context, Map<String, MissionWaypoint> waypoints,
                                           RainbowWaypointMissionFinishedAction action, Coordinate coordinate) {
        MissionWaypoint wp;
        float dist = 0;
        int index;
        switch (action) {
            case GO_HOME:
                index = waypoints.size() - 1;
                wp = waypoints.get(KeyBuilder.buildKey(context, index, 0));
                if (coordinate != null && wp != null) {
                    dist = (float) MapGeoHelper.distanceMeters(new com.google.android.gms.maps.model.LatLng(wp.getLatitude(), wp.getLongitude()),
                            new com.google.android.gms.maps.model.LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                }
                break;
            default:
                break;
        }
        return dist;

    }

    /**
     * Reads the "coverBase64" string, Base64-decodes it and decodes the bytes as an image. A
     * missing key or malformed Base64 throws inside the try and ends with null; BitmapFactory also
     * returns null for bytes it cannot decode.
     */
    public static Bitmap decodeCoverBitmap(JSONObject missionDb) {
        try {
            String base64 = missionDb.getString("coverBase64");
            if (base64 != null || !base64.isEmpty()) {
                byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Web-mode mission types are checked first, so they map to WebWaypoint whatever case they
     * would hit below. Types not listed in the switch give null, which callers must handle.
     */
    public static WayPointMode.RouteMode toRouteMode(LocalMissionManager.MissionType missionType) {
        if (LocalMissionManager.MissionType.isWebModeMission(missionType)) {
            return WayPointMode.RouteMode.WebWaypoint;
        }
        switch (missionType) {
            case WAYPOINT_MISSION:
                return WayPointMode.RouteMode.WayPoint;
            case AREA_PLAN_MISSION:
                return WayPointMode.RouteMode.AreaPlan;
            case OBLIQUE_MISSION:
                return WayPointMode.RouteMode.Oblique;
            case SURROUND_MISSION:
                return WayPointMode.RouteMode.Surround;
            case ORBIT_OBLIQUE_MISSION:
                return WayPointMode.RouteMode.OrbitOblique;
            case FACADE_MISSION:
                return WayPointMode.RouteMode.Facade;
            case CROSS_OBLIQUE_MISSION:
                return WayPointMode.RouteMode.CrossOblique;
            case LINEAR_AREA_MISSION:
                return WayPointMode.RouteMode.LinearArea;
            case LINEAR_ORBIT_OBLIQUE_MISSION:
                return WayPointMode.RouteMode.LinearOrbitOblique;
            case LAND_PATCH_MISSION:
                return WayPointMode.RouteMode.LandPatch;
            default:
                return null;
        }
    }

    /**
     * Turns the finishing action into a time-like cost. AUTO_LAND divides the last waypoint's
     * altitude by aircraftSpeed, so 50 m at 2.5 gives 20. GO_HOME divides the distance from the
     * last waypoint to the coordinate by speed, and GO_FIRST_WAYPOINT divides the first-to-last
     * waypoint distance by speed. Every other action, and any missing waypoint or coordinate,
     * gives 0. The scoring methods pass the cruise speed as speed and 2.5 as aircraftSpeed.
     */
    public static float computeReturnDistance(Context context, Map<String, MissionWaypoint> waypoints,
                                              RainbowWaypointMissionFinishedAction action, float speed, Coordinate coordinate, float aircraftSpeed) {
        float distance = 0;
        MissionWaypoint waypoint;
        int index;
        switch (action) {
            case AUTO_LAND:
                index = waypoints.size() - 1;
                waypoint = waypoints.get(KeyBuilder.buildKey(context, index, 0));
                if (waypoint == null) {
                    return 0;
                }
                return waypoint.getWaypoint().heading / aircraftSpeed;
            case GO_HOME:
                index = waypoints.size() - 1;
                waypoint = waypoints.get(KeyBuilder.buildKey(context, index, 0));
                if (coordinate == null || waypoint == null) {
                    return 0;
                }
                distance = (float) MapGeoHelper.distanceMeters(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()), new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
                break;
            case GO_FIRST_WAYPOINT:
                MissionWaypoint firstWaypoint = waypoints.get(KeyBuilder.buildKey(context, 0, 0));
                MissionWaypoint lastWaypoint = waypoints.get(KeyBuilder.buildKey(context, waypoints.size() - 1, 0));
                if (firstWaypoint == null || lastWaypoint == null) {
                    return 0;
                }
                distance = (float) MapGeoHelper.distanceMeters(new LatLng(firstWaypoint.getLatitude(), firstWaypoint.getLongitude()), new LatLng(lastWaypoint.getLatitude(), lastWaypoint.getLongitude()));
                break;
            default:
                return 0;
        }
        return distance / speed;
    }

    /**
     * "route_type" must be an int in the JSON. A missing or non-numeric value is caught and yields
     * null; otherwise the number is resolved by MissionType.getMissionType.
     */
    public static LocalMissionManager.MissionType parseMissionType(JSONObject missionDb) {
        try {
            int cur = missionDb.getInt("route_type");
            return LocalMissionManager.MissionType.getMissionType(cur);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds the gaps between consecutive routes, each measured from the last waypoint of route i to
     * the first waypoint of route i+1, and divides the sum by the constant 6. Two gaps of 120 m
     * and 60 m give 180 / 6 = 30. A list with fewer than two routes gives 0.
     */
    public static float averageSegmentLength(Context context, List<Map<String, MissionWaypoint>> lsWp) {
        float totalDist = 0f;

        for (int i = 0; i < lsWp.size() - 1; i++) {
            LatLng llpre = GeoUtils.getMarkerLatLng(context, lsWp.get(i), lsWp.get(i).size() - 1);
            LatLng nxt = GeoUtils.getMarkerLatLng(context, lsWp.get(i + 1), 0);
            if (llpre != null && nxt != null) {
                totalDist = (float) (totalDist + MapGeoHelper.distanceMeters(nxt, llpre));
            }
        }

        return totalDist / 6;
    }

    /**
     * Climb cost is the altitude divided by aircraftSpeed plus a fixed 10; for example, 50 m at
     * 2.5 gives 30. A null waypoint costs 0, not 10.
     */
    public static float altitudeCost(MissionWaypoint wp, float aircraftSpeed) {
        if (wp == null) {
            return 0f;
        }
        return wp.getWaypoint().heading / aircraftSpeed + 10;
    }

    /**
     * Straight-line meters between home and the waypoint, or 0 when either one is null.
     */
    public static float distanceFromHome(Coordinate home, MissionWaypoint waypoint) {
        if (home == null || waypoint == null) {
            return 0f;
        }
        return (float) MapGeoHelper.distanceMeters(new LatLng(home.getLatitude(), home.getLongitude()), new LatLng(waypoint.getLatitude(),
                waypoint.getLongitude()));
    }

    /**
     * Sums the absolute altitude steps between waypoints in the map's iteration order, dividing
     * each step by 0.5 (which doubles it). The first entry is compared with itself, so it adds 0.
     * Altitudes 10, 12, 11 give running totals of 0, then 4, then 6. An empty map gives 0.
     */
    public static float altitudeVariation(Map<String, MissionWaypoint> waypointMap) {
        MissionWaypoint prevWaypoint = null;
        int totalAltitudeVariation = 0;

        for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
            MissionWaypoint currentWaypoint = entry.getValue();
            if (prevWaypoint == null) {
                prevWaypoint = currentWaypoint;
            }
            float altitudeDifference = Math.abs(currentWaypoint.getWaypoint().heading - prevWaypoint.getWaypoint().heading);
            // truncated to whole units at every step
            totalAltitudeVariation = (int) (totalAltitudeVariation + altitudeDifference / 0.5);
            prevWaypoint = currentWaypoint;
        }

        return totalAltitudeVariation;
    }

    /**
     * Distance from home scaled down by 6; for example, 300 m scores 50.
     */
    public static float homeDistanceCost(Coordinate home, MissionWaypoint waypoint) {
        return distanceFromHome(home, waypoint) / 6;
    }

    /**
     * WayPoint and any mode without its own case share the generic waypoint label. A null
     * routeMode throws NullPointerException when the switch reads it.
     */
    public static int routeModeNameRes(WayPointMode.RouteMode routeMode) {
        switch (routeMode) {
            case AreaPlan:
                return R.string.mapping;
            case LandPatch:
                return R.string.land_patch;
            case Oblique:
                return R.string.oblique;
            case Surround:
                return R.string.surround;
            case OrbitOblique:
                return R.string.surround_oblique;
            case Facade:
                return R.string.facade;
            case CrossOblique:
                return R.string.double_grid;
            case LinearArea:
                return R.string.linear_area;
            case LinearOrbitOblique:
                return R.string.linear_orbit_oblique;
            case WebWaypoint:
                return R.string.web_waypoint;
            case WayPoint:
            default:
                return R.string.waypoint;
        }
    }

    /**
     * Walks the waypoints like altitudeVariation but divides each altitude step by 3. Because the
     * running total is cast to int after every step, small steps can vanish: altitudes 10, 12, 11
     * give (int)(0.67) = 0 and then (int)(0.33) = 0, for a total of 0.
     */
    public static float altitudeChangeSum(Map<String, MissionWaypoint> waypointMap) {
        MissionWaypoint prevWaypoint = null;
        int totalAltitudeVariation = 0;

        for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
            MissionWaypoint currentWaypoint = entry.getValue();
            if (prevWaypoint == null) {
                prevWaypoint = currentWaypoint;
            }
            float altitudeDifference = Math.abs(currentWaypoint.getWaypoint().heading - prevWaypoint.getWaypoint().heading);
            // truncated to whole units at every step
            totalAltitudeVariation = (int) (totalAltitudeVariation + altitudeDifference / 3f);
            prevWaypoint = currentWaypoint;
        }

        return totalAltitudeVariation;
    }

    /**
     * Scores a multi-route mission. The start waypoint is looked up at mainCursor in the first
     * route only, while duration and action costs are summed over every route using that same
     * mainCursor as the start index. The inter-route gap term and the last route's return cost are
     * then added, and the float sum is truncated to int. An empty list throws
     * IndexOutOfBoundsException at lsWp.get(0).
     */
    public static int estimateListScore(Context context, List<Map<String, MissionWaypoint>> lsWp, Coordinate home, float aircraftSpeed, int mainCursor,
                                        RainbowWaypointMissionFinishedAction action) {
        int result;

        String mainKey = KeyBuilder.buildKey(context, mainCursor, 0);
        MissionWaypoint mainWp = lsWp.get(0).get(mainKey);

        float altitude = altitudeCost(mainWp, 2.5f);
        float distance = homeDistanceCost(home, mainWp);
        float time = 0f;
        float actionCost = 0f;
        for (Map<String, MissionWaypoint> routeWp : lsWp) {
            time += estimateDuration(context, routeWp, mainCursor, aircraftSpeed);
            actionCost += countActionSteps(context, routeWp, mainCursor);
        }
        float gapCost = averageSegmentLength(context, lsWp);
        float returnCost = computeReturnDistance(context, lsWp.get(lsWp.size() - 1), action, aircraftSpeed, home, 2.5f);
        result = (int) (altitude + distance + time + actionCost + gapCost + returnCost);

        return result;
    }

    /**
     * Finds the largest straight-line distance from home to any waypoint still ahead. Routes are
     * visited in getRouteOrder, and those with an index below getCurrentRoute are skipped. Within
     * the current route, waypoints whose key, stripped to its digits, is below excluded are
     * skipped. The result is truncated to whole meters and is 0 if nothing remains.
     */
    public static int maxDistanceFromHome(Coordinate home, ObliqueMissionConfig conf, int excluded) {
        int[] routeIndexes = conf.getRouteOrder();
        float maxDist = 0;

        for (int index : routeIndexes) {
            Map<String, MissionWaypoint> waypointMap = conf.getConfigAt(index).getWaypointMap();
            if (index < conf.getCurrentRoute()) {
                continue;
            }
            for (String key : waypointMap.keySet()) {
                // The key's digits are parsed as the waypoint number, so a key whose digits are 12
                // is compared as 12. A key with no digits makes Integer.valueOf throw
                // NumberFormatException.
                if (index == conf.getCurrentRoute() && Integer.valueOf(Pattern.compile("[^0-9]").matcher(key).replaceAll("").trim()) < excluded) {
                    continue;
                }
                MissionWaypoint wp = waypointMap.get(key);
                float dist = MapGeoHelper.computeDistance(home, wp.getCoordinate());
                if (dist > maxDist) {
                    maxDist = dist;
                }
            }
        }
        return (int) maxDist;
    }

    /**
     * Walks i from startIdx to size-1 and adds the distance from waypoint i to waypoint i+1. At
     * the last index this asks for position size, and any pair with a null position is left out,
     * so only legs whose two ends both resolve are counted. A startIdx at or beyond size gives 0.
     */
    public static float sumSegmentDistances(Context context, Map<String, MissionWaypoint> waypointMap, int startIdx) {
        float totalDistance = 0f;
        LatLng nextLoc;
        LatLng currLoc;

        for (int i = startIdx; i < waypointMap.size(); i++) {
            currLoc = GeoUtils.getMarkerLatLng(context, waypointMap, i);
            nextLoc = GeoUtils.getMarkerLatLng(context, waypointMap, i + 1);
            if (currLoc != null && nextLoc != null) {
                totalDistance += MapGeoHelper.distanceMeters(nextLoc, currLoc);
            }
        }

        return totalDistance;
    }

    /**
     * Totals the remaining path in meters. It adds the current route from waypoint excluded onward
     * and every later route in getRouteOrder from waypoint 1 onward, which is the whole route, as
     * waypoint keys are numbered from 1. It then adds the links from sumRouteLinks and the
     * return-home distance of the route config at the last position. Because totalDistance is an
     * int, each += truncates the float it adds.
     */
    public static int computeRouteLength(Context context, ObliqueMissionConfig conf, Coordinate home, int excluded) {
        int totalDistance = 0;

        MissionWaypoint prevWp = conf.getRouteConfig(0).getWaypointMap().get(KeyBuilder.buildKey(context, excluded, 0));
        distanceFromHome(home, prevWp);

        for (int index : conf.getRouteOrder()) {
            Map<String, MissionWaypoint> waypointMap = conf.getConfigAt(index).getWaypointMap();
            if (index == conf.getCurrentRoute()) {
                totalDistance += sumSegmentDistances(context, waypointMap, excluded);
            } else if (index > conf.getCurrentRoute()) {
                totalDistance += sumSegmentDistances(context, waypointMap, 1);
            }
        }

        int segRoutes = sumRouteLinks(context, conf);
        totalDistance += segRoutes;

        float dist2home = returnHomeDistance(context, conf.getRouteConfig(conf.getRouteOrder().length - 1).getWaypointMap(), conf.finishedAction, home);
        totalDistance += dist2home;

        return totalDistance;
    }

    /**
     * Adds the jump from the last waypoint of each route to the first waypoint of the next route
     * in getRouteOrder. Pairs whose earlier route index is below getCurrentRoute are skipped, as
     * are pairs where a position is null. The int total truncates after each addition, so 100.9 m
     * plus 50.9 m gives 150.
     */
    public static int sumRouteLinks(Context context, ObliqueMissionConfig conf) {
        int totalDistance = 0;
        Map<String, MissionWaypoint> currentRouteWaypoints;
        Map<String, MissionWaypoint> nextRouteWaypoints;
        for (int j = 0; j < conf.getRouteOrder().length - 1; j++) {
            if (conf.getRouteOrder()[j] < conf.getCurrentRoute()) {
                continue;
            }
            currentRouteWaypoints = conf.getConfigAt(conf.getRouteOrder()[j]).getWaypointMap();
            nextRouteWaypoints = conf.getConfigAt(conf.getRouteOrder()[j + 1]).getWaypointMap();
            LatLng llpre = GeoUtils.getMarkerLatLng(context, currentRouteWaypoints, currentRouteWaypoints.size() - 1);
            LatLng nxt = GeoUtils.getMarkerLatLng(context, nextRouteWaypoints, 0);
            if (llpre == null || nxt == null) {
                continue;
            }
            totalDistance = (int) (totalDistance + MapGeoHelper.distanceMeters(nxt, llpre));
        }
        return totalDistance;
    }

    /**
     * Builds the same sum as estimateScore, but takes its duration from estimateDurationAlt. That
     * method weights altitude steps by 1/3 instead of 1/0.5 and each waypoint by 3 instead of 5,
     * so the duration term is never higher for the same route.
     */
    public static int estimateScoreAlt(Context context, Map<String, MissionWaypoint> waypointMap, Coordinate home,
                                       float aircraftSpeed, int startIdx, RainbowWaypointMissionFinishedAction action) {
        String key = KeyBuilder.buildKey(context, startIdx, 0);
        MissionWaypoint waypoint = waypointMap.get(key);

        float altitude = altitudeCost(waypoint, 2.5f);
        float distance = homeDistanceCost(home, waypoint);
        float time = estimateDurationAlt(context, waypointMap, startIdx, aircraftSpeed);
        float actionCost = countActionSteps(context, waypointMap, startIdx);

        float dist2home = computeReturnDistance(context, waypointMap, action, aircraftSpeed, home, 2.5f);

        return (int) (altitude + distance + time + actionCost + dist2home);
    }

    /**
     * The duration is path length divided by velocity, plus 3 per waypoint, plus
     * altitudeChangeSum. For example, 600 m at 5 m/s over 4 waypoints with no altitude change
     * gives 120 + 12 = 132.
     */
    public static float estimateDurationAlt(Context context, Map<String, MissionWaypoint> waypointMap, int startIdx, float velocity) {
        float distance = sumSegmentDistances(context, waypointMap, startIdx);

        float speed = velocity;
        int altitudeVar = waypointMap.size() * 3;

        return altitudeChangeSum(waypointMap) + (distance / speed + altitudeVar);
    }

    // Cost of the waypoint actions from startIdx on: STAY counts its duration, gimbal pitch and rotation count 2, the rest 1
    public static float countActionSteps(Context context, Map<String, MissionWaypoint> route, int startIdx) {
        int totalActionSteps = 0;
        // Waypoints are looked up by index from startIdx to size-1. Missing waypoints add nothing,
        // and action types outside the listed cases add nothing either.
        for (int i = startIdx; i < route.size(); i++) {
            String key = KeyBuilder.buildKey(context, i, 0);
            MissionWaypoint waypoint = route.get(key);
            if (waypoint != null) {
                int stayActionDuration = 0;
                for (WaypointAction2 action : waypoint.getWaypoint().actions) {
                    switch (action.actionType) {
                        case STAY:
                            // For example, a STAY with duration 3 plus a START_TAKE_PHOTO and a
                            // GIMBAL_PITCH adds 3 + 1 + 2 = 6 for that waypoint.
                            stayActionDuration += action.actionParam;
                            break;
                        case FINE_TUNE_GIMBAL_PITCH:
                        case START_TAKE_PHOTO:
                        case PHOTO_GROUPING:
                        case RESET_GIMBAL_YAW:
                        case CAMERA_FOCUS:
                        case CAMERA_ZOOM:
                        case START_RECORD:
                        case STOP_RECORD:
                            stayActionDuration++;
                            break;
                        case ROTATE_AIRCRAFT:
                        case GIMBAL_PITCH:
                            stayActionDuration += 2;
                            break;
                    }
                }
                totalActionSteps += stayActionDuration;
            }
        }
        return totalActionSteps;
    }

    /**
     * Adds the start waypoint's climb cost, its home-distance cost, estimateDuration from
     * startIdx, the action cost and the return cost, then truncates the sum to int. A missing
     * start waypoint contributes 0 to the first two terms, but the other terms still count.
     */
    public static int estimateScore(Context context, Map<String, MissionWaypoint> waypointMap, Coordinate home,
                                    float aircraftSpeed, int startIdx, RainbowWaypointMissionFinishedAction action) {
        String key = KeyBuilder.buildKey(context, startIdx, 0);
        MissionWaypoint waypoint = waypointMap.get(key);

        float altitude = altitudeCost(waypoint, 2.5f);
        float distance = homeDistanceCost(home, waypoint);
        float time = estimateDuration(context, waypointMap, startIdx, aircraftSpeed);
        float actionCost = countActionSteps(context, waypointMap, startIdx);

        float dist2home = computeReturnDistance(context, waypointMap, action, aircraftSpeed, home, 2.5f);

        return (int) (altitude + distance + time + actionCost + dist2home);
    }

}

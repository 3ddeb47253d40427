/*
 * Plans camera survey routes for an aircraft and turns them into ordered mission items carrying
 * photo, capture, stop and rotate actions. Area routes sweep parallel lines across a polygon
 * (generatePathPoints, generateSweepPoints, computeScanLines), are put into zigzag order by
 * comparePathPoints, and are turned into items by the build*AreaWaypoints methods; facade routes
 * offset a polyline and lay rows or columns of points at several heights; circular routes place
 * points around centres. Most methods read and rewrite the mission config passed in, so a
 * generator that fills config.getWaypoints() usually runs before the matching builder, which
 * clears and refills config.getWaypointMap(). Several generators briefly overwrite the config's
 * start distance, which is used throughout as the course angle, then restore or reset it. Camera
 * specs and speed limits are loaded once into the shared singleton, and recordedHeadings carries
 * state from one computeWaypointHeading call to the next.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.base.dataModel.RainbowModel;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.codec.Encoder;
import mobi.selrorex.drone.ui.home.waypoint.AcquisitionDirection;
import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionSettings;
import mobi.selrorex.drone.ui.home.waypoint.CircularMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.FacadeMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.ObliqueMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.StartPosition;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;

/**
 * Apart from the spec tables, recordedHeadings and toast, the planner keeps no state of its own;
 * route results are either returned or written into the config objects that callers pass in.
 */
public class MissionPathPlanner {
    /**
     * Created lazily by getInstance; the computeOffsetPoint calls in buildRouteBuffers also go
     * through getInstance, so they act on this same object.
     */
    public static MissionPathPlanner instance;
    public final String logTag = MissionPathPlanner.class.getSimpleName();
    /**
     * Camera specs keyed by the model-name string from ProductManager.getModelName; the
     * constructor loads only one of the two spec tables, and getCurrentAircraftSpec looks the
     * current model up here.
     */
    public Map<String, AircraftSpec> aircraftSpecs;
    /**
     * Per-model speed profiles using the same name keys as aircraftSpecs; this class only fills
     * them and hands the map out through getAircraftLimits.
     */
    public Map<String, AircraftSpeedProfile> aircraftLimits;
    public final int maxCapacity;
    /**
     * Headings already chosen by computeWaypointHeading during one pass over a waypoint list; each
     * new heading is compared with the last entry, and the list is cleared when the last index is
     * processed, so a pass must run to its end before another starts.
     */
    public List<Integer> recordedHeadings;
    /**
     * Last toast made by showToastMessage, kept so that the next message can cancel it rather than
     * queue behind it.
     */
    public Toast toast;

    public MissionPathPlanner() {
        this.aircraftSpecs = new LinkedHashMap<>();
        this.aircraftLimits = new LinkedHashMap<>();

        maxCapacity = 500;
        recordedHeadings = new LinkedList<>();
        this.toast = null;

        // Exactly one pair of tables is loaded, chosen by DroneApp.isFreeVersion(); both spec
        // initialisers add the default model that getCurrentAircraftSpec falls back to, so the
        // fallback lookup finds an entry either way.
        if (DroneApp.isFreeVersion()) {
            this.initCurrentAircraftSpecs();
            this.initCurrentAircraftLimits();
        } else {
            this.initLegacyAircraftSpecs();
            this.initLegacyAircraftLimits();
        }
    }

    /**
     * Callback for iterateBetweenPoints on horizontal facade rows: builds one extra mission item
     * at the interpolated latitude and longitude, copies the row's altitude from the source point
     * into the heading field, and appends the item to the waypoint map. It returns the boxed Void
     * null only to satisfy the TwoArgFunction signature.
     */
    private Void addFacadeLineWaypoint(PathPoint point, int courseAngle, float gimbalPitch, boolean takeAtPoint,
            FacadeMissionConfig config, Activity activity, Double latitude, Double longitude) {
        Waypoint2 pointModel = new Waypoint2();
        pointModel.location = new LatLng2(latitude, longitude);
        pointModel.heading = (float) point.coordinate.getAltitude();
        pointModel.waypointIndex = courseAngle;
        pointModel.speed = gimbalPitch;
        // In hover mode each intermediate point takes a single photo; otherwise it repeats the
        // capture action built from the config.
        pointModel.actions.add(takeAtPoint ? this.createTakePhotoAction() : this.createCaptureAction(config));
        // Keys are numbered 1, 2, 3… from the current map size, which stays in step with the item
        // order only while the map just grows during a pass.
        int itemIndex = config.getWaypointMap().size() + 1;
        MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
        config.getWaypointMap().put(this.buildWaypointKey(activity, itemIndex), itemModel);
        return null;
    }

    /**
     * Callback for iterateAlongLine on vertical facade columns: latitude and longitude stay those
     * of the column, while the altitude given for each step goes into the heading field; otherwise
     * it matches addFacadeLineWaypoint.
     */
    private Void addFacadeVerticalWaypoint(int courseAngle, float gimbalPitch, boolean takeAtPoint,
            FacadeMissionConfig config, Activity activity, Double latitude, Double longitude, Float altitude) {
        Waypoint2 pointModel = new Waypoint2();
        pointModel.location = new LatLng2(latitude, longitude);
        pointModel.heading = altitude;
        pointModel.waypointIndex = courseAngle;
        pointModel.speed = gimbalPitch;
        pointModel.actions.add(takeAtPoint ? this.createTakePhotoAction() : this.createCaptureAction(config));
        int itemIndex = config.getWaypointMap().size() + 1;
        MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
        config.getWaypointMap().put(this.buildWaypointKey(activity, itemIndex), itemModel);
        return null;
    }

    /**
     * Double-checked creation under the class lock, so the constructor runs at most once even when
     * several threads make the first call at the same time.
     */
    public static MissionPathPlanner getInstance() {
        if (instance == null) {
            synchronized (MissionPathPlanner.class) {
                if (instance == null) {
                    instance = new MissionPathPlanner();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a double grid: one set of sweep lines at the config's course and a second set at the
     * course turned by 90 degrees, merged into one list with continuous line numbers. The course
     * is restored before returning, but altitudeStep is left at half the second set's point count.
     * Both sets come from generatePathPoints and are therefore already zigzag-sorted, and the
     * merged list goes through adjustPathHeadings, which moves the ends of every line outward.
     */
    public List<PathPoint> buildDoubleGridRoute(Activity activity, AreaPathMissionConfig config) {

        List<PathPoint> awaitingSelectionPoints;

        awaitingSelectionPoints = new ArrayList<>();

        List<PathPoint> points1 = this.generatePathPoints(config);
        awaitingSelectionPoints.addAll(points1);
        // generatePathPoints reads the course from the config, so the second set is produced by
        // overwriting it for a while; it is put back after the merge.
        double mainStartDistance = config.getStartDistance();

        config.setStartDistance(this.rotateBy90Degrees(mainStartDistance));
        List<PathPoint> points2 = this.generatePathPoints(config);

        int lineNumber;
        // Second-set line numbers continue one past the last line of the first set, or start at 0
        // when the first set is empty.
        if (awaitingSelectionPoints.isEmpty()) {
            lineNumber = 0;
        } else {
            lineNumber = awaitingSelectionPoints.get(awaitingSelectionPoints.size() - 1).pathIndex + 1;
        }
        int lastLine = points2.get(0).pathIndex;

        //更换行号，合并两套航线
        for (PathPoint waypoint : points2) {
            int currLine = waypoint.pathIndex;
            if (lastLine != currLine) {
                ++lineNumber;
                lastLine = currLine;
            }
            waypoint.pathIndex = lineNumber;
        }

        awaitingSelectionPoints.addAll(points2);
        //复原主航向
        config.setStartDistance(mainStartDistance);
        // Half the second set's point count, so a second set of 6 points stores 3; when every line
        // crosses the polygon at two points this equals its number of lines.
        config.setAltitudeStep(points2.size() / 2);

        // A set with fewer than 4 crossing points only produces a warning toast; the merged route
        // is still returned.
        if (points1.size() < 4 || points2.size() < 4) {
            this.showToastMessage(activity, activity.getString(R.string.double_grid_route_few_warn));
        }

        return this.adjustPathHeadings(config, awaitingSelectionPoints);
    }

    /**
     * Tests whether segments AB and CD are parallel in the plane where longitude is x and latitude
     * is y. The tolerance is 2e-8 degrees of longitude for vertical segments and an absolute slope
     * difference of 0.01 otherwise, so slopes 1.000 and 1.005 count as parallel while 0.10 and
     * 0.12 do not. intersectLines checks this first because parallel lines have no single
     * crossing.
     */
    public final Boolean arePathsParallel(Coordinate a, Coordinate b, Coordinate c, Coordinate d) {
        double a_x = a.getLongitude();
        double a_y = a.getLatitude();
        double b_x = b.getLongitude();
        double b_y = b.getLatitude();
        double c_x = c.getLongitude();
        double c_y = c.getLatitude();
        double d_x = d.getLongitude();
        double d_y = d.getLatitude();
        Boolean ret;
        // No slope is computed for a near-vertical segment, since its longitude difference would
        // be the divisor; such a pair counts as parallel only when both segments are
        // near-vertical.
        if (Math.abs(a_x - b_x) < 2.0E-8D || Math.abs(c_x - d_x) < 2.0E-8D) {
            // both segments vertical
            if (Math.abs(a_x - b_x) < 2.0E-8D && Math.abs(c_x - d_x) < 2.0E-8D) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            double slope_ab = (b_y - a_y) / (b_x - a_x);
            double slope_cd = (d_y - c_y) / (d_x - c_x);
            if (Math.abs(slope_ab - slope_cd) < 0.01D) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Starts from the default model's spec and swaps in the current model's only when
     * ProductManager reports a known model whose name is non-empty and present in aircraftSpecs;
     * an unknown or unlisted aircraft therefore plans with the default camera values instead of
     * failing.
     */
    public final AircraftSpec getCurrentAircraftSpec() {
        String defModel = this.getModelName(RainbowModel.MAVIC_MINI);
        AircraftSpec defSpec = this.aircraftSpecs.get(defModel);
        // ProductManager.INSTANCE must already exist here; its current model decides which entry
        // is looked up.
        ProductManager pm = ProductManager.INSTANCE;
        AircraftSpec spec = defSpec;
        if (pm.getCurrentModel() != RainbowModel.UNKNOWN_AIRCRAFT) {
            String currModel = pm.getModelName(pm.getCurrentModel());
            if (!TextUtils.isEmpty(currModel)) {
                spec = this.aircraftSpecs.get(currModel);
                if (spec == null) {
                    spec = defSpec;
                }
            }
        }

        return spec;
    }

    /**
     * Single place where model enums become the string keys used by both the spec table and the
     * limit table.
     */
    public final String getModelName(RainbowModel model) {
        return ProductManager.INSTANCE.getModelName(model);
    }

    /**
     * Returns how far apart lines must be along one direction so that they are captureSpacing
     * apart across another. The angle between the two directions is folded into 0..90 degrees: a
     * difference of 350 becomes 10 and one of 120 becomes 60. At 90 degrees the result is
     * captureSpacing itself, at 30 degrees it doubles, and at 0 degrees the division by sin 0
     * yields Infinity rather than an exception.
     */
    public final double computeSpacingForAngle(double currAngle, double currShootingAngle, double captureSpacing) {
        double appliedAngle = Math.abs(currAngle - currShootingAngle);
        appliedAngle = appliedAngle > 180.0D ? 360.0D - appliedAngle : appliedAngle;
        appliedAngle = appliedAngle > 90.0D ? 180.0D - appliedAngle : appliedAngle;
        return captureSpacing / Math.sin(Math.toRadians(appliedAngle));
    }

    /**
     * Horizontal step between facade shots: the sensor width with front overlap, projected through
     * computeScaledSpacing at the wall offset distance.
     */
    public double getFacadeHorizontalSpacing(FacadeMissionConfig config) {
        AircraftSpec currSpec = this.getCurrentAircraftSpec();
        return this.computeScaledSpacing(currSpec.sensorWidth, config.getFrontOverlap(), config.getShootDistance());
    }

    /**
     * Vertical step between facade rows: the sensor height with side overlap at the same offset
     * distance; buildFacadeLinePoints uses it to space the row heights.
     */
    public double getFacadeVerticalSpacing(FacadeMissionConfig config) {
        AircraftSpec currSpec = this.getCurrentAircraftSpec();
        return this.computeScaledSpacing(currSpec.sensorHeight, config.getSideOverlap(), config.getShootDistance());
    }

    /**
     * Spacing between shots along a sweep line at the flight height; PERPENDICULAR_TO_COURSE uses
     * the sensor width and every other mode the height, the opposite of getAreaSideSpacing.
     */
    public double getAreaSpacing(AreaPathMissionConfig config) {
        double size = config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE ? this.getCurrentAircraftSpec().sensorWidth : this.getCurrentAircraftSpec().sensorHeight;
        return this.computeScaledSpacing(size, config.getFrontOverlap(), config.getFlightAltitude());
    }

    /**
     * Across-line counterpart of getAreaSpacing, using side overlap and the other sensor side, so
     * the two methods always use both sensor sides between them.
     */
    public double getAreaSideSpacing(AreaPathMissionConfig config) {
        double size = config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE ? this.getCurrentAircraftSpec().sensorHeight : this.getCurrentAircraftSpec().sensorWidth;
        return this.computeScaledSpacing(size, config.getSideOverlap(), config.getFlightAltitude());
    }

    /**
     * Single-shot action used at line ends, lone points and hover stops; the second argument is
     * the same fixed value on every call.
     */
    public final WaypointAction2 createTakePhotoAction() {
        return new WaypointAction2(RainbowWaypointActionType.START_TAKE_PHOTO, 101);
    }

    /**
     * Chooses the continuous capture action from the capture mode: a timed interval uses the
     * interval truncated to int, and a distance interval multiplies the interval by the speed
     * first, so 2.5 and 4.0 give 10. Any other mode, hover capture included, falls back to a
     * single photo, which is what builders get when they call this in hover mode.
     */
    public WaypointAction2 createCaptureAction(AreaPathMissionConfig config) {
        WaypointAction2 action;
        if (config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_TIME_INTERVAL) {
            action = this.createTimingCaptureAction((int) config.getCaptureInterval());
        } else if (config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL) {
            action = this.createDistanceCaptureAction((int) (config.getCaptureInterval() * config.getSpeed()));
        } else {
            action = this.createTakePhotoAction();
        }

        return action;
    }

    /**
     * Generates the crossing points of parallel sweep lines with the area polygon. Lines are
     * spaced by computeLineSpacing around a reference point on the first edge; numbering goes 0,
     * 1, 2… on one side until a line misses the polygon, then -1, -2… on the other side until
     * another miss, and all crossings are then sorted into zigzag order by sortPathPoints. Fewer
     * than three vertices, or no reference point, give an empty list; the config is only read.
     */
    public final List<PathPoint> generatePathPoints(AreaPathMissionConfig config) {
        List<PathPoint> resultPathPoints = new ArrayList<>();
        if (config.getAreaPoints().size() >= 3) {
            Coordinate referencePoint = this.computeReferencePoint(config);
            if (referencePoint == null) {
                return resultPathPoints;
            }

            double preStartDistance = config.getStartDistance();
            boolean needHorizontalAdjustment = false;
            // At 90 and 270 degrees tan has no usable value, so slope and y intercept are both set
            // to 0 and the line's position is carried only by the x intercept; computeGeoPoint is
            // passed the course angle as well.
            if (preStartDistance == 90.0D || preStartDistance == 270.0D) {
                needHorizontalAdjustment = true;
            }

            double spacing = this.computeLineSpacing(config, referencePoint);
            double abSlope = needHorizontalAdjustment ? 0.0D : Math.tan(Math.toRadians(preStartDistance));
            double yIntercept = needHorizontalAdjustment ? 0.0D : referencePoint.getLatitude() - referencePoint.getLongitude() * abSlope;
            // Crossings from both sides collect here before a single sort.
            List<PathPoint> storedPoints = new ArrayList<>();
            double lineSeqNum = 0.0D;
            double offset = 1.0D;
            int count = 0;

            while (true) {
                // The offset grows with the absolute line number and takes the sign of the current
                // side; the same offset is added to the y intercept and to the reference longitude
                // used as x intercept.
                double currOffset = Math.abs(lineSeqNum) * offset * spacing;
                double yIntercept_B = yIntercept + currOffset;
                double xIntercept_B = referencePoint.getLongitude() + currOffset;
                List<PathPoint> results = this.findLineIntersections(config, abSlope, yIntercept_B, xIntercept_B, lineSeqNum);
                // Line 0 runs through the first edge; where that edge lies along the lines (a
                // corridor side) it only touches the corners and may miss them by rounding.
                if (results.size() == 0 && lineSeqNum != 0.0D) {
                    // A later miss ends the positive side. count keeps the last positive line
                    // that hit: hits on 0, 1 and 2 with a miss on 3 leave lineSeqNum at 3 and
                    // count at 2, and numbering restarts at -1.
                    if (offset == 1.0D) {
                        offset = -1.0D;
                        count = (int) (lineSeqNum - 1.0D);
                        lineSeqNum = -1.0D;
                    } else {
                        // 结束一组点
                        List<PathPoint> sortedPoints = this.sortPathPoints(config, storedPoints, count, (int) (lineSeqNum + 1.0D));
                        resultPathPoints.addAll(sortedPoints);

                        break;
                    }
                } else {
                    if (offset == 1.0D) {
                        ++lineSeqNum;
                    } else {
                        --lineSeqNum;
                    }

                    storedPoints.addAll(results);
                }
            }
        }

        return resultPathPoints;
    }

    /**
     * Continuous capture triggered by distance travelled; the interval is worked out in
     * createCaptureAction.
     */
    public final WaypointAction2 createDistanceCaptureAction(int distInterval) {
        return new WaypointAction2(RainbowWaypointActionType.START_MULTIPLE_DISTANCE, distInterval);
    }

    /**
     * Intersects one sweep line with every polygon edge. Edges run from vertex key to key + 1 and
     * the last key wraps to 0, so the area map is expected to use keys 0..n-1; with four vertices
     * the edges are 0-1, 1-2, 2-3 and 3-0. Each edge is described by computeNativeSegment, the
     * crossing comes from computeGeoPoint, and crossings are kept only inside the edge's extent,
     * tagged with the line number.
     */
    public final List<PathPoint> findLineIntersections(AreaPathMissionConfig config, double currAbSlope, double currABIntercept, double currABXIntercept, double lineSeqNum) {
        List<PathPoint> resultPathPoints = new ArrayList<>();
        Map<Integer, Coordinate> areaPoints = config.getAreaPoints();

        for (Integer keyValue : areaPoints.keySet()) {
            int key = keyValue;
            Coordinate CD_p1 = areaPoints.get(key);
            Coordinate CD_p2;
            if (key == areaPoints.size() - 1) {
                CD_p2 = areaPoints.get(0);
            } else {
                CD_p2 = areaPoints.get(key + 1);
            }

            // A key whose vertex or successor is absent is skipped rather than failing, so a gap
            // in the keys just drops the edges that touch it.
            if (CD_p1 != null && CD_p2 != null) {
                //vertex and edge
                double[] results = this.computeNativeSegment(CD_p1, CD_p2);
                double currCDYIntercept = results[0];
                double ineffectiveCDXIntercept = results[1];
                int outcome = (int) results[2];
                // The third native value goes through an int cast before reaching computeGeoPoint,
                // so only its integer part is used; the edge's start longitude is passed alongside
                // it.
                Coordinate intersectionPoint = this.computeGeoPoint(currAbSlope, currABIntercept, currABXIntercept, config.getStartDistance(), currCDYIntercept, ineffectiveCDXIntercept, CD_p1.getLongitude(), outcome);
                // A crossing is kept only when isPointInBounds places it within the edge's extent,
                // which discards crossings beyond the edge's ends.
                if (intersectionPoint != null && this.isPointInBounds(intersectionPoint, CD_p1, CD_p2)) {
                    PathPoint resultPoint = new PathPoint(intersectionPoint, (int) lineSeqNum);
                    resultPathPoints.add(resultPoint);
                }
            }
        }

        return resultPathPoints;
    }

    /**
     * Continuous capture triggered by elapsed time; the interval is the config's capture interval
     * truncated to int.
     */
    public final WaypointAction2 createTimingCaptureAction(int timeInterval) {
        return new WaypointAction2(RainbowWaypointActionType.START_MULTIPLE_TIMING, timeInterval);
    }

    /**
     * Intersects the line through p1 and p2 with the line through p3 and p4, with longitude as x
     * and latitude as y. Writing each line as dy·x − dx·y + cross = 0, k1 solves for the latitude
     * and k2 substitutes it back into the first line to get the longitude. Parallel lines have no
     * single crossing, so the midpoint of p2 and p3 is returned for them instead.
     */
    public final Coordinate intersectLines(Coordinate p1, Coordinate p2, Coordinate p3, Coordinate p4) {
        Coordinate result;

        double x1 = p1.getLongitude();
        double y1 = p1.getLatitude();
        double x2 = p2.getLongitude();
        double y2 = p2.getLatitude();
        double x3 = p3.getLongitude();
        double y3 = p3.getLatitude();
        double x4 = p4.getLongitude();
        double y4 = p4.getLatitude();
        if (this.arePathsParallel(p1, p2, p3, p4)) {
            result = new Coordinate((y2 + y3) / 2.0D, (x2 + x3) / 2.0D);
        } else {
            double dy12 = y2 - y1;
            double cross12 = y1 * x2 - y2 * x1;
            double dx12 = x2 - x1;
            double dy34 = y4 - y3;
            double k1 = (float) (((y3 * x4 - y4 * x3) * dy12 - cross12 * dy34) / ((x4 - x3) * dy12 - dy34 * dx12));
            double k2 = dy12 == 0 ? (float) ((float) ((x4 - x3) * k1 - (y3 * x4 - y4 * x3)) / dy34) : (float) ((float) (dx12 * k1 - cross12) / dy12);
            result = new Coordinate(k1, k2);
        }

        return result;
    }

    /**
     * Ends the continuous capture started at a line's first point; its parameter is always 0.
     */
    public final WaypointAction2 createStopMultipleAction() {
        return new WaypointAction2(RainbowWaypointActionType.STOP_MULTIPLE, 0);
    }

    /**
     * Applies at most one correction of 360 in each direction, so inputs in -360..720 land in
     * 0..360: 450 gives 90, -30 gives 330, and 360 stays 360.
     */
    public final double normalizeAngle(double angle) {
        if (angle > 360.0D) {
            angle -= 360.0D;
        }

        if (angle < 0.0D) {
            angle += 360.0D;
        }

        return angle;
    }

    /**
     * Inclusive bounding-box test of a point against a segment. For an edge of constant longitude
     * only the latitude range is checked, and for an edge of constant latitude only the longitude
     * range, so a computed crossing whose last digits differ from the edge's constant coordinate
     * still passes.
     */
    public final boolean isPointInBounds(Coordinate point, Coordinate point1, Coordinate point2) {
        double maxLong = point1.getLongitude() > point2.getLongitude() ? point1.getLongitude() : point2.getLongitude();
        double minLong = point1.getLongitude() > point2.getLongitude() ? point2.getLongitude() : point1.getLongitude();
        double maxLati = point1.getLatitude() > point2.getLatitude() ? point1.getLatitude() : point2.getLatitude();
        double minLati = point1.getLatitude() > point2.getLatitude() ? point2.getLatitude() : point1.getLatitude();
        boolean verticalEdge = point2.getLongitude() == point1.getLongitude();
        boolean horizontalEdge = point2.getLatitude() == point1.getLatitude();
        boolean result;
        if (verticalEdge) {
            result = point.getLatitude() >= minLati && point.getLatitude() <= maxLati;
        } else if (horizontalEdge) {
            result = point.getLongitude() >= minLong && point.getLongitude() <= maxLong;
        } else {
            result = point.getLongitude() >= minLong && point.getLongitude() <= maxLong && point.getLatitude() >= minLati && point.getLatitude() <= maxLati;
        }

        return result;
    }

    /**
     * Angle of p2 seen from p1, in a convention where p2 due west gives 0, due south 90, due east
     * 180 and due north 270. The arctangent of the longitude and latitude differences is corrected
     * for the quadrant p2 lies in, and the two axis cases come last so they override the quadrant
     * results, which also replaces the result of dividing by a zero latitude difference.
     */
    public double computeBearing(Coordinate p1, Coordinate p2) {
        double angle = Math.toDegrees(Math.atan((p1.getLongitude() - p2.getLongitude()) / (p1.getLatitude() - p2.getLatitude())));
        if (p2.getLatitude() > p1.getLatitude() && p2.getLongitude() < p1.getLongitude()) {
            angle = 270.0D + Math.abs(angle);
        }

        if (p2.getLatitude() < p1.getLatitude() && p2.getLongitude() < p1.getLongitude()) {
            angle = 90.0D - angle;
        }

        if (p2.getLatitude() < p1.getLatitude() && p2.getLongitude() > p1.getLongitude()) {
            angle = 90.0D + Math.abs(angle);
        }

        if (p2.getLatitude() > p1.getLatitude() && p2.getLongitude() > p1.getLongitude()) {
            angle = 90.0D - angle + 180.0D;
        }

        if (p2.getLatitude() == p1.getLatitude()) {
            angle = p2.getLongitude() > p1.getLongitude() ? 180.0D : 0.0D;
        }

        if (p2.getLongitude() == p1.getLongitude()) {
            angle = p2.getLatitude() > p1.getLatitude() ? 270.0D : 90.0D;
        }

        return angle;
    }

    /**
     * Tests a point against consecutive pairs of points taken as segments: (0,1), (2,3) and so on.
     * With five points the last one is never used, and with fewer than two the loop does not run
     * and the result is false.
     */
    public final boolean isInsideSegments(Coordinate intersection, List<Coordinate> points) {
        if (points.size() == 2) {
            return this.isPointInBounds(intersection, points.get(0), points.get(1));
        } else {
            for (int i = 0; i <= points.size() - 2; i += 2) {
                Coordinate pt1 = points.get(i);
                Coordinate pt2 = points.get(i + 1);
                if (this.isPointInBounds(intersection, pt1, pt2)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Heading for the waypoint at index, taken from its line: the first point uses the segment to
     * its successor, a point continuing a line uses the segment from its predecessor, and a line's
     * first point uses the segment to its successor when that is on the same line, otherwise 0.
     * The result is then smoothed against the last recorded heading, so calls must go through the
     * indexes in increasing order up to the last one.
     */
    public final int computeWaypointHeading(int index, AreaPathMissionConfig config) {
        int courseAngle = 0;
        if (config.getWaypoints().size() < 2) {
            return 0;
        } else {
            PathPoint prev = null;
            PathPoint current;
            PathPoint next = null;
            if (index != 0) {
                prev = config.getWaypoints().get(index - 1);
            }

            current = config.getWaypoints().get(index);
            if (index != config.getWaypoints().size() - 1) {
                next = config.getWaypoints().get(index + 1);
            }

            if (index == 0) {
                // The value signedBearingBetweenCoordinates returns for the two coordinates is truncated
                // to int and used as the heading.
                courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(current.coordinate, next.coordinate);
            } else if (index == config.getWaypoints().size() - 1) {
                courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(prev.coordinate, current.coordinate);
            } else if (current.pathIndex != prev.pathIndex) {
                if (current.pathIndex == next.pathIndex) {
                    courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(current.coordinate, next.coordinate);
                }
            } else {
                courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(prev.coordinate, current.coordinate);
            }

            if (!this.recordedHeadings.isEmpty()) {
                int baseAngle = this.recordedHeadings.get(this.recordedHeadings.size() - 1);
                // A negative heading is shifted by 360 before the comparison with the last
                // recorded one, so -90 against a recorded 90 gives a difference of 180 and the
                // earlier 90 is kept; 46 against 45 also keeps 45. Only a heading that differs in
                // some other way is recorded and returned.
                int diff = Math.abs((courseAngle < 0 ? courseAngle + 360 : courseAngle) - baseAngle);
                // keep the previous heading when the new one is nearly equal or just reversed
                if (Math.abs(baseAngle - courseAngle) <= 2 || diff >= 179 && diff <= 181) {
                    courseAngle = baseAngle;
                } else {
                    this.recordedHeadings.add(courseAngle);
                }
            } else {
                this.recordedHeadings.add(courseAngle);
            }

            // Clearing at the last index resets the shared history for the next route.
            if (index == config.getWaypoints().size() - 1) {
                this.recordedHeadings.clear();
            }

            return courseAngle;
        }
    }

    /**
     * Smaller of the two MapGeoHelper.distanceMeters results from the target to each endpoint;
     * coordinates are turned into LatLng with latitude first.
     */
    public final double minDistanceToEndpoints(Coordinate targetPoint, Coordinate endpoint1, Coordinate endpoint2) {
        double distance;
        double a_x = targetPoint.getLongitude();
        double a_y = targetPoint.getLatitude();
        double b_x = endpoint1.getLongitude();
        double b_y = endpoint1.getLatitude();
        double c_x = endpoint2.getLongitude();
        double c_y = endpoint2.getLatitude();
        double bDist = MapGeoHelper.distanceMeters(new LatLng(a_y, a_x), new LatLng(b_y, b_x));
        double cDist = MapGeoHelper.distanceMeters(new LatLng(a_y, a_x), new LatLng(c_y, c_x));
        distance = bDist > cDist ? cDist : bDist;
        return distance;
    }

    /**
     * Joins sweep lines for several areas into one route. Each area's vertex list is loaded into
     * the config as keys 0..n-1 with its own course from the area spacing map, lines are
     * generated, their count is stored per area key, and every area after the first is renumbered
     * to continue the previous line numbers. The config must be a MultiAreaConfig, and the area
     * keyed "linear_area_vertex_path 1" must come first in iteration order, because the others
     * read the last collected point.
     */
    public List<PathPoint> buildMultiAreaRoute(Activity activity, AreaPathMissionConfig config, Map<String, List<Coordinate>> extraAreas) {
        List<PathPoint> awaitingSelectionPoints = new ArrayList<>();

        for (Map.Entry<String, List<Coordinate>> keyCorrespondingArea : extraAreas.entrySet()) {
            Map<Integer, Coordinate> areaPathPointMap = new LinkedHashMap<>();

            for (int i = 0; i < keyCorrespondingArea.getValue().size(); ++i) {
                //从area中取出航点
                areaPathPointMap.put(i, keyCorrespondingArea.getValue().get(i));
            }

            config.setAreaPoints(areaPathPointMap);
            MultiAreaConfig finalConfig = (MultiAreaConfig) config;
            // Every area key needs an entry in getAreaSpacingMap; the value is used as the course
            // angle for that area's lines.
            config.setStartDistance(finalConfig.getAreaSpacingMap().get(keyCorrespondingArea.getKey()));
            List<PathPoint> points;
            // The area with this exact key keeps its own line numbers and is appended unchanged.
            if (keyCorrespondingArea.getKey().equals("linear_area_vertex_path 1")) {
                points = this.generatePathPoints(config);
                awaitingSelectionPoints.addAll(points);
                finalConfig.getCountMap().put(keyCorrespondingArea.getKey(), points.size());
            } else {
                points = this.generatePathPoints(config);
                finalConfig.getCountMap().put(keyCorrespondingArea.getKey(), points.size());
                int lineNumber = awaitingSelectionPoints.get(awaitingSelectionPoints.size() - 1).pathIndex + 1;
                int lastLine = points.get(0).pathIndex;

                for (PathPoint waypoint : points) {
                    int currLine = waypoint.pathIndex;
                    if (lastLine != currLine) {
                        ++lineNumber;
                        lastLine = currLine;
                    }

                    waypoint.pathIndex = lineNumber;
                }

                awaitingSelectionPoints.addAll(points);
            }

            // Recomputed after every area, so after the loop it holds half the total number of
            // collected points.
            config.setAltitudeStep(awaitingSelectionPoints.size() / 2);
            // Area points and course are cleared after each area, so the config is left without a
            // polygon once the loop ends.
            config.setAreaPoints(new LinkedHashMap<>());
            config.setStartDistance(0.0);
        }

        // Returned without adjustPathHeadings, unlike buildDoubleGridRoute, so line ends stay on
        // the area edges.
        return awaitingSelectionPoints;
    }

    /**
     * Shows whichever toast the field holds at the moment the posted task runs.
     */
    private void showToast() {
        toast.show();
    }

    /**
     * Cancels any earlier toast so that messages replace one another, then posts the show call.
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, normally the main thread.
     */
    public final void showToastMessage(Activity cxt, String message) {
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }

        this.toast = Toast.makeText(cxt, message, Toast.LENGTH_SHORT);
        (new Handler()).post(() -> {
            this.showToast();
        });
    }

    /**
     * Builds a corridor around a polyline with keys 0..n-1, giving two side points per vertex,
     * leftPeakGourp to one side and rightPeakGourp to the other. For each segment both endpoints
     * are first moved lineDistance along the segment's direction and then sideways, stored as
     * [start left, start right, end right, end left]. End vertices take their segment's points
     * directly; interior vertices take the crossings of the side lines of the two adjoining
     * segments, giving mitred corners. At least two points are needed, because vertex 0 always
     * reads segment 1.
     */
    public HashMap<Integer, List<Coordinate>> buildRouteBuffers(HashMap<Integer, Coordinate> pointsMap, double leftPeakGourp, double rightPeakGourp) {
        HashMap<Integer, List<Coordinate>> echelons = new HashMap<>();

        for (int i = 1; i < pointsMap.size(); ++i) {
            List<Coordinate> coords = new LinkedList<>();
            Coordinate pconnectPoint1;
            double segmentAngle;
            double lineDistance = 20.0D;
            // left
            segmentAngle = this.computeSegmentAngle(pointsMap.get(i), pointsMap.get(i - 1));
            pconnectPoint1 = getInstance().computeOffsetPoint(segmentAngle, lineDistance, pointsMap.get(i - 1));
            double rightAngle = this.normalizeAngle(segmentAngle + 90.0D);
            double leftAngle = this.normalizeAngle(segmentAngle - 90.0D);
            Coordinate leftPoint = getInstance().computeOffsetPoint(rightAngle, leftPeakGourp, pconnectPoint1);
            Coordinate rightPoint = getInstance().computeOffsetPoint(leftAngle, rightPeakGourp, pconnectPoint1);
            coords.add(leftPoint);
            coords.add(rightPoint);
            // right
            segmentAngle = this.computeSegmentAngle(pointsMap.get(i - 1), pointsMap.get(i));
            pconnectPoint1 = getInstance().computeOffsetPoint(segmentAngle, lineDistance, pointsMap.get(i));
            rightAngle = this.normalizeAngle(segmentAngle + 90.0D);
            leftAngle = this.normalizeAngle(segmentAngle - 90.0D);
            rightPoint = getInstance().computeOffsetPoint(rightAngle, rightPeakGourp, pconnectPoint1);
            leftPoint = getInstance().computeOffsetPoint(leftAngle, leftPeakGourp, pconnectPoint1);
            coords.add(rightPoint);
            coords.add(leftPoint);
            echelons.put(i, coords);
        }

        HashMap<Integer, List<Coordinate>> ret = new HashMap<>();

        for (int i = 0; i < pointsMap.size(); ++i) {
            List<Coordinate> extendPoints;
            if (i == 0) {
                extendPoints = echelons.get(1);
                ret.put(i, Arrays.asList(extendPoints.get(0), extendPoints.get(1)));
            } else if (i == pointsMap.size() - 1) {
                extendPoints = echelons.get(i);
                ret.put(i, Arrays.asList(extendPoints.get(3), extendPoints.get(2)));
            } else {
                extendPoints = echelons.get(i);
                List<Coordinate> postExtendPoints = echelons.get(i + 1);
                Coordinate leftLastPoint = this.intersectLines(extendPoints.get(0), extendPoints.get(3), postExtendPoints.get(0), postExtendPoints.get(3));
                Coordinate rightLastPoint = this.intersectLines(extendPoints.get(1), extendPoints.get(2), postExtendPoints.get(1), postExtendPoints.get(2));
                ret.put(i, Arrays.asList(leftLastPoint, rightLastPoint));
            }
        }

        return ret;
    }

    /**
     * Sorts the facade points in place into a serpentine order. Every point must be a key in
     * pointPositionMap and every altitude a key in reverseMap, since compareFacadePoints unboxes
     * both lookups; the first row and first position are fixed at 0.
     */
    public final void sortFacadePoints(FacadeMissionConfig config, List<PathPoint> resultPathPoints, Map<PathPoint, Integer> pointPositionMap, Map<Double, Integer> reverseMap, StartPosition startPos) {
        int lastLine = reverseMap.size() - 1;
        int lastPosition = pointPositionMap.size() - 1;
        Collections.sort(resultPathPoints, (p1, p2) -> {
            return compareFacadePoints(pointPositionMap, reverseMap, config, startPos, lastLine, 0, 0, lastPosition, p1, p2);
        });
    }

    /**
     * Comparator behind sortFacadePoints. In PARALLEL_ROUTE mode points are ordered row by row by
     * height and within a row by position, the direction flipping on alternate rows by comparing
     * the row index parity with the first or last row; otherwise they are ordered column by column
     * by position, with the height direction flipping per column. The start-position ordinal picks
     * one of four corners, and ordinals outside 0..3 use the default branch. Heights are matched
     * with exact double equality, so points of one row must carry identical altitude values.
     */
    public static int compareFacadePoints(Map<PathPoint, Integer> pointPositionMap, Map<Double, Integer> reverseMap, FacadeMissionConfig config, StartPosition startPos, int lastLine, int firstLine, int firstPosition, int lastPosition, PathPoint p1, PathPoint p2) {
        double height1 = p1.coordinate.getAltitude();
        double height2 = p2.coordinate.getAltitude();
        double position1 = pointPositionMap.get(p1);
        double position2 = pointPositionMap.get(p2);
        int heightIndex = reverseMap.get(height1);
        int ordinal = startPos.ordinal();
        if (config.getPathMode() == FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE) {
            // rows follow the height, positions alternate per row
            switch (ordinal) {
                // Example for ordinal 0: the greater height returns -1 and sorts first, so rows
                // run from the top down, and a row whose index parity matches lastLine runs by
                // increasing position while the others run backwards.
                case 0:
                    if (height1 == height2) {
                        if (heightIndex % 2 == lastLine % 2) {
                            return position1 > position2 ? 1 : -1;
                        }
                        return !(position1 > position2) ? 1 : -1;
                    }
                    return !(height1 > height2) ? 1 : -1;
                case 1:
                    if (height1 == height2) {
                        if (heightIndex % 2 == firstLine % 2) {
                            return position1 > position2 ? 1 : -1;
                        }
                        return !(position1 > position2) ? 1 : -1;
                    }
                    return height1 > height2 ? 1 : -1;
                case 2:
                    if (height1 == height2) {
                        if (heightIndex % 2 == lastLine % 2) {
                            return !(position1 > position2) ? 1 : -1;
                        }
                        return position1 > position2 ? 1 : -1;
                    }
                    return !(height1 > height2) ? 1 : -1;
                case 3:
                    if (height1 == height2) {
                        if (heightIndex % 2 == firstLine % 2) {
                            return !(position1 > position2) ? 1 : -1;
                        }
                        return position1 > position2 ? 1 : -1;
                    }
                    return height1 > height2 ? 1 : -1;
                default:
                    if (height1 == height2) {
                        if (heightIndex % 2 == firstLine % 2) {
                            return position1 > position2 ? 1 : -1;
                        }
                        return !(position1 > position2) ? 1 : -1;
                    }
                    return height1 > height2 ? 1 : -1;
            }
        }
        // columns follow the position, heights alternate per column
        switch (ordinal) {
            // Example for ordinal 0 in column mode: positions ascend, and an even position returns
            // -1 for the greater height, so column 0 runs top to bottom and column 1 bottom to
            // top.
            case 0:
                if (position1 == position2) {
                    if (position1 % 2.0 == firstPosition % 2) {
                        return !(height1 > height2) ? 1 : -1;
                    }
                    return height1 > height2 ? 1 : -1;
                }
                return position1 > position2 ? 1 : -1;
            case 1:
                if (position1 == position2) {
                    if (position1 % 2.0 == firstPosition % 2) {
                        return height1 > height2 ? 1 : -1;
                    }
                    return !(height1 > height2) ? 1 : -1;
                }
                return position1 > position2 ? 1 : -1;
            case 2:
                if (position1 == position2) {
                    if (position1 % 2.0 == lastPosition % 2) {
                        return !(height1 > height2) ? 1 : -1;
                    }
                    return height1 > height2 ? 1 : -1;
                }
                return !(position1 > position2) ? 1 : -1;
            case 3:
                if (position1 == position2) {
                    if (position1 % 2.0 == lastPosition % 2) {
                        return height1 > height2 ? 1 : -1;
                    }
                    return !(height1 > height2) ? 1 : -1;
                }
                return !(position1 > position2) ? 1 : -1;
            default:
                if (position1 == position2) {
                    if (position1 % 2.0 == firstPosition % 2) {
                        return height1 > height2 ? 1 : -1;
                    }
                    return !(height1 > height2) ? 1 : -1;
                }
                return position1 > position2 ? 1 : -1;
        }
    }

    /**
     * Waypoint map keys come from WaypointNaming.buildName with the 1-based item index and a fixed
     * third argument of 0.
     */
    public final String buildWaypointKey(Activity activity, int index) {
        return KeyBuilder.buildKey(activity, index, 0);
    }

    /**
     * Moves a point by distance in the direction given by angle, using the computeBearing
     * convention: 0 west, 90 south, 180 east, 270 north. Signs are set per quadrant, the angle is
     * folded to its angle from the north-south axis, and sin and cos of the folded angle split the
     * distance into longitude and latitude degrees. Expects an angle in 0..360; 45 moves
     * south-west and 135 south-east.
     */
    public Coordinate computeOffsetPoint(double angle, double distance, Coordinate point) {
        double latSign = 0.0D;
        double latDirection = -1.0D;
        double lonSign = angle >= 0.0D && angle <= 90.0D || angle >= 270.0D && angle <= 360.0D ? -1.0D : 1.0D;
        if (!(angle >= 0.0D) || !(angle <= 180.0D)) {
            latDirection = 1.0D;
        }

        if (angle == 90.0D || angle == 270.0D) {
            lonSign = 0.0D;
        }

        if (angle != 0.0D && angle != 180.0D && angle != 360.0D) {
            latSign = latDirection;
        }

        if (angle >= 0.0D && angle <= 180.0D) {
            angle = Math.abs(90.0D - angle);
        } else if (angle > 180.0D && angle <= 360.0D) {
            angle = Math.abs(270.0D - angle);
        }

        // The longitude factor is divided by the cosine of the point's latitude, so one unit of
        // distance spans more degrees of longitude the farther the point is from the equator; the
        // latitude factor stays constant.
        Double constantA = 4.003017359204114E7D;
        double constantC = 360.0D / (constantA * Math.cos(point.getLatitude() * Math.PI / 180.0D));
        double constantD = 360.0D / constantA;
        double longitude = point.getLongitude() + lonSign * Math.sin(Math.toRadians(angle)) * distance * constantC;
        double latitude = point.getLatitude() + latSign * Math.cos(Math.toRadians(angle)) * distance * constantD;
        return new Coordinate(latitude, longitude);
    }

    /**
     * Same offset as computeOffsetPoint with the point passed first; the latitude literal equals
     * 360 divided by the longitude constant, so both methods give the same result.
     */
    public Coordinate offsetPointFast(Coordinate point, double angle, double distance) {
        double latSign = 0.0D;
        double latDirection = -1.0D;
        double lonSign = angle >= 0.0D && angle <= 90.0D || angle >= 270.0D && angle <= 360.0D ? -1.0D : 1.0D;
        if (!(angle >= 0.0D) || !(angle <= 180.0D)) {
            latDirection = 1.0D;
        }

        if (angle == 90.0D || angle == 270.0D) {
            lonSign = 0.0D;
        }

        if (angle != 0.0D && angle != 180.0D && angle != 360.0D) {
            latSign = latDirection;
        }

        if (angle >= 0.0D && angle <= 180.0D) {
            angle = Math.abs(90.0D - angle);
        } else if (angle > 180.0D && angle <= 360.0D) {
            angle = Math.abs(270.0D - angle);
        }

        double constantC = 360.0D / (Math.cos(point.getLatitude() * Math.PI / 180.0D) * 4.003017359204114E7D);
        double longitude = point.getLongitude() + lonSign * Math.sin(Math.toRadians(angle)) * distance * constantC;
        double latitude = point.getLatitude() + latSign * Math.cos(Math.toRadians(angle)) * distance * 8.993216059187306e-06;
        return new Coordinate(latitude, longitude);
    }

    /**
     * Offsets one vertex of a facade polyline to the side chosen by useLeftBase. An end vertex
     * moves at right angles to its only segment; an interior vertex moves along the bisector of
     * its two segments. Worked example for a right-angle corner with headings 0 and 90: the
     * bisector is 45, computeSpacingForAngle(0, 45, 2·offset) gives 2.83·offset, half of it is
     * 1.41·offset, and the vertex moves 1.41·offset along 225, or along 45 when useLeftBase is
     * false, which leaves it offset away from both segments.
     */
    public final Coordinate computeCornerPoint(Coordinate prePoint, Coordinate currPoint, Coordinate postPoint, double offset, boolean useLeftBase) {
        double baseAngle;
        if (prePoint == null) {
            double heading = this.computeSegmentHeading(currPoint, postPoint);
            // Turning the segment heading by +90 or -90 picks the side, and wrapDegrees brings it
            // back into 0..360.
            heading = useLeftBase ? heading + 90.0 : heading - 90.0;
            baseAngle = this.wrapDegrees(heading);
        } else if (postPoint != null) {
            double angle_1 = this.computeSegmentHeading(currPoint, prePoint);
            double angle_2 = this.computeSegmentHeading(currPoint, postPoint);
            // Averaging the two headings gives one bisector; comparing the two headings decides
            // whether it or its opposite becomes baseAngle.
            double bisectionAngle = (angle_2 + angle_1) / 2.0;
            double oppositeBisection;
            if (angle_1 > angle_2) {
                oppositeBisection = bisectionAngle >= 180.0 ? bisectionAngle - 180.0 : 180.0 + bisectionAngle;
                baseAngle = bisectionAngle;
            } else {
                baseAngle = bisectionAngle >= 180.0 ? bisectionAngle - 180.0 : 180.0 + bisectionAngle;
                oppositeBisection = bisectionAngle;
            }

            double doubledOffset = offset * 2.0;
            double ret = this.computeSpacingForAngle(angle_1, oppositeBisection, doubledOffset);
            // outcome is always half of ret, so offset and outcome end up equal and both sides
            // move the same distance; only the direction differs.
            double outcome = offset / doubledOffset * ret;
            offset = ret - outcome;
            if (!useLeftBase) {
                offset = outcome;
                baseAngle = oppositeBisection;
            }
        } else {
            double heading = this.computeSegmentHeading(prePoint, currPoint);
            heading = useLeftBase ? heading + 90.0 : heading - 90.0;
            baseAngle = this.wrapDegrees(heading);
        }

        return this.offsetPointFast(currPoint, baseAngle, offset);
    }

    /**
     * Number of equal angular steps for a full turn. Worked example with a field of view of 83:
     * (180 − 83) × 0.2 ≈ 19.4 degrees per step, 360 / 19.4 ≈ 18.56, rounded up to 19 because the
     * whole-number check fails; an exact quotient such as 18.0 would stay 18.
     */
    public int computeSweepSteps() {
        double camAngle = this.getCurrentAircraftSpec().fieldOfView;
        double usageRate = 0.19999999999999996;
        double projectedAngle = (180.0 - camAngle) * usageRate;
        double revolutions = 360.0 / projectedAngle;
        int steps = (int) revolutions;
        steps = revolutions == steps ? steps : steps + 1;
        return steps;
    }

    /**
     * Greatest distance a grid crossing may lie from its line's boundary points before
     * buildRouteWithLines drops it: overlap ratio × diameter × (1 − side overlap), so 0.5 × 20 ×
     * 0.8 = 8 for radius 10 and side overlap 0.2.
     */
    public double computeMaxGap(CircularMissionConfig config) {
        double gap = config.getOverlap() * (config.getRadius() * 2.0);
        return gap * (1.0 - config.getSideOverlap());
    }

    /**
     * Ground footprint of one sensor side at the given distance, by similar triangles (dimension /
     * focal length × distance), cut to the part not shared with the next shot. Example: 6.16 over
     * a focal length of 24 at distance 100 gives 25.67, and with 0.8 overlap the step is 5.13, in
     * the unit of distance.
     */
    public final double computeScaledSpacing(double dimension, double overlap, double distance) {
        AircraftSpec currSpec = this.getCurrentAircraftSpec();
        double sensorSize = dimension;
        double factor = sensorSize / currSpec.getFocalLength() * distance;
        factor *= 1.0 - overlap;
        return factor;
    }

    /**
     * Heading used for a whole PARALLEL_TO_MAIN_PATH mission, taken from the first line segment.
     * When the first point is alone on its line, the first two points belong to different lines,
     * so the segment from the second to the third point is used.
     */
    public final int computeFirstSegmentHeading(AreaPathMissionConfig config) {
        if (config.getWaypoints().size() < 2) {
            return 0;
        } else {
            PathPoint start = config.getWaypoints().get(0);
            PathPoint nextPoint = config.getWaypoints().get(1);
            PathPoint preStart;
            int courseAngle;
            if (config.getWaypoints().size() > 2 && start.pathIndex != nextPoint.pathIndex) {
                preStart = config.getWaypoints().get(2);
                courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(nextPoint.coordinate, preStart.coordinate);
            } else {
                courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(start.coordinate, nextPoint.coordinate);
            }

            return courseAngle;
        }
    }

    /**
     * Returns the angle's negation modulo 360, within -180..180: 30 becomes -30, 90 becomes -90,
     * 200 becomes 160 and 270 becomes 90. Inputs are expected in 0..360.
     */
    public final int invertAngle(int currentAngle) {
        return currentAngle >= 0 && currentAngle <= 180 ? -currentAngle : 180 - (currentAngle - 180);
    }

    /**
     * Turns the waypoint heading by 90 and keeps the result at or below 180: 45 gives 135 and 100
     * gives -170. It goes through computeWaypointHeading, so it also updates recordedHeadings and
     * must follow the same index order.
     */
    public final int computePerpendicularHeading(int index, AreaPathMissionConfig config) {
        int angle = this.computeWaypointHeading(index, config);
        return angle > 90 ? angle + 90 - 360 : angle + 90;
    }

    /**
     * Same quadrant mapping as computeBearing, starting from
     * VirtualStickManager.distanceBetween(headPoint, reducePoint); the axis cases at the end give
     * 0, 90, 180 or 270 whatever that value was.
     */
    public final double computeSegmentAngle(Coordinate headPoint, Coordinate reducePoint) {
        double angle = VirtualStickManager.getInstance().bearingBetweenCoordinates(headPoint, reducePoint);
        if (reducePoint.getLatitude() > headPoint.getLatitude() && reducePoint.getLongitude() < headPoint.getLongitude()) {
            angle += 270.0;
        }

        if (reducePoint.getLatitude() < headPoint.getLatitude() && reducePoint.getLongitude() < headPoint.getLongitude()) {
            angle = 90.0 - angle;
        }

        if (reducePoint.getLatitude() < headPoint.getLatitude() && reducePoint.getLongitude() > headPoint.getLongitude()) {
            angle += 90.0;
        }

        if (reducePoint.getLatitude() > headPoint.getLatitude() && reducePoint.getLongitude() > headPoint.getLongitude()) {
            angle = 90.0 - angle + 180.0;
        }

        if (reducePoint.getLatitude() == headPoint.getLatitude()) {
            angle = reducePoint.getLongitude() > headPoint.getLongitude() ? 180.0 : 0.0;
        }

        if (reducePoint.getLongitude() == headPoint.getLongitude()) {
            angle = reducePoint.getLatitude() > headPoint.getLatitude() ? 270.0 : 90.0;
        }

        return angle;
    }

    /**
     * Direction from p1 to p2 in the computeBearing convention, rounded to whole degrees: asin of
     * the latitude difference over the hypotenuse gives the acute angle against the longitude
     * axis, and each quadrant maps it. A 30-degree segment gives 30 towards the south-west, 150
     * south-east, 210 north-east and 330 north-west.
     */
    public final double computeLineAngle(Coordinate p1, Coordinate p2) {
        double offsetX = Math.abs(p1.getLongitude() - p2.getLongitude());
        double offsetY = Math.abs(p1.getLatitude() - p2.getLatitude());
        double hypotenuseLength = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
        double calculation = offsetY / hypotenuseLength;
        double arcsin = Math.asin(calculation);
        // Dividing by π and multiplying by 180 below turns radians into degrees, and the float
        // cast before Math.round rounds the angle to the nearest whole degree.
        double angleRadians = arcsin / Math.PI;
        double conversion = 180.0;
        double roundedDegrees = Math.round((float) (angleRadians * 180.0));
        double finalAngle;
        finalAngle = roundedDegrees;
        if (p2.getLatitude() > p1.getLatitude() && p2.getLongitude() < p1.getLongitude()) {
            finalAngle = 90.0 - roundedDegrees + 270.0;
        }

        if (p2.getLatitude() < p1.getLatitude() && p2.getLongitude() > p1.getLongitude()) {
            finalAngle = 90.0 - roundedDegrees + 90.0;
        }

        if (p2.getLatitude() > p1.getLatitude() && p2.getLongitude() > p1.getLongitude()) {
            finalAngle = roundedDegrees + conversion;
        }

        if (p2.getLatitude() == p1.getLatitude()) {
            finalAngle = p2.getLongitude() > p1.getLongitude() ? conversion : 0.0;
        }

        if (p2.getLongitude() == p1.getLongitude()) {
            finalAngle = p2.getLatitude() > p1.getLatitude() ? 270.0 : 90.0;
        }

        return finalAngle;
    }

    /**
     * Quadrant mapping in the computeBearing convention, applied to the value from
     * VirtualStickManager.distanceBetween; computeCornerPoint uses it for the headings it
     * averages.
     */
    public final double computeSegmentHeading(Coordinate p1, Coordinate p2) {
        double distance = VirtualStickManager.getInstance().bearingBetweenCoordinates(p1, p2);
        double finalAngle;
        finalAngle = distance;
        if (p2.getLatitude() > p1.getLatitude() && p2.getLongitude() < p1.getLongitude()) {
            finalAngle = 270.0 + distance;
        }

        if (p2.getLatitude() < p1.getLatitude() && p2.getLongitude() < p1.getLongitude()) {
            finalAngle = 90.0 - distance;
        }

        if (p2.getLatitude() < p1.getLatitude() && p2.getLongitude() > p1.getLongitude()) {
            finalAngle = 90.0 + distance;
        }

        if (p2.getLatitude() > p1.getLatitude() && p2.getLongitude() > p1.getLongitude()) {
            finalAngle = 90.0 - distance + 180.0;
        }

        if (p2.getLatitude() == p1.getLatitude()) {
            finalAngle = p2.getLongitude() > p1.getLongitude() ? 180.0 : 0.0;
        }

        if (p2.getLongitude() == p1.getLongitude()) {
            finalAngle = p2.getLatitude() > p1.getLatitude() ? 270.0 : 90.0;
        }

        return finalAngle;
    }

    /**
     * Wraps Encoder.nativeC2, which receives the application context and eight line values. A
     * result is used only when it is an array of exactly two values, read as latitude then
     * longitude; anything else becomes null, which callers treat as no crossing.
     */
    public final Coordinate computeGeoPoint(double param1, double param2, double param3, double shootingAngle, double param5, double param6, double param7, double param8) {
        Coordinate cenPoint = null;
        double[] results = Encoder.nativeC2(AppContext.getContext(), param1, param2, param3, shootingAngle, param5, param6, param7, param8);
        if (results != null && results.length == 2) {
            cenPoint = new Coordinate(results[0], results[1]);
        }

        return cenPoint;
    }

    /**
     * Single wrap into 0..360, as in normalizeAngle; enough for a heading turned by ±90 from a
     * value in 0..360.
     */
    public final double wrapDegrees(double value) {
        if (value > 360.0) {
            value -= 360.0;
        }

        if (value < 0.0) {
            value += 360.0;
        }

        return value;
    }

    /**
     * Turns config.getWaypoints() into mission items in config.getWaypointMap(), with the camera
     * heading fixed for the whole mission or, for COURSE_ALIGNED, following each line. Each
     * point's actions depend on whether it starts a line, continues one, ends one or stands alone,
     * judged by comparing pathIndex with its neighbours. After each point but the last, extra
     * items are inserted before the next point: photo stops at area spacing in hover mode, or
     * capture points when a leg is longer than 500.
     */
    public void buildAreaWaypointsWithHeading(Activity activity, AreaPathMissionConfig config) {
        long stamp = System.currentTimeMillis();
        config.getWaypointMap().clear();
        if (config.getWaypoints().size() < 2) {
            return;
        }
        // Hover mode takes single photos at points; any other capture mode runs a continuous
        // capture from a line's first point to its last.
        boolean takeAtPoint = config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT;

        int waypointIndex;
        // One heading for all points in the fixed modes: the first segment's heading for
        // PARALLEL_TO_MAIN_PATH and the negated course for PERPENDICULAR_TO_COURSE; COURSE_ALIGNED
        // sets a heading per point further down.
        if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH) {
            waypointIndex = this.computeFirstSegmentHeading(config);
        } else if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE) {
            waypointIndex = this.invertAngle((int) config.getStartDistance());
        } else {
            waypointIndex = -90;
        }

        for (int i = 0; i < config.getWaypoints().size(); ++i) {
            PathPoint point = config.getWaypoints().get(i);
            Waypoint2 pointModel = new Waypoint2();
            pointModel.location = point.toLatLng2();
            // The heading field carries the flight height and speed the gimbal pitch, as in every
            // builder here, while the chosen heading goes into waypointIndex.
            pointModel.heading = (float) config.getFlightAltitude();
            pointModel.speed = config.getGimbalPitch();
            if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH || config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE) {
                pointModel.waypointIndex = waypointIndex;
            }

            // Items are numbered from the current map size, so the stops inserted after the
            // previous point already hold the numbers just before this one.
            int itemIndex = config.getWaypointMap().size() + 1;
            MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);

            String key = this.buildWaypointKey(activity, itemIndex);
            config.getWaypointMap().put(key, itemModel);
            List<PathPoint> waypoints = config.getWaypoints();
            WaypointAction2 action;
            if (i == 0) {
                PathPoint nextPoint = waypoints.get(i + 1);
                if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                    pointModel.waypointIndex = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, nextPoint.coordinate);
                }
                // The first point always turns the aircraft to its heading before shooting.
                pointModel.addAction(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, pointModel.waypointIndex));

                // A single photo when hovering or when the first point is alone on its line;
                // otherwise a photo plus the start of continuous capture.
                if (takeAtPoint || point.pathIndex != nextPoint.pathIndex) {
                    action = this.createTakePhotoAction();
                } else {
                    pointModel.addAction(this.createTakePhotoAction());
                    action = this.createCaptureAction(config);
                }

                pointModel.addAction(action);
            } else if (i == waypoints.size() - 1) {
                PathPoint currPoint = config.getWaypoints().get(i - 1);
                if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                    int courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(currPoint.coordinate, point.coordinate);
                    pointModel.waypointIndex = courseAngle;
                }

                // Continuous capture is stopped only when the last point ends a line that was
                // being captured.
                if (!takeAtPoint && point.pathIndex == currPoint.pathIndex) {
                    pointModel.addAction(this.createStopMultipleAction());
                }

                action = this.createTakePhotoAction();
                pointModel.addAction(action);
            } else {
                PathPoint currPoint = config.getWaypoints().get(i - 1);
                PathPoint nextPoint = config.getWaypoints().get(i + 1);
                int courseAngleForCurrPoint = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(currPoint.coordinate, point.coordinate);
                int courseAngleForNextPoint = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, nextPoint.coordinate);
                // Four cases by neighbours: inside a line, a line's start (rotate to the new line,
                // photo, start capture), a line's end (stop capture, photo, rotate towards the
                // next line) and a lone point (photo only).
                if (point.pathIndex == nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForNextPoint;
                    }

                    if (takeAtPoint) {
                        action = this.createTakePhotoAction();
                    } else {
                        action = this.createCaptureAction(config);
                    }
                    pointModel.addAction(action);
                } else if (point.pathIndex == nextPoint.pathIndex && point.pathIndex != currPoint.pathIndex) {
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForCurrPoint;
                        pointModel.addAction(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, courseAngleForNextPoint));
                    }

                    pointModel.addAction(this.createTakePhotoAction());
                    if (!takeAtPoint) {
                        action = this.createCaptureAction(config);
                        pointModel.addAction(action);
                    }
                } else if (point.pathIndex != nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                    if (!takeAtPoint) {
                        pointModel.addAction(this.createStopMultipleAction());
                    }

                    pointModel.addAction(this.createTakePhotoAction());
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForCurrPoint;
                        action = new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, courseAngleForNextPoint);
                        pointModel.addAction(action);
                    }
                } else {
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForNextPoint;
                    }

                    action = this.createTakePhotoAction();
                    pointModel.addAction(action);
                }
            }

            // Hover photo stops between this point and the next at area spacing;
            // buildIntermediatePhotos returns nothing when the two points are on different lines,
            // so the moves between lines get no stops.
            if (takeAtPoint && i != config.getWaypoints().size() - 1) {
                List<Waypoint2> intermediatePoints = this.buildIntermediatePhotos(point, config.getWaypoints().get(i + 1), this.getAreaSpacing(config), config);

                for (Waypoint2 p : intermediatePoints) {
                    p.addAction(this.createTakePhotoAction());
                    int pointIndex = config.getWaypointMap().size() + 1;
                    config.getWaypointMap().put(this.buildWaypointKey(activity, pointIndex), new MissionWaypoint(p, false, pointIndex));
                }
            } else if (!takeAtPoint && i != config.getWaypoints().size() - 1) {
                PathPoint nextPoint = config.getWaypoints().get(i + 1);
                double distance = MapGeoHelper.distanceMeters(point.toLatLng(), nextPoint.toLatLng());
                // Example: a 1200 leg gives (int)(1200 / 500) + 1 = 3 parts of 400, and
                // buildIntermediatePhotos then places two points at 400 and 800, each carrying the
                // capture action.
                if (distance > 500.0) {
                    // split long legs into equal parts of at most 500 m
                    List<Waypoint2> intermediatePoints = this.buildIntermediatePhotos(point, nextPoint, distance / ((int) (distance / 500.0) + 1), config);

                    for (Waypoint2 p : intermediatePoints) {
                        p.addAction(this.createCaptureAction(config));
                        int pointIndex = config.getWaypointMap().size() + 1;
                        config.getWaypointMap().put(this.buildWaypointKey(activity, pointIndex), new MissionWaypoint(p, false, pointIndex));
                    }
                }
            }
        }
    }

    /**
     * Sweep-line generator that also writes its result into the config: the zigzag-sorted
     * crossings replace config.getWaypoints(), altitudeStep ends as the number of lines that hit
     * the polygon, and the same crossings are returned as plain coordinates in flight order. The
     * line walk matches generatePathPoints.
     */
    public List<Coordinate> generateSweepPoints(AreaPathMissionConfig config) {
        List<Coordinate> packedPoints = new ArrayList<>();
        if (config.getAreaPoints().size() < 3) {
            return packedPoints;
        }
        Coordinate center = this.computeReferencePoint(config);
        if (center == null) {
            return packedPoints;
        }
        double angle = config.getStartDistance();
        boolean horizontal = false;
        if (angle == 90.0 || angle == 270.0) {
            horizontal = true;
        }

        double spacedDistance = this.computeLineSpacing(config, center);
        double slope = horizontal ? 0.0 : Math.tan(Math.toRadians(angle));
        double y = horizontal ? 0.0 : center.getLatitude() - center.getLongitude() * slope;
        config.setAltitudeStep(1);
        List<PathPoint> mixedPoints = new ArrayList<>();
        int crossCount = 0;
        double round = 0.0;
        double crossValue = 1.0;
        while (true) {
            double offset = Math.abs(round) * crossValue * spacedDistance;
            // 单条线与多边形相交点
            List<PathPoint> crossPoints = this.findLineIntersections(config, slope, y + offset, center.getLongitude() + offset, round);
            if (crossPoints.size() == 0) {
                config.setAltitudeStep(config.getAltitudeStep() + (int) Math.abs(round) - 1);
                if (crossValue != 1.0) {
                    config.getWaypoints().clear();
                    // sortPathPoints sorts mixedPoints in place and returns it, so the coordinates
                    // copied below follow the same order.
                    config.getWaypoints().addAll(this.sortPathPoints(config, mixedPoints, crossCount, (int) (round + 1.0)));
                    for (PathPoint p : mixedPoints) {
                        packedPoints.add(p.coordinate);
                    }
                    return packedPoints;
                }
                crossValue = -1.0;
                crossCount = (int) (round - 1.0);
                round = -1.0;
            } else {
                if (crossValue == 1.0) {
                    ++round;
                } else {
                    --round;
                }

                mixedPoints.addAll(crossPoints);
            }
        }
    }

    /**
     * Course-aligned variant of buildAreaWaypointsWithHeading: every point's heading comes from
     * its line segment, points inside a line get no action in capture mode because the capture
     * started at the line's first point keeps running, and hover photo stops are interpolated
     * inline instead of through buildIntermediatePhotos.
     */
    public void buildAreaWaypoints(Activity activity, AreaPathMissionConfig config) {
        long stamp = System.currentTimeMillis();
        config.getWaypointMap().clear();
        if (config.getWaypoints().size() < 2) {
            return;
        }
        //悬停拍照
        boolean takeAtPoint = config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT;

        for (int i = 0; i < config.getWaypoints().size(); ++i) {
            PathPoint point = config.getWaypoints().get(i);
            Waypoint2 pointModel = new Waypoint2();
            pointModel.location = point.toLatLng2();
            pointModel.heading = (float) config.getFlightAltitude();
            pointModel.speed = config.getGimbalPitch();

            int itemIndex = config.getWaypointMap().size() + 1;
            MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);

            String key = this.buildWaypointKey(activity, itemIndex);
            config.getWaypointMap().put(key, itemModel);
            List<PathPoint> waypoints = config.getWaypoints();
            WaypointAction2 action;
            if (i == 0) {
                PathPoint nextPoint = waypoints.get(i + 1);
                int courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, nextPoint.coordinate);
                pointModel.waypointIndex = courseAngle;
                if (takeAtPoint || point.pathIndex != nextPoint.pathIndex) {
                    action = this.createTakePhotoAction();
                } else {
                    pointModel.addAction(this.createTakePhotoAction());//拍照
                    action = this.createCaptureAction(config);//图像采集
                }

                pointModel.addAction(action);
            } else if (i == waypoints.size() - 1) {
                PathPoint currPoint = config.getWaypoints().get(i - 1);
                int courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(currPoint.coordinate, point.coordinate);
                pointModel.waypointIndex = courseAngle;
                if (!takeAtPoint && point.pathIndex == currPoint.pathIndex) {
                    pointModel.addAction(this.createStopMultipleAction());//停止采集
                }

                action = this.createTakePhotoAction();
                pointModel.addAction(action);
            } else {
                PathPoint currPoint = config.getWaypoints().get(i - 1);
                PathPoint nextPoint = config.getWaypoints().get(i + 1);
                int courseAngleForCurrPoint = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(currPoint.coordinate, point.coordinate);
                int courseAngleForNextPoint = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, nextPoint.coordinate);
                if (point.pathIndex == nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                    pointModel.waypointIndex = courseAngleForNextPoint;
                    if (takeAtPoint) {
                        action = this.createTakePhotoAction();
                        pointModel.addAction(action);
                    }

                } else if (point.pathIndex != nextPoint.pathIndex || point.pathIndex == currPoint.pathIndex) {
                    // With the both-neighbours-on-this-line case handled above, the enclosing
                    // branch covers a line end and a lone point, and the final else is a line
                    // start; this test picks out the line end.
                    if (point.pathIndex != nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                        //采集，停止，转向（准备下一条线）
                        if (!takeAtPoint) {
                            pointModel.addAction(this.createStopMultipleAction());
                        }

                        pointModel.addAction(this.createTakePhotoAction());
                        pointModel.waypointIndex = courseAngleForCurrPoint;

                        action = new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, courseAngleForNextPoint);
                    } else {
                        pointModel.waypointIndex = courseAngleForNextPoint;
                        action = this.createTakePhotoAction();
                    }
                    pointModel.addAction(action);
                } else {
                    //转向，拍照，采集
                    pointModel.waypointIndex = courseAngleForCurrPoint;
                    pointModel.addAction(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, courseAngleForNextPoint));
                    pointModel.addAction(this.createTakePhotoAction());//拍

                    if (!takeAtPoint) {
                        action = this.createCaptureAction(config);//采集
                        pointModel.addAction(action);
                    }
                }
            }

            // Inline hover stops between two points of the same line, placed at area spacing.
            if (takeAtPoint && i != config.getWaypoints().size() - 1) {
                int nextIndex = i + 1;
                PathPoint point2 = config.getWaypoints().get(nextIndex);
                if (point.pathIndex == point2.pathIndex) {
                    int courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, point2.coordinate);
                    double spacing = this.getAreaSpacing(config);
                    double distance = MapGeoHelper.distanceMeters(point.toLatLng(), point2.toLatLng());
                    double angle = config.getStartDistance();
                    // the second grid of a double grid (twice altitudeStep points) runs at the rotated course
                    if (nextIndex >= config.getWaypoints().size() - config.getAltitudeStep() * 2) {
                        angle = rotateBy90Degrees(config.getStartDistance());
                    }
                    int segmentsCount;
                    // Number of pieces: a leg of 100 with spacing 30 gives ceil(3.33) = 4 pieces
                    // of 25, so three stops at 25, 50 and 75; a leg no longer than the spacing
                    // gets none.
                    if (distance > spacing) {
                        segmentsCount = (int) Math.ceil(distance / spacing);
                    } else {
                        segmentsCount = 0;
                    }

                    if (segmentsCount > 0) {
                        double _stepDistance = distance / segmentsCount;

                        for (int j = 1; j < segmentsCount; ++j) {
                            // Each stop moves the fraction j / segmentsCount of the latitude and
                            // longitude differences, in the direction of the next point.
                            double longitudeSign = point.coordinate.getLongitude() < point2.coordinate.getLongitude() ? 1.0D : -1.0D;
                            double latitudeSign = point.coordinate.getLatitude() < point2.coordinate.getLatitude() ? 1.0D : -1.0D;
                            // On an axis-aligned course one coordinate is frozen: 90 or 270 keeps
                            // the starting longitude, and 0, 180 or 360 keeps the starting
                            // latitude.
                            if (angle != 90.0 && angle != 270.0) {
                                if (angle == 0.0 || angle == 180.0 || angle == 360.0) {
                                    latitudeSign = 0.0D;
                                }
                            } else {
                                longitudeSign = 0.0D;
                            }

                            double latitude = latitudeSign * _stepDistance * j / distance * Math.abs(point.coordinate.getLatitude() - point2.coordinate.getLatitude());
                            latitude = point.coordinate.getLatitude() + latitude;
                            double longitude = longitudeSign * _stepDistance * j / distance * Math.abs(point.coordinate.getLongitude() - point2.coordinate.getLongitude());
                            longitude = point.coordinate.getLongitude() + longitude;
                            double latLongDistance = MapGeoHelper.distanceMeters(point.toLatLng(), new LatLng(latitude, longitude));
                            // Only stops strictly nearer than the next point are kept.
                            if (latLongDistance < distance) {
                                Waypoint2 photoModel = new Waypoint2();
                                photoModel.location = new LatLng2(latitude, longitude);
                                photoModel.speed = config.getGimbalPitch();
                                photoModel.waypointIndex = courseAngle;
                                photoModel.heading = (float) config.getFlightAltitude();
                                photoModel.addAction(this.createTakePhotoAction());
                                int photoIndex = config.getWaypointMap().size() + 1;
                                config.getWaypointMap().put(this.buildWaypointKey(activity, photoIndex), new MissionWaypoint(photoModel, false, photoIndex));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the same sweep lines as generatePathPoints but also returns line geometry: each line's
     * intercepts, slope and signed number go into a ScanLine, together with the crossing
     * coordinates, the two boundary line numbers and the course. With keepEmptyLines the first
     * missing line on each side is recorded as well and counted in altitudeStep. The crossings are
     * sorted into config.getWaypoints(), so the config's waypoints and altitudeStep are
     * overwritten.
     */
    public ScanResult computeScanLines(AreaPathMissionConfig config, boolean keepEmptyLines) {
        double angle = config.getStartDistance();
        List<PathPoint> crossPoints = new ArrayList<>();
        List<ScanLine> scanLines = new ArrayList<>();
        List<Coordinate> coords = new ArrayList<>();
        int startIndex = 0;
        int endIndex = 0;
        if (config.getAreaPoints().size() >= 3) {
            Coordinate center = this.computeReferencePoint(config);
            if (center != null) {
                // Slope is forced to exactly 0 at the axis angles, since tan of 180 or 360 degrees
                // is only close to zero in floating point; the y intercept is dropped only in the
                // 90/270 case.
                boolean vertical = angle == 90.0 || angle == 270.0;
                boolean horizontal = angle == 0.0 || angle == 180.0 || angle == 360.0;
                double spacing = this.computeLineSpacing(config, center);
                double slope;
                if (!vertical && !horizontal) {
                    slope = Math.tan(Math.toRadians(angle));
                } else {
                    slope = 0.0;
                }
                double yIntercept = vertical ? 0.0 : center.getLatitude() - center.getLongitude() * slope;
                config.setAltitudeStep(1);
                double lineSeqNum = 0.0;
                double direction = 1.0;
                while (true) {
                    double offset = Math.abs(lineSeqNum) * direction * spacing;
                    double currYIntercept = yIntercept + offset;
                    double currXIntercept = center.getLongitude() + offset;
                    List<PathPoint> results = this.findLineIntersections(config, slope, currYIntercept, currXIntercept, lineSeqNum);
                    if (keepEmptyLines || results.size() > 0) {
                        scanLines.add(new ScanLine(currYIntercept, slope, currXIntercept, (int) lineSeqNum));
                    }
                    if (results.size() == 0) {
                        // A miss adds |line number| to altitudeStep, or one less when empty lines
                        // are not kept, which matches the lines recorded above.
                        int step = (int) Math.abs(lineSeqNum);
                        if (!keepEmptyLines) {
                            step--;
                        }
                        config.setAltitudeStep(config.getAltitudeStep() + step);
                        if (direction != 1.0) {
                            // Boundary line numbers: without empty lines, hits on 0..2 and -1..-2
                            // give startIndex 2 and endIndex -2; with empty lines the misses are
                            // included, giving 3 and -3.
                            endIndex = keepEmptyLines ? (int) lineSeqNum : (int) (lineSeqNum + 1.0);
                            config.setWaypoints(this.sortPathPoints(config, crossPoints, startIndex, endIndex));
                            for (PathPoint p : crossPoints) {
                                coords.add(p.coordinate);
                            }
                            break;
                        }
                        startIndex = keepEmptyLines ? (int) lineSeqNum : (int) (lineSeqNum - 1.0);
                        lineSeqNum = -1.0;
                        direction = -1.0;
                    } else {
                        lineSeqNum = direction == 1.0 ? lineSeqNum + 1.0 : lineSeqNum - 1.0;
                        crossPoints.addAll(results);
                    }
                }
                return new ScanResult(scanLines, coords, startIndex, endIndex, angle);
            }
        }
        return new ScanResult(scanLines, coords, 0, 0, angle);
    }

    /**
     * Offsets the facade polyline sideways by the configured distance and builds facade points for
     * each offset segment in turn. buildFacadeLinePoints continues line numbering from
     * altitudeStep and appends to config.getWaypoints(), so both are reset here first and segments
     * follow one another in order. With fewer than two area points the result is empty, though the
     * waypoints have already been cleared.
     */
    public List<Coordinate> buildFacadeRoute(FacadeMissionConfig config) {
        config.setAltitudeStep(0);
        config.getWaypoints().clear();
        Map<Integer, Coordinate> areaPoints = config.getAreaPoints();
        if (areaPoints != null && areaPoints.size() >= 2) {
            List<Coordinate> result = new ArrayList<>();
            List<Coordinate> cornerPoints = new ArrayList<>();
            // The flag passed on to computeCornerPoint is true for the right acquisition
            // direction; it decides which side of the polyline every corner moves to.
            boolean useLeftBase = config.getAcquisitionDirection() == AcquisitionDirection.right;
            for (int i = 0; i < areaPoints.size(); i++) {
                Coordinate prePoint;
                Coordinate currPoint;
                Coordinate postPoint;
                if (i == 0) {
                    prePoint = null;
                    currPoint = areaPoints.get(i);
                    postPoint = areaPoints.get(i + 1);
                } else if (i == areaPoints.size() - 1) {
                    prePoint = areaPoints.get(i - 1);
                    currPoint = areaPoints.get(i);
                    postPoint = null;
                } else {
                    prePoint = areaPoints.get(i - 1);
                    currPoint = areaPoints.get(i);
                    postPoint = areaPoints.get(i + 1);
                }
                cornerPoints.add(this.computeCornerPoint(prePoint, currPoint, postPoint, config.getShootDistance(), useLeftBase));
            }
            List<Coordinate> segment = new ArrayList<>();
            // Each consecutive pair of offset corners forms one segment; buildFacadeLinePoints
            // creates new coordinates from the list and keeps no reference to it, so one list is
            // reused for every pair.
            for (int i = 0; i < cornerPoints.size(); i++) {
                if (i != cornerPoints.size() - 1) {
                    segment.clear();
                    segment.add(cornerPoints.get(i));
                    segment.add(cornerPoints.get(i + 1));
                    result.addAll(this.buildFacadeLinePoints(config, segment));
                }
            }
            return result;
        }
        return new ArrayList<>();
    }

    /**
     * Sine of half the field of view, for example about 0.669 for 84 degrees.
     */
    public double computeHalfFovSine() {
        return Math.sin(Math.toRadians(this.getCurrentAircraftSpec().fieldOfView / 2.0));
    }

    /**
     * Turns sorted facade points into mission items. Each point keeps its own altitude, carried in
     * the heading field, and its own heading, and a rotate action is added whenever the heading
     * changes. Actions follow the same start, middle, end and lone-point cases as the area
     * builders, and between two points of one line extra items are inserted: at horizontal spacing
     * in hover mode, or in pieces of at most 500 when a capture leg is longer than that. Row
     * routes interpolate latitude and longitude; column routes interpolate altitude at one spot.
     */
    public void buildFacadeWaypoints(Activity activity, FacadeMissionConfig config) {
        config.getWaypointMap().clear();
        float gimbalPitch = config.getGimbalPitch();
        List<WaypointAction2> pendingActions = new ArrayList<>();
        boolean takeAtPoint = config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT;
        boolean parallelRoute = config.getPathMode() == FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE;
        List<PathPoint> waypoints = config.getWaypoints();
        int lastHeading = 0;
        for (int i = 0; i < waypoints.size(); i++) {
            PathPoint point = waypoints.get(i);
            int heading = point.coordinate.getCode();
            Waypoint2 pointModel = new Waypoint2();
            pointModel.location = new LatLng2(point.coordinate.getLatitude(), point.coordinate.getLongitude());
            pointModel.heading = (float) point.coordinate.getAltitude();
            pointModel.speed = gimbalPitch;
            pointModel.waypointIndex = heading;
            if (heading != lastHeading && i != 0) {
                pointModel.actions.add(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, heading));
                lastHeading = heading;
            }
            if (i == 0) {
                PathPoint nextPoint = waypoints.get(i + 1);
                pointModel.actions.add(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, heading));
                pointModel.actions.add(this.createTakePhotoAction());
                // In capture mode the first point always starts the continuous capture; in hover
                // mode it adds that action only when the point is alone on its line.
                if (!takeAtPoint || point.pathIndex != nextPoint.pathIndex) {
                    pointModel.actions.add(this.createCaptureAction(config));
                }
                lastHeading = heading;
            } else if (i != waypoints.size() - 1) {
                PathPoint currPoint = waypoints.get(i - 1);
                PathPoint nextPoint = waypoints.get(i + 1);
                if (point.pathIndex == nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                    pointModel.actions.add(takeAtPoint ? this.createTakePhotoAction() : this.createCaptureAction(config));
                } else if (point.pathIndex != nextPoint.pathIndex || point.pathIndex == currPoint.pathIndex) {
                    if (point.pathIndex != nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex && !takeAtPoint) {
                        pointModel.actions.add(this.createStopMultipleAction());
                    }
                    pointModel.actions.add(this.createTakePhotoAction());
                } else {
                    pointModel.actions.add(this.createTakePhotoAction());
                    if (!takeAtPoint) {
                        pointModel.actions.add(this.createCaptureAction(config));
                    }
                }
            } else {
                PathPoint currPoint = waypoints.get(i - 1);
                if (!takeAtPoint && point.pathIndex == currPoint.pathIndex) {
                    pointModel.actions.add(this.createStopMultipleAction());
                }
                pointModel.actions.add(this.createTakePhotoAction());
            }
            int itemIndex = config.getWaypointMap().size() + 1;
            MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
            config.getWaypointMap().put(this.buildWaypointKey(activity, itemIndex), itemModel);
            if (i != waypoints.size() - 1) {
                PathPoint nextPoint = config.getWaypoints().get(i + 1);
                // Extra items go between points of one line always in hover mode, and in capture
                // mode only for legs longer than 500.
                if (point.pathIndex == nextPoint.pathIndex && (takeAtPoint || !takeAtPoint && MapGeoHelper.computeDistance(point.coordinate, nextPoint.coordinate) > 500.0F)) {
                    double spacing;
                    if (takeAtPoint) {
                        spacing = this.getFacadeHorizontalSpacing(config);
                    } else {
                        spacing = 500.0;
                    }
                    pendingActions.add(takeAtPoint ? this.createTakePhotoAction() : this.createCaptureAction(config));
                    if (parallelRoute) {
                        this.iterateBetweenPoints(point.coordinate, nextPoint.coordinate, spacing,
                                (latitude, longitude) -> this.addFacadeLineWaypoint(point, heading, gimbalPitch, takeAtPoint, config, activity, latitude, longitude));
                    } else {
                        this.iterateAlongLine(point.coordinate, spacing, (float) point.coordinate.getAltitude(), (float) nextPoint.coordinate.getAltitude(),
                                (latitude, longitude, altitude) -> this.addFacadeVerticalWaypoint(heading, gimbalPitch, takeAtPoint, config, activity, latitude, longitude, altitude));
                    }
                }
            }
        }
    }

    /**
     * Returns the values Encoder.nativeC1 gives for one polygon edge from its two endpoints;
     * findLineIntersections reads the first three.
     */
    public final double[] computeNativeSegment(Coordinate p1, Coordinate p2) {
        return Encoder.nativeC1(AppContext.getContext(), p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude());
    }

    /**
     * Returns six points tracing a square around the centre: the midpoint of one side at radius in
     * the startAngle direction, the four corners at radius × √2 at 45-degree offsets, and the
     * starting midpoint again to close the loop. With startAngle 90 the directions are 90, 135,
     * 225, 315, 45 and 90.
     */
    public final List<Coordinate> buildCirclePoints(Coordinate center, int startAngle, double radius) {
        List<Coordinate> result = new ArrayList<>();
        double diagonal = Math.sqrt(2.0 * radius * radius);
        for (int side = 0; side < 4; side++) {
            int sideStart = startAngle + side * 90;
            // A sum of exactly 360 is kept as 360 rather than 0; both give the same direction in
            // offsetPointByAngle.
            double startDegrees = sideStart == 360 ? 360.0 : sideStart % 360;
            int sideEnd = startAngle + (side + 1) * 90;
            double endDegrees = sideEnd == 360 ? 360.0 : sideEnd % 360;
            double cornerDegrees = 45.0 + startDegrees;
            double cornerAngle = cornerDegrees == 360.0 ? 360.0 : cornerDegrees % 360.0;
            if (side == 0) {
                result.add(this.offsetPointByAngle(center, startDegrees, radius));
            }
            result.add(this.offsetPointByAngle(center, cornerAngle, diagonal));
            if (side == 3) {
                result.add(this.offsetPointByAngle(center, endDegrees, radius));
            }
        }
        return result;
    }

    /**
     * Direction of the line through the point at index, folded into 0..180 so that both flight
     * directions along a line give the same value; 270 becomes 90. A lone point inside the route
     * gets 0. At least two waypoints are needed, since the first index reads its successor.
     */
    public final double computeLineCourse(int index, AreaPathMissionConfig config) {
        PathPoint prev = null;
        PathPoint next = null;
        if (index != 0) {
            prev = config.getWaypoints().get(index - 1);
        }
        PathPoint current = config.getWaypoints().get(index);
        if (index != config.getWaypoints().size() - 1) {
            next = config.getWaypoints().get(index + 1);
        }
        double angle;
        if (index == 0) {
            angle = this.computeBearing(next.coordinate, current.coordinate);
        } else if (index != config.getWaypoints().size() - 1 && current.pathIndex != prev.pathIndex) {
            if (current.pathIndex == next.pathIndex) {
                angle = this.computeBearing(next.coordinate, current.coordinate);
            } else {
                angle = 0.0;
            }
        } else {
            angle = this.computeBearing(current.coordinate, prev.coordinate);
        }
        return angle > 180.0 ? angle - 180.0 : angle;
    }

    /**
     * Builds the facade grid for one wall segment. The camera heading is the segment's course
     * turned by +90 for the right acquisition direction and -90 otherwise, kept within -180..180.
     * Row mode stacks horizontal rows at vertical spacing between the minimum and maximum heights;
     * column mode places columns along the segment, each with a point at the minimum and one at
     * the maximum height. Line numbers continue from altitudeStep, which is updated, and the
     * sorted points are appended to config.getWaypoints() as well as returned.
     */
    public final List<Coordinate> buildFacadeLinePoints(FacadeMissionConfig config, List<Coordinate> points) {
        List<Coordinate> result = new ArrayList<>();
        if (points.size() < 2) {
            return result;
        }
        Map<PathPoint, Integer> pointPositionMap = new HashMap<>();
        Map<Double, Integer> reverseMap = new HashMap<>();
        int lineCount = config.getAltitudeStep();
        double maxHeight = config.getMaxFlightAltitude();
        double minHeight = config.getMinFlightAltitude();
        List<PathPoint> resultPathPoints = new ArrayList<>();
        int heading = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(points.get(0), points.get(1));
        if (config.getAcquisitionDirection() == AcquisitionDirection.right) {
            heading += 90;
        } else {
            heading -= 90;
        }
        // Example: a course of 120 turned by +90 gives 210, stored as -150.
        if (heading > 180) {
            heading -= 360;
        } else if (heading < -180) {
            heading += 360;
        }
        if (config.getPathMode() == FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE) {
            double verticalSpacing = this.getFacadeVerticalSpacing(config);
            int heightIndex = 0;
            double height = 0.0;
            // Worked heights: minimum 10, maximum 40 and spacing 8 give rows at 18, 26 and 34,
            // stopping because 42 is not below 40; when even the first row would not be below the
            // maximum, as with minimum 10 and maximum 15, a single row at 12.5 is used.
            while (true) {
                lineCount++;
                if (height == 0.0) {
                    height = minHeight + verticalSpacing;
                    if (!(height < maxHeight)) {
                        height = (minHeight + maxHeight) / 2.0;
                    }
                } else {
                    height += verticalSpacing;
                }
                // Row index for each height, read back by compareFacadePoints to alternate the row
                // direction.
                reverseMap.put(height, heightIndex);
                for (int i = 0; i < points.size(); i++) {
                    Coordinate coordinate = new Coordinate(points.get(i).getLatitude(), points.get(i).getLongitude(), height);
                    coordinate.setCode(heading);
                    PathPoint point = new PathPoint(coordinate, lineCount);
                    resultPathPoints.add(point);
                    pointPositionMap.put(point, i);
                }
                if (!(height + verticalSpacing < maxHeight)) {
                    break;
                }
                heightIndex++;
            }
        } else {
            double horizontalSpacing = this.getFacadeHorizontalSpacing(config);
            // Column mode uses only two heights, so the lookup table holds just these two.
            reverseMap.put(minHeight, 0);
            reverseMap.put(maxHeight, 1);
            for (int i = 0; i < points.size(); i++) {
                if (i != points.size() - 1) {
                    Coordinate start = points.get(i);
                    Coordinate end = points.get(i + 1);
                    double distance = MapGeoHelper.computeDistance(start, end);
                    // Pieces along the segment, without counting an exact multiple twice: 50 with
                    // spacing 10 gives 4 pieces and 5 columns 12.5 apart, 55 gives 5 pieces and 6
                    // columns 11 apart. A segment shorter than the spacing gives 0 pieces; the j
                    // == 0 branch then makes a single column at the start and the step values are
                    // never used.
                    int segmentsCount = distance % horizontalSpacing == 0.0 ? (int) (distance / horizontalSpacing) - 1 : (int) (distance / horizontalSpacing);
                    double latStep = (end.getLatitude() - start.getLatitude()) / segmentsCount;
                    double lonStep = (end.getLongitude() - start.getLongitude()) / segmentsCount;
                    for (int j = 0; j <= segmentsCount; j++) {
                        lineCount++;
                        Coordinate bottom;
                        Coordinate top;
                        if (j == 0) {
                            bottom = new Coordinate(start.getLatitude(), start.getLongitude(), minHeight);
                            top = new Coordinate(start.getLatitude(), start.getLongitude(), maxHeight);
                        } else if (j == segmentsCount) {
                            bottom = new Coordinate(end.getLatitude(), end.getLongitude(), minHeight);
                            top = new Coordinate(end.getLatitude(), end.getLongitude(), maxHeight);
                        } else {
                            double latitude = start.getLatitude() + latStep * j;
                            double longitude = start.getLongitude() + j * lonStep;
                            bottom = new Coordinate(latitude, longitude, minHeight);
                            top = new Coordinate(latitude, longitude, maxHeight);
                        }
                        bottom.setCode(heading);
                        top.setCode(heading);
                        PathPoint bottomPoint = new PathPoint(bottom, lineCount);
                        PathPoint topPoint = new PathPoint(top, lineCount);
                        resultPathPoints.add(bottomPoint);
                        resultPathPoints.add(topPoint);
                        // Both points of a column share its position, so compareFacadePoints keeps
                        // them together and orders them by height.
                        pointPositionMap.put(bottomPoint, j);
                        pointPositionMap.put(topPoint, j);
                    }
                }
            }
        }
        config.setAltitudeStep(lineCount);
        // Always sorted from the LeftTop start position.
        this.sortFacadePoints(config, resultPathPoints, pointPositionMap, reverseMap, StartPosition.LeftTop);
        for (PathPoint point : resultPathPoints) {
            result.add(point.coordinate);
        }
        config.getWaypoints().addAll(resultPathPoints);
        return result;
    }

    /**
     * Builds mission items for a route whose lines may each run in their own direction. Before
     * each point the config's course is set to that point's line direction from computeLineCourse,
     * so the heading helpers and the interpolation below use the local line; the course is reset
     * to 0 at the end. Action cases match buildAreaWaypointsWithHeading, with extra checks for
     * points within 0.5 of a neighbour.
     */
    public void buildLinearAreaWaypoints(Activity activity, AreaPathMissionConfig config) {
        long stamp = System.currentTimeMillis();
        config.getWaypointMap().clear();
        if (config.getWaypoints().size() < 2) {
            return;
        }
        boolean takeAtPoint = config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT;

        for (int i = 0; i < config.getWaypoints().size(); ++i) {
            config.setStartDistance(this.computeLineCourse(i, config));
            int waypointIndex;
            if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH) {
                // computeWaypointHeading is called once per index in increasing order here, the
                // order its heading history expects.
                waypointIndex = this.computeWaypointHeading(i, config);
            } else if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE) {
                waypointIndex = this.computePerpendicularHeading(i, config);
            } else {
                waypointIndex = -90;
            }
            PathPoint point = config.getWaypoints().get(i);
            Waypoint2 pointModel = new Waypoint2();
            pointModel.location = point.toLatLng2();
            pointModel.heading = (float) config.getFlightAltitude();
            pointModel.speed = config.getGimbalPitch();
            if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH || config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE) {
                pointModel.waypointIndex = waypointIndex;
            }

            int itemIndex = config.getWaypointMap().size() + 1;
            MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
            config.getWaypointMap().put(this.buildWaypointKey(activity, itemIndex), itemModel);
            List<PathPoint> waypoints = config.getWaypoints();
            WaypointAction2 action;
            if (i == 0) {
                PathPoint nextPoint = waypoints.get(i + 1);
                if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                    pointModel.waypointIndex = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, nextPoint.coordinate);
                }
                if (!takeAtPoint && point.pathIndex == nextPoint.pathIndex) {
                    pointModel.addAction(this.createTakePhotoAction());
                    action = this.createCaptureAction(config);
                } else {
                    action = this.createTakePhotoAction();
                }
                pointModel.addAction(action);
            } else if (i != waypoints.size() - 1) {
                PathPoint currPoint = config.getWaypoints().get(i - 1);
                PathPoint nextPoint = config.getWaypoints().get(i + 1);
                int courseAngleForCurrPoint = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(currPoint.coordinate, point.coordinate);
                int courseAngleForNextPoint = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, nextPoint.coordinate);
                if (point.pathIndex == nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForNextPoint;
                    }
                    if (takeAtPoint) {
                        pointModel.addAction(this.createTakePhotoAction());
                    }
                } else if (point.pathIndex == nextPoint.pathIndex && point.pathIndex != currPoint.pathIndex) {
                    double distance = MapGeoHelper.computeDistance(currPoint.coordinate, point.coordinate);
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        int appliedCourseAngle;
                        // When the previous line ended within 0.5 of this start, the heading
                        // already points along the new line instead of the old one.
                        if (distance > 0.5D) {
                            appliedCourseAngle = courseAngleForCurrPoint;
                        } else {
                            appliedCourseAngle = courseAngleForNextPoint;
                        }

                        pointModel.waypointIndex = appliedCourseAngle;
                        pointModel.addAction(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, courseAngleForNextPoint));
                    }

                    pointModel.addAction(this.createTakePhotoAction());
                    if (!takeAtPoint) {
                        pointModel.addAction(this.createCaptureAction(config));
                    }
                } else if (point.pathIndex != nextPoint.pathIndex && point.pathIndex == currPoint.pathIndex) {
                    if (!takeAtPoint) {
                        pointModel.addAction(this.createStopMultipleAction());
                    }

                    pointModel.addAction(this.createTakePhotoAction());
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForCurrPoint;
                        // No rotate action when the next line starts within 0.5 of this end.
                        if (MapGeoHelper.computeDistance(point.coordinate, nextPoint.coordinate) > 0.5D) {
                            pointModel.addAction(new WaypointAction2(RainbowWaypointActionType.ROTATE_AIRCRAFT, courseAngleForNextPoint));
                        }
                    }
                } else {
                    if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                        pointModel.waypointIndex = courseAngleForNextPoint;
                    }
                    pointModel.addAction(this.createTakePhotoAction());
                }
            } else {
                PathPoint currPoint = config.getWaypoints().get(i - 1);
                if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                    pointModel.waypointIndex = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(currPoint.coordinate, point.coordinate);
                }
                if (!takeAtPoint && point.pathIndex == currPoint.pathIndex) {
                    pointModel.addAction(this.createStopMultipleAction());
                }
                action = this.createTakePhotoAction();
                pointModel.addAction(action);
            }

            if (takeAtPoint && i != config.getWaypoints().size() - 1) {
                PathPoint point2 = config.getWaypoints().get(i + 1);
                if (point.pathIndex == point2.pathIndex) {
                    int courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point.coordinate, point2.coordinate);
                    double spacing = this.getAreaSpacing(config);
                    double distance = MapGeoHelper.distanceMeters(point.toLatLng(), point2.toLatLng());
                    double angle = config.getStartDistance();
                    int segmentsCount;
                    if (distance > spacing) {
                        segmentsCount = (int) Math.ceil(distance / spacing);
                    } else {
                        segmentsCount = 0;
                    }

                    if (segmentsCount > 0) {
                        double _stepDistance = distance / segmentsCount;

                        for (int j = 1; j < segmentsCount; ++j) {
                            double longitudeSign = point.coordinate.getLongitude() < point2.coordinate.getLongitude() ? 1.0D : -1.0D;
                            double latitudeSign = point.coordinate.getLatitude() < point2.coordinate.getLatitude() ? 1.0D : -1.0D;
                            if (angle != 90.0 && angle != 270.0) {
                                if (angle == 0.0 || angle == 180.0 || angle == 360.0) {
                                    latitudeSign = 0.0D;
                                }
                            } else {
                                longitudeSign = 0.0D;
                            }

                            double latitude = latitudeSign * _stepDistance * j / distance * Math.abs(point.coordinate.getLatitude() - point2.coordinate.getLatitude());
                            latitude = point.coordinate.getLatitude() + latitude;
                            double longitude = longitudeSign * _stepDistance * j / distance * Math.abs(point.coordinate.getLongitude() - point2.coordinate.getLongitude());
                            longitude = point.coordinate.getLongitude() + longitude;
                            double latLongDistance = MapGeoHelper.distanceMeters(point.toLatLng(), new LatLng(latitude, longitude));
                            if (latLongDistance < distance) {
                                Waypoint2 photoModel = new Waypoint2();
                                photoModel.location = new LatLng2(latitude, longitude);
                                photoModel.speed = config.getGimbalPitch();
                                // Hover stops take the course-aligned heading of their leg, or the
                                // fixed heading computed for this point in the other modes.
                                if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.COURSE_ALIGNED) {
                                    photoModel.waypointIndex = courseAngle;
                                } else {
                                    photoModel.waypointIndex = waypointIndex;
                                }
                                photoModel.heading = (float) config.getFlightAltitude();
                                photoModel.addAction(this.createTakePhotoAction());
                                int photoIndex = config.getWaypointMap().size() + 1;
                                config.getWaypointMap().put(this.buildWaypointKey(activity, photoIndex), new MissionWaypoint(photoModel, false, photoIndex));
                            }
                        }
                    }
                }
            }
        }
        // The per-point course written above is not kept; the config is left with a course of 0.
        config.setStartDistance(0.0);
    }

    /**
     * Sorts in place and returns the same list, so callers holding the input list see the new
     * order.
     */
    public final List<PathPoint> sortPathPoints(AreaPathMissionConfig config, List<PathPoint> resultPathPoints, int minLine, int maxLine) {
        Collections.sort(resultPathPoints, (p1, p2) -> comparePathPoints(config, minLine, maxLine, p1, p2));

        return resultPathPoints;
    }

    /**
     * Splits a symmetric outline into strip quadrilaterals and chains their routes. Vertex i is
     * paired with vertex n-1-i, and each strip takes vertices i, i+1, n-2-i and n-1-i; with eight
     * vertices the strips are 0-1-6-7, 1-2-5-6 and 2-3-4-5. Each strip is routed by
     * buildRouteWithLines, then strips are joined so that each starts from the end nearer to where
     * the previous one stopped, reversing its points and headings together. The outline and
     * altitudeStep 0 are restored and the joined headings stored as arranged indexes.
     */
    public List<Coordinate> mergeSymmetricRoutes(WaypointArranger arranger) {
        Map<Integer, Coordinate> sourceMap = arranger.getAreaPoints();
        int waypointCount = sourceMap.size();
        List<Map<Integer, Coordinate>> multiWaypointMapContainer = new LinkedList<>();
        List<Double> parallelTanList = new LinkedList<>();

        for (int i = 0; i < waypointCount / 2 - 1; ++i) {
            Map<Integer, Coordinate> waypointMap = new LinkedHashMap<>();
            waypointMap.put(0, sourceMap.get(i));
            waypointMap.put(1, sourceMap.get(i + 1));
            waypointMap.put(2, sourceMap.get(waypointCount - 1 - i - 1));
            waypointMap.put(3, sourceMap.get(waypointCount - 1 - i));
            parallelTanList.add(this.computeBearing(waypointMap.get(0), waypointMap.get(1)));
            multiWaypointMapContainer.add(waypointMap);
        }

        List<List<Coordinate>> multiLineInOrder = new LinkedList<>();
        List<List<Integer>> storedKeyList = new LinkedList<>();

        for (int i = 0; i < multiWaypointMapContainer.size(); ++i) {
            // pointIndexes collects headings during buildRouteWithLines, so it is cleared before
            // each strip and copied right after.
            arranger.getPointIndexes().clear();
            arranger.setAreaPoints(multiWaypointMapContainer.get(i));
            arranger.setAltitudeStep(0);
            multiLineInOrder.add(this.buildRouteWithLines(arranger));
            List<Integer> keyList = new ArrayList<>();
            keyList.addAll(arranger.getPointIndexes());
            storedKeyList.add(keyList);
        }

        arranger.setAltitudeStep(0);
        arranger.setAreaPoints(sourceMap);
        List<Coordinate> lastLine = new LinkedList<>();
        List<Integer> arrangedKeyList = new LinkedList<>();

        for (int i = 0; i < multiLineInOrder.size(); ++i) {
            List<Coordinate> waypointLine = multiLineInOrder.get(i);
            List<Integer> keyList = storedKeyList.get(i);
            if (lastLine.size() == 0) {
                lastLine.addAll(waypointLine);
                arrangedKeyList.addAll(keyList);
            } else if (waypointLine.size() != 0) {
                Coordinate tailPoint = lastLine.get(lastLine.size() - 1);
                Coordinate headPoint = waypointLine.get(0);
                Coordinate trailPoint = waypointLine.get(waypointLine.size() - 1);
                double dist01 = MapGeoHelper.distanceMeters(new LatLng(tailPoint.getLatitude(), tailPoint.getLongitude()), new LatLng(headPoint.getLatitude(), headPoint.getLongitude()));
                double dist02 = MapGeoHelper.distanceMeters(new LatLng(tailPoint.getLatitude(), tailPoint.getLongitude()), new LatLng(trailPoint.getLatitude(), trailPoint.getLongitude()));
                // continue from the end that is closer to the previous line
                if (dist01 > dist02) {
                    Collections.reverse(waypointLine);
                    Collections.reverse(keyList);
                }
                lastLine.addAll(waypointLine);
                arrangedKeyList.addAll(keyList);
            }
        }

        arranger.setPointIndexes(arrangedKeyList);
        return lastLine;
    }

    /**
     * Turns the panel's side spacing (S) into the intercept step between neighbouring sweep lines. For a
     * line of course θ, a gap d across the lines moves the y intercept by d / |cos θ|, so a course
     * of 60 doubles the step, which is then scaled by the constant latitude factor. At 90 and 270
     * the lines are stepped in longitude instead, using the longitude factor at the reference
     * latitude.
     */
    public final double computeLineSpacing(AreaPathMissionConfig config, Coordinate referencePoint) {
        double shootingAngle = config.getStartDistance();
        double baseSpacing = config.getSideSpacing();
        double degreesPerMeterLongitude = 360.0 / (Math.cos(referencePoint.getLatitude() * Math.PI / 180.0) * 4.003017359204114E7);
        double spacing;
        if (shootingAngle != 90.0 && shootingAngle != 270.0) {
            spacing = baseSpacing / Math.abs(Math.cos(Math.toRadians(shootingAngle)));
            spacing *= 8.993216059187306e-06;
        } else {
            spacing = baseSpacing;
            spacing *= degreesPerMeterLongitude;
        }

        return spacing;
    }

    /**
     * Regenerates the sweep points of every sub-config in order; generateSweepPoints also
     * overwrites each config's waypoints and altitudeStep.
     */
    public void refreshAllAreaPaths(ObliqueMissionConfig yawVariation) {
        yawVariation.getPointLists().clear();

        for (AreaPathMissionConfig config : yawVariation.getConfigs()) {
            yawVariation.addPathPoints(this.generateSweepPoints(config));
        }

    }

    public Map<String, AircraftSpeedProfile> getAircraftLimits() {
        return this.aircraftLimits;
    }

    /**
     * Builds mission items for every sub-config with the fixed-heading builder, one config at a
     * time.
     */
    public void buildAllAreaWaypoints(Activity activity, ObliqueMissionConfig spatialShiftChange) {
        for (int i = 0; i < spatialShiftChange.getConfigs().size(); ++i) {
            AreaPathMissionConfig config = spatialShiftChange.getConfigAt(i);
            this.buildAreaWaypointsWithHeading(activity, config);
        }

    }

    /**
     * Midpoint of area vertices 0 and 1, the point every sweep line is offset from; if vertex 1 is
     * absent, vertex 0 is returned, and callers stop when that is null too.
     */
    public final Coordinate computeReferencePoint(AreaPathMissionConfig config) {
        Coordinate retPoint;
        Coordinate p0 = config.getAreaPoints().get(0);
        Coordinate p1 = config.getAreaPoints().get(1);
        if (p0 != null && p1 != null) {
            double latitude = (p0.getLatitude() + p1.getLatitude()) / 2.0D;
            double longitude = (p0.getLongitude() + p1.getLongitude()) / 2.0D;
            latitude = p0.getLatitude() == p1.getLatitude() ? p0.getLatitude() : latitude;
            longitude = p0.getLongitude() == p1.getLongitude() ? p0.getLongitude() : longitude;
            retPoint = new Coordinate(latitude, longitude);
        } else {
            retPoint = p0;
        }

        return retPoint;
    }

    /**
     * Places orbit waypoints at the crossings of a two-way grid. Lines are scanned first at the
     * course plus 90 and then at the course itself, every pair of lines is intersected, and the
     * crossings are zigzag-sorted by the course lines' numbers. Crossings too far from the polygon
     * are dropped, the rest replace config.getWaypoints(), and generateCirclePoints places the
     * returned orbit points around each; for every orbit point the value of
     * distanceBetweenLocations against its centre goes into pointIndexes, which
     * buildHoverWaypoints later reads as headings.
     */
    public List<Coordinate> buildRouteWithLines(CircularMissionConfig config) {
        double originalAngle = config.getStartDistance();
        double calculatedAngle = (90.0D + originalAngle) % 360.0D;
        config.setStartDistance(calculatedAngle);
        ScanResult scanMetadata01 = this.computeScanLines(config, false);
        // The original course is scanned second so that config.getWaypoints() is left holding the
        // sorted boundary crossings of the course lines, which the filter below uses; the course
        // is restored before that call.
        config.setStartDistance(originalAngle);
        ScanResult scanMetadata02 = this.computeScanLines(config, false);
        List<PathPoint> waypoints = config.getWaypoints();
        List<PathPoint> collect = this.sortPathPoints(config, this.intersectScanLines(scanMetadata02, scanMetadata01), scanMetadata02.startIndex, scanMetadata02.endIndex);
        Map<Integer, List<Coordinate>> pathPointsMap = new HashMap<>();

        // Groups the boundary crossings by line number.
        for (PathPoint waypoint : waypoints) {
            List<Coordinate> groupByPathIndex = pathPointsMap.get(waypoint.pathIndex);
            if (groupByPathIndex == null) {
                groupByPathIndex = new ArrayList<>();
            }

            groupByPathIndex.add(waypoint.coordinate);
            pathPointsMap.put(waypoint.pathIndex, groupByPathIndex);
        }

        // Walks backwards so that removals do not shift indexes still to be visited. A crossing on
        // a line with one boundary point is dropped when farther than computeMaxGap from it; on a
        // line with several it is dropped only when outside every boundary pair and farther than
        // that gap from both end points. Crossings on lines with no boundary points are kept.
        for (int index = collect.size() - 1; index >= 0; --index) {
            PathPoint resultPoint = collect.get(index);
            List<Coordinate> boundPoints = pathPointsMap.get(resultPoint.pathIndex);
            if (boundPoints != null && boundPoints.size() != 0) {
                boolean remove;
                if (boundPoints.size() == 1) {
                    LatLng intersectionPoint = new LatLng(resultPoint.coordinate.getLatitude(), resultPoint.coordinate.getLongitude());
                    LatLng boundPoint = new LatLng(boundPoints.get(0).getLatitude(), boundPoints.get(0).getLongitude());
                    remove = MapGeoHelper.distanceMeters(intersectionPoint, boundPoint) > this.computeMaxGap(config);
                } else {
                    remove = !this.isInsideSegments(resultPoint.coordinate, boundPoints)
                            && this.minDistanceToEndpoints(resultPoint.coordinate, boundPoints.get(0), boundPoints.get(boundPoints.size() - 1)) > this.computeMaxGap(config);
                }

                if (remove) {
                    collect.remove(index);
                }
            }
        }

        config.setWaypoints(collect);
        List<Coordinate> retFinalCoords = new ArrayList<>();
        double radius = config.getRadius();
        List<Integer> numList = new ArrayList<>();

        for (int i = 0; i < collect.size(); ++i) {
            Coordinate center = collect.get(i).coordinate;
            List<Coordinate> coords = this.generateCirclePoints(center, 90.0, 360 / config.getPointCount(), radius);
            retFinalCoords.addAll(coords);

            for (int j = 0; j < coords.size(); ++j) {
                numList.add((int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(coords.get(j), center));
            }
        }

        config.getPointIndexes().addAll(numList);

        return retFinalCoords;
    }

    /**
     * Angle between neighbouring orbit points: twice the arcsine of coverage width over the
     * diameter, in degrees. Coverage 10 on a radius of 10 gives asin(0.5) = 30, so 60 degrees and
     * six points per orbit.
     */
    public double computeFovAngle(AreaPathMissionSettings settings) {
        double overlapDistance = this.computeCoverageWidth(settings);
        double _width = settings.getRadius() * 2.0;
        double angle = Math.asin(overlapDistance / _width);
        angle = Math.toDegrees(angle);
        angle *= 2.0;
        return angle;
    }

    /**
     * Hover mode makes one photo item per candidate point and takes its heading from pointIndexes
     * at the same position, so the candidate list must line up with the list buildRouteWithLines
     * produced. Other modes fly a square loop around each grid centre with continuous capture
     * through addWaypointsAlongList.
     */
    public void buildHoverWaypoints(Activity activity, CircularMissionConfig config, List<Coordinate> candidatePointList) {
        config.getWaypointMap().clear();

        if (config.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
            for (int i = 0; i < candidatePointList.size(); ++i) {
                Coordinate point = candidatePointList.get(i);
                Waypoint2 pointModel = new Waypoint2();
                pointModel.location = new LatLng2(point.getLatitude(), point.getLongitude());
                pointModel.speed = config.getGimbalPitch();
                pointModel.waypointIndex = config.getPointIndexes().get(i);
                pointModel.heading = (float) config.getFlightAltitude();
                pointModel.addAction(this.createTakePhotoAction());
                int itemIndex = config.getWaypointMap().size() + 1;
                MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
                String key = this.buildWaypointKey(activity, itemIndex);
                config.getWaypointMap().put(key, itemModel);
            }
        } else {
            for (PathPoint point : config.getWaypoints()) {
                List<Coordinate> loops = this.buildCirclePoints(point.coordinate, 90, config.getRadius());
                this.addWaypointsAlongList(activity, config, loops, point.coordinate, config.getFlightAltitude(), config.getRadius());
            }
        }

    }

    /**
     * Usable width covered per orbit step. The distance radius minus altitude gives a footprint by
     * similar triangles, capped at twice the altitude, cut to 90% when that distance exceeds 5 and
     * to 50% otherwise, scaled by radius over altitude and reduced by front overlap. Example with
     * sensor 6.16, focal length 24, radius 50 and altitude 20: distance 30 gives 7.70, times 0.9
     * is 6.93, times 2.5 is 17.3, and 0.5 front overlap leaves 8.66.
     */
    public double computeCoverageWidth(AreaPathMissionSettings settings) {
        AircraftSpec currSpec = this.getCurrentAircraftSpec();
        double sensorWidth = currSpec.sensorWidth;
        double height = settings.getRadius() - settings.getAltitude();
        double overlapDistance = sensorWidth / currSpec.getFocalLength() * height;
        double targetMax = settings.getAltitude() * 2.0;
        overlapDistance = overlapDistance > targetMax ? targetMax : overlapDistance;
        double scale2 = height > 5.0 ? 0.9 : 0.5;
        overlapDistance *= scale2;
        double scale3 = settings.getRadius() / settings.getAltitude();
        return scale3 * overlapDistance * (1.0 - settings.getFrontOverlap());
    }

    /**
     * Intersects every line of the second result with every line of the first through
     * computeGeoPoint, passing each line's three values and its result's course, and tags each
     * crossing with the first result's line number; results of 5 and 4 lines give up to 20
     * crossings.
     */
    public final List<PathPoint> intersectScanLines(ScanResult firstScan, ScanResult secondScan) {
        List<PathPoint> intersections = new ArrayList<>();

        for (ScanLine secondStartLineConfig : secondScan.scanLines) {
            for (ScanLine secondEndLineConfig : firstScan.scanLines) {
                Coordinate intersection_point = this.computeGeoPoint(secondEndLineConfig.offset, secondEndLineConfig.slope, secondEndLineConfig.intercept, firstScan.angle, secondStartLineConfig.offset, secondStartLineConfig.slope, secondStartLineConfig.intercept, secondScan.angle);
                if (intersection_point != null) {
                    PathPoint point = new PathPoint(intersection_point, secondEndLineConfig.index);
                    intersections.add(point);
                }
            }
        }

        return intersections;
    }

    /**
     * Step between repeated orbits: sensor height with side overlap, at the distance radius minus
     * altitude.
     */
    public double computeSideOverlapStep(AreaPathMissionSettings settings) {
        AircraftSpec spec = this.getCurrentAircraftSpec();
        double captureSpacing = settings.getRadius() - settings.getAltitude();
        double sensorSize = spec.sensorHeight;
        return this.computeScaledSpacing(sensorSize, settings.getSideOverlap(), captureSpacing);
    }

    /**
     * Adds one mission item per coordinate for a continuous-capture loop: the first item takes a
     * photo and starts capture, the last stops it, and the ones between carry unit in the altitude
     * field, one less when DroneApp.isFreeVersion() is false. The parameter named radius is
     * written into the heading field, and each item's waypointIndex is the value of
     * distanceBetweenLocations(point, origin).
     */
    public final void addWaypointsAlongList(Activity activity, AreaPathMissionConfig config, List<Coordinate> coordList, Coordinate origin, double radius, double unit) {

        for (int i = 0; i < coordList.size(); ++i) {
            Waypoint2 pointModel = new Waypoint2();
            Coordinate point = coordList.get(i);
            pointModel.location = new LatLng2(point.getLatitude(), point.getLongitude());
            pointModel.heading = (float) radius;
            pointModel.speed = config.getGimbalPitch();
            pointModel.waypointIndex = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point, origin);
            if (i == 0) {
                pointModel.altitude = 0.0F;
                pointModel.addAction(this.createTakePhotoAction());
                WaypointAction2 action = this.createCaptureAction(config);
                pointModel.addAction(action);
            } else if (i != coordList.size() - 1) {
                pointModel.altitude = (float) (DroneApp.isFreeVersion() ? unit : unit - 1.0);
            } else {
                pointModel.altitude = 0.0F;
                WaypointAction2 action = this.createStopMultipleAction();
                pointModel.addAction(action);
            }

            int itemIndex = config.getWaypointMap().size() + 1;
            MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
            String key = this.buildWaypointKey(activity, itemIndex);
            config.getWaypointMap().put(key, itemModel);
        }

    }

    /**
     * Calls consumer for evenly spaced altitudes strictly between initialAltitude and
     * finalAltitude at one position. The span is split into ceil(|Δ| / distanceSpan) pieces: 10 to
     * 40 with span 8 gives 4 pieces of 7.5 and calls at 17.5, 25 and 32.5. A descending range
     * works the same with a negative step, and equal altitudes make no calls.
     */
    public final void iterateAlongLine(Coordinate coord, double distanceSpan, float initialAltitude, float finalAltitude, TriFunction<Double, Double, Float, Void> consumer) {

        float altitudeDiff = finalAltitude - initialAltitude;
        double absDiff = Math.abs(altitudeDiff);
        double exactSegments = absDiff / distanceSpan;
        int segmentCount = (int) (absDiff % distanceSpan == 0.0 ? exactSegments : exactSegments + 1.0);
        double unit = altitudeDiff / segmentCount;

        for (int i = 1; i < segmentCount; ++i) {
            consumer.invoke(coord.getLatitude(), coord.getLongitude(), (float) (initialAltitude + i * unit));
        }

    }

    /**
     * Orbit points around the centre at the configured radius, spaced by computeFovAngle and
     * starting at the configured start angle.
     */
    public List<Coordinate> buildRouteFromConfig(AreaPathMissionSettings settings) {
        double radius = settings.getRadius();
        double fovAngle = this.computeFovAngle(settings);
        double startAngle = settings.getStartAngle();
        return this.generateCirclePoints(settings.getCenterPoint(), startAngle, fovAngle, radius);
    }

    /**
     * Interpolated stops between two points of one line at distanceStep, returned as bare
     * Waypoint2 objects without actions so the caller can add its own. Points on different lines
     * give an empty list. The heading follows the shooting mode: first-segment heading, negated
     * course, or the leg's own course.
     */
    public final List<Waypoint2> buildIntermediatePhotos(PathPoint start, PathPoint endPoint, double distanceStep, AreaPathMissionConfig config) {

        List<Waypoint2> result = new ArrayList<>();
        if (start.pathIndex == endPoint.pathIndex) {

            int courseAngle;
            if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH) {
                courseAngle = this.computeFirstSegmentHeading(config);
            } else if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE) {
                courseAngle = this.invertAngle((int) config.getStartDistance());
            } else {
                courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(start.coordinate, endPoint.coordinate);
            }

            LatLng latLng1 = start.toLatLng();
            LatLng latLng2 = endPoint.toLatLng();
            double distance = MapGeoHelper.distanceMeters(latLng1, latLng2);
            double mainAngle = config.getStartDistance();
            // distanceStep 400 over 1200 gives ceil(3) = 3 pieces and stops at 400 and 800; a leg
            // no longer than distanceStep gives none.
            int parallelCount = 0;
            if (distance > distanceStep) {
                parallelCount = (int) Math.ceil(distance / distanceStep);
            }

            if (parallelCount <= 0) {
                return result;
            } else {
                double stepDistance = distance / parallelCount;

                for (int j = 1; j < parallelCount; ++j) {
                    double longitudeSign = start.coordinate.getLongitude() < endPoint.coordinate.getLongitude() ? 1.0D : -1.0D;
                    double latitudeSign = start.coordinate.getLatitude() < endPoint.coordinate.getLatitude() ? 1.0D : -1.0D;
                    if (mainAngle != 90.0 && mainAngle != 270.0) {
                        if (mainAngle == 0.0 || mainAngle == 180.0 || mainAngle == 360.0) {
                            latitudeSign = 0.0D;
                        }
                    } else {
                        longitudeSign = 0.0D;
                    }

                    double latitude = latitudeSign * stepDistance * j / distance * Math.abs(start.coordinate.getLatitude() - endPoint.coordinate.getLatitude());
                    latitude = start.coordinate.getLatitude() + latitude;
                    double longitude = longitudeSign * stepDistance * j / distance * Math.abs(start.coordinate.getLongitude() - endPoint.coordinate.getLongitude());
                    longitude = start.coordinate.getLongitude() + longitude;
                    double latLongDistance = MapGeoHelper.distanceMeters(start.toLatLng(), new LatLng(latitude, longitude));
                    if (latLongDistance < distance) {
                        Waypoint2 pointModel = new Waypoint2();
                        pointModel.location = new LatLng2(latitude, longitude);
                        pointModel.speed = config.getGimbalPitch();
                        pointModel.waypointIndex = courseAngle;
                        pointModel.heading = (float) config.getFlightAltitude();
                        result.add(pointModel);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds repeated orbits at stepped values of currAngle, which goes into the heading field in
     * hover mode or is passed as the heading argument of addWaypointsAlongList otherwise. Values
     * start at spacing plus the step and grow by computeSideOverlapStep until the next one would
     * reach interval: spacing 10, interval 40 and step 8 give 18, 26 and 34. If the first value
     * would not be below interval, the midpoint is used. The do-while makes at least one orbit,
     * and the count is stored in altitudeStep.
     */
    public void buildRepeatedHoverPoints(Activity activity, AreaPathMissionSettings settings, List<Coordinate> candidatePointList) {
        settings.getWaypointMap().clear();
        double stopAngle = settings.getInterval();
        double startAngle = settings.getSpacing();
        double angleIncrement = this.computeSideOverlapStep(settings);
        double currAngle = 0.0;
        int loops = 0;

        do {
            ++loops;
            if (currAngle == 0.0) {
                currAngle = startAngle + angleIncrement;
                if (!(currAngle < stopAngle)) {
                    currAngle = (startAngle + stopAngle) / 2.0;
                }
            } else {
                currAngle += angleIncrement;
            }

            if (settings.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                for (Coordinate point : candidatePointList) {
                    Waypoint2 pointModel = new Waypoint2();
                    pointModel.location = new LatLng2(point.getLatitude(), point.getLongitude());
                    pointModel.heading = (float) currAngle;
                    pointModel.speed = settings.getGimbalPitch();
                    pointModel.waypointIndex = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(point, settings.getCenterPoint());
                    pointModel.addAction(this.createTakePhotoAction());
                    int itemIndex = settings.getWaypointMap().size() + 1;
                    MissionWaypoint itemModel = new MissionWaypoint(pointModel, false, itemIndex);
                    String key = this.buildWaypointKey(activity, itemIndex);
                    settings.getWaypointMap().put(key, itemModel);
                }
            } else {
                this.addWaypointsAlongList(activity, settings, this.buildCirclePoints(settings.getCenterPoint(), settings.getStartAngle(), settings.getRadius()), settings.getCenterPoint(), currAngle, settings.getRadius());
            }
        } while (currAngle + angleIncrement < stopAngle);

        settings.setAltitudeStep(loops);
    }

    /**
     * Interpolates mission items between two existing items, copying the speed and heading fields
     * from the reference and numbering them upwards from waypointEnumIndex. Distance is measured
     * with MapGeoHelper.computeDistance on the items' coordinates, and placement follows the
     * same rules as buildIntermediatePhotos.
     */
    public List<MissionWaypoint> buildIntermediateMissionItems(MissionWaypoint reference, MissionWaypoint target, int waypointEnumIndex, double distanceStep, AreaPathMissionConfig config) {
        List<MissionWaypoint> result = new ArrayList<>();
        int courseAngle;
        if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PARALLEL_TO_MAIN_PATH) {
            courseAngle = this.computeFirstSegmentHeading(config);
        } else if (config.getShootingAngle() == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE) {
            courseAngle = this.invertAngle((int) config.getStartDistance());
        } else {
            courseAngle = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(reference.getCoordinate(), target.getCoordinate());
        }

        double distance = MapGeoHelper.computeDistance(reference.getCoordinate(), target.getCoordinate());
        double mainAngle = config.getStartDistance();
        int parallelCount = 0;
        if (distance > distanceStep) {
            parallelCount = (int) Math.ceil(distance / distanceStep);
        }

        if (parallelCount <= 0) {
            return result;
        } else {
            double stepDistance = distance / parallelCount;

            for (int j = 1; j < parallelCount; ++j) {
                double longitudeSign = reference.getCoordinate().getLongitude() < target.getCoordinate().getLongitude() ? 1.0D : -1.0D;
                double latitudeSign = reference.getCoordinate().getLatitude() < target.getCoordinate().getLatitude() ? 1.0D : -1.0D;
                if (mainAngle != 90.0 && mainAngle != 270.0) {
                    if (mainAngle == 0.0 || mainAngle == 180.0 || mainAngle == 360.0) {
                        latitudeSign = 0.0D;
                    }
                } else {
                    longitudeSign = 0.0D;
                }

                double latitude = latitudeSign * stepDistance * j / distance * Math.abs(reference.getCoordinate().getLatitude() - target.getCoordinate().getLatitude());
                latitude = reference.getCoordinate().getLatitude() + latitude;
                double longitude = longitudeSign * stepDistance * j / distance * Math.abs(reference.getCoordinate().getLongitude() - target.getCoordinate().getLongitude());
                longitude = reference.getCoordinate().getLongitude() + longitude;
                double latLongDistance = MapGeoHelper.computeDistance(reference.getCoordinate(), new Coordinate(latitude, longitude));
                if (latLongDistance < distance) {
                    Waypoint2 pointModel = new Waypoint2();
                    pointModel.location = new LatLng2(latitude, longitude);
                    pointModel.speed = reference.getWaypoint().speed;
                    pointModel.waypointIndex = courseAngle;
                    pointModel.heading = reference.getWaypoint().heading;
                    MissionWaypoint m = new MissionWaypoint(pointModel, false, waypointEnumIndex);
                    result.add(m);
                    waypointEnumIndex++;
                }
            }

            return result;
        }
    }

    /**
     * Moves the first and last point of every line outward along the line by tan(90 − |gimbal
     * pitch|) × flight height. A pitch of -60 at height 100 gives tan 30 × 100 ≈ 57.7, and a pitch
     * of -90 gives 0, leaving the points in place. Points are changed in place and the same list
     * is returned.
     */
    public final List<PathPoint> adjustPathHeadings(AreaPathMissionConfig config, List<PathPoint> points) {

        double radians = Math.toRadians(90.0F - Math.abs(config.getGimbalPitch()));
        double shift = Math.tan(radians) * config.getFlightAltitude();

        for (int i = 0; i < points.size(); ++i) {
            PathPoint p = points.get(i);
            PathPoint n1 = null;
            PathPoint n2 = null;
            if (i > 0) {
                n1 = points.get(i - 1);
            }

            if (i < points.size() - 1) {
                n2 = points.get(i + 1);
            }

            double angle;
            Coordinate target;
            // shift the first and last point of each line outward along the line
            if ((i == 0 || n1 != null && n1.pathIndex != p.pathIndex) && n2 != null && n2.pathIndex == p.pathIndex) {
                target = n2.coordinate;
                angle = this.computeLineAngle(target, p.coordinate);
                p.coordinate = this.offsetPointFast(p.coordinate, angle, shift);
            } else if (n1 != null && n1.pathIndex == p.pathIndex && (i == points.size() - 1 || n2 == null || n2.pathIndex != p.pathIndex)) {
                target = n1.coordinate;
                angle = this.computeLineAngle(target, p.coordinate);
                p.coordinate = this.offsetPointFast(p.coordinate, angle, shift);
            }
        }

        return points;
    }

    /**
     * Calls consumer for evenly spaced points strictly between c1 and c2, interpolating latitude
     * and longitude in a straight line. The leg is split into ceil(distance / spacing) pieces, an
     * exact multiple not being rounded up: 1200 with spacing 500 gives 3 pieces and calls at one
     * third and two thirds.
     */
    public final void iterateBetweenPoints(Coordinate c1, Coordinate c2, double spacing, TwoArgFunction<Double, Double, Void> consumer) {
        double distance = MapGeoHelper.computeDistance(c1, c2);
        double preStepNumber = distance / spacing;
        int stepNumber = (int) (distance % spacing == 0.0 ? preStepNumber : preStepNumber + 1.0);
        double latDiff = c2.getLatitude() - c1.getLatitude();
        latDiff /= stepNumber;
        double longDiff = c2.getLongitude() - c1.getLongitude();
        longDiff /= stepNumber;

        for (int i = 1; i < stepNumber; ++i) {
            double latitude = c1.getLatitude() + latDiff * i;
            double longitude = c1.getLongitude() + i * longDiff;
            consumer.invoke(latitude, longitude);
        }

    }

    public AircraftSpec getAircraftSpec(String model) {
        return this.aircraftSpecs.get(model);
    }

    /**
     * Zigzag comparator for sweep crossings. Lines are ordered by pathIndex, ascending for courses
     * from 0 up to 90 and from 270 to 360, descending otherwise; within a line the order by
     * longitude, or latitude at 90 and 270, flips on alternate lines so consecutive lines are
     * flown in opposite directions. Example for course 30 with maxLine -2: lines -2, -1, 0, 1, 2
     * in turn, with -2, 0 and 2 flown towards increasing longitude and -1 and 1 towards
     * decreasing. Courses outside 0..360 only order lines, descending.
     */
    public static int comparePathPoints(AreaPathMissionConfig config, int minLine, int maxLine, PathPoint p1, PathPoint p2) {

        double shootingAngle = config.getStartDistance();
        boolean p1_greater_than_p2_long = p1.coordinate.getLongitude() > p2.coordinate.getLongitude();
        boolean p1_greater_than_p2_lati = p1.coordinate.getLatitude() > p2.coordinate.getLatitude();
        // Math.abs keeps negative line numbers in the right parity class, since in Java -1 % 2 is
        // -1 while 1 % 2 is 1.
        int headSN = Math.abs(p1.pathIndex);
        int minSN = Math.abs(minLine);
        int maxSN = Math.abs(maxLine);
        if (shootingAngle >= 0.0D && shootingAngle < 90.0D) {
            return p1.pathIndex == p2.pathIndex ? (headSN % 2 == maxSN % 2 ? (p1_greater_than_p2_long ? 1 : -1) : (p1_greater_than_p2_long ? -1 : 1)) : (p1.pathIndex > p2.pathIndex ? 1 : -1);
        } else if (shootingAngle > 90.0D && shootingAngle <= 180.0D) {
            return p1.pathIndex == p2.pathIndex ? (headSN % 2 == minSN % 2 ? (p1_greater_than_p2_long ? -1 : 1) : (p1_greater_than_p2_long ? 1 : -1)) : (p1.pathIndex > p2.pathIndex ? -1 : 1);
        } else if (shootingAngle > 180.0D && shootingAngle < 270.0D) {
            return p1.pathIndex == p2.pathIndex ? (headSN % 2 == minSN % 2 ? (p1_greater_than_p2_long ? -1 : 1) : (p1_greater_than_p2_long ? 1 : -1)) : (p1.pathIndex > p2.pathIndex ? -1 : 1);
        } else if (shootingAngle > 270.0D && shootingAngle <= 360.0D) {
            return p1.pathIndex == p2.pathIndex ? (headSN % 2 == maxSN % 2 ? (p1_greater_than_p2_long ? 1 : -1) : (p1_greater_than_p2_long ? -1 : 1)) : (p1.pathIndex > p2.pathIndex ? 1 : -1);
        } else if (shootingAngle == 90.0D) {
            return p1.pathIndex == p2.pathIndex ? (headSN % 2 == minSN % 2 ? (p1_greater_than_p2_lati ? 1 : -1) : (p1_greater_than_p2_lati ? -1 : 1)) : (p1.pathIndex > p2.pathIndex ? -1 : 1);
        } else if (shootingAngle == 270.0D) {
            return p1.pathIndex == p2.pathIndex ? (headSN % 2 == maxSN % 2 ? (p1_greater_than_p2_lati ? -1 : 1) : (p1_greater_than_p2_lati ? 1 : -1)) : (p1.pathIndex > p2.pathIndex ? 1 : -1);
        } else {
            return p1.pathIndex > p2.pathIndex ? -1 : 1;
        }
    }

    /**
     * Spec table used when DroneApp.isFreeVersion() is false, keyed by model name; it includes the
     * default entry that getCurrentAircraftSpec falls back to.
     */
    public final void initLegacyAircraftSpecs() {

        aircraftSpecs.put(getModelName(RainbowModel.DJI_AIR_2S), new AircraftSpec(getModelName(RainbowModel.DJI_AIR_2S), 12.8, 9.6, true, 22.0, 2.0, 60.0, 88, 5472));
        aircraftSpecs.put(getModelName(RainbowModel.DJI_MINI_2), new AircraftSpec(getModelName(RainbowModel.DJI_MINI_2), 6.16, 4.62, true, 24.0, 2.0, 60.0, 83, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.DJI_MINI_SE), new AircraftSpec(getModelName(RainbowModel.DJI_MINI_SE), 6.16, 4.62, true, 24.0, 2.0, 60.0, 83, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_MINI), new AircraftSpec(getModelName(RainbowModel.MAVIC_MINI), 6.16, 4.62, true, 24.0, 2.0, 60.0, 83, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_AIR_2), new AircraftSpec(getModelName(RainbowModel.MAVIC_AIR_2), 6.16, 4.62, true, 24.0, 2.0, 60.0, 84, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_AIR), new AircraftSpec(getModelName(RainbowModel.MAVIC_AIR), 6.16, 4.62, true, 24.0, 2.0, 60.0, 85, 4056));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_PRO), new AircraftSpec(getModelName(RainbowModel.MAVIC_PRO), 6.16, 4.62, true, 26.0, 2.0, 60.0, 78.8, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_2), new AircraftSpec(getModelName(RainbowModel.MAVIC_2), 6.16, 4.62, true, 24.0, 2.0, 60.0, 83, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_2_PRO), new AircraftSpec(getModelName(RainbowModel.MAVIC_2_PRO), 13.2, 8.8, true, 28.0, 2.0, 60.0, 85, 5072));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_2_ZOOM), new AircraftSpec(getModelName(RainbowModel.MAVIC_2_ZOOM), 6.16, 4.62, true, 24.0, 2.0, 60.0, 85, 4000));
        aircraftSpecs.put(getModelName(RainbowModel.MAVIC_2_ENTERPRISE), new AircraftSpec(getModelName(RainbowModel.MAVIC_2_ENTERPRISE), 6.16, 4.62, true, 24.0, 2.0, 60.0, 83, 4000));
    }

    /**
     * Same offset as computeOffsetPoint with the centre passed first; used for circle and square
     * points around a centre.
     */
    public final Coordinate offsetPointByAngle(Coordinate cntPoint, double angle, double distance) {
        Double constantA = 4.003017359204114E7D;
        double constantC = 360.0D / (constantA * Math.cos(cntPoint.getLatitude() * Math.PI / 180.0D));
        double constantD = 360.0D / constantA;
        double latSign = 0.0D;
        double latDirection = -1.0D;
        double lonSign = angle >= 0.0D && angle <= 90.0D || angle >= 270.0D && angle <= 360.0D ? -1.0D : 1.0D;
        if (!(angle >= 0.0D) || !(angle <= 180.0D)) {
            latDirection = 1.0D;
        }

        if (angle == 90.0D || angle == 270.0D) {
            lonSign = 0.0D;
        }

        if (angle != 0.0D && angle != 180.0D && angle != 360.0D) {
            latSign = latDirection;
        }

        if (angle >= 0.0D && angle <= 180.0D) {
            angle = Math.abs(90.0D - angle);
        } else if (angle > 180.0D && angle <= 360.0D) {
            angle = Math.abs(270.0D - angle);
        }

        double longitude = cntPoint.getLongitude() + lonSign * Math.sin(Math.toRadians(angle)) * distance * constantC;
        double latitude = cntPoint.getLatitude() + latSign * Math.cos(Math.toRadians(angle)) * distance * constantD;
        return new Coordinate(latitude, longitude);
    }

    /**
     * Spec table used when DroneApp.isFreeVersion() is true, keyed by model name and also holding
     * the fallback entry.
     */
    public final void initCurrentAircraftSpecs() {
        this.aircraftSpecs.put(this.getModelName(RainbowModel.MAVIC_MINI), new AircraftSpec(this.getModelName(RainbowModel.MAVIC_MINI), 6.16, 4.62, true, 24.0, 2.0, 60.0, 83, 4000));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.DJI_MINI_3), new AircraftSpec(this.getModelName(RainbowModel.DJI_MINI_3), 9.65, 4.24, true, 24.0, 2.0, 60.0, 82.1, 4000));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.DJI_MINI_3_PRO), new AircraftSpec(this.getModelName(RainbowModel.DJI_MINI_3_PRO), 9.65, 4.24, true, 24.0, 2.0, 60.0, 82.1, 4000));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M3E), new AircraftSpec(this.getModelName(RainbowModel.M3E), 17.4, 13.0, true, 24.0, 2.0, 60.0, 84.0, 5280));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M3T), new AircraftSpec(this.getModelName(RainbowModel.M3T), 6.40, 4.8, true, 24.0, 2.0, 60.0, 84.0, 8000));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M3M), new AircraftSpec(this.getModelName(RainbowModel.M3M), 18, 13.5, true, 24.0, 2.0, 60.0, 84.0, 5280));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M30), new AircraftSpec(this.getModelName(RainbowModel.M30), 6.40, 4.8, false, 4.5, 2.0, 60.0, 84.0, 4000));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M30T), new AircraftSpec(this.getModelName(RainbowModel.M30T), 6.40, 4.8, false, 4.5, 2.0, 60.0, 84.0, 4000));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_H20N), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_H20N), 5.760, 3.240, false, 4.5, 2.0, 60.0, 73.6, 1920));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_H20T), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_H20T), 6.290, 4.710, false, 13.5, 2.0, 60.0, 40.6, 4056));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_H20), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_H20), 6.20, 4.65, true, 24.0, 2.0, 60.0, 82.9, 4056));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_P1_24mm), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_P1_24mm), 35.9, 24.0, true, 24.0, 2.0, 60.0, 84.0, 8192));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_P1_35mm), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_P1_35mm), 35.9, 24.0, true, 35.0, 2.0, 60.0, 63.5, 8192));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_P1_50mm), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_P1_50mm), 35.9, 24.0, true, 50.0, 2.0, 60.0, 46.8, 8192));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M300_RTK_L1), new AircraftSpec(this.getModelName(RainbowModel.M300_RTK_L1), 13.2, 8.8, false, 8.8, 2.0, 60.0, 95.0, 4864));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.DJI_MINI_4_PRO), new AircraftSpec(this.getModelName(RainbowModel.DJI_MINI_4_PRO), 9.65, 4.24, true, 24.0, 2.0, 60.0, 82.1, 4032));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M4T), new AircraftSpec(this.getModelName(RainbowModel.M4T), 9.65, 4.24, true, 24.0, 2.0, 60.0, 82.0, 4032));
        this.aircraftSpecs.put(this.getModelName(RainbowModel.M4E), new AircraftSpec(this.getModelName(RainbowModel.M4E), 17.4, 13.0, true, 24.0, 2.0, 60.0, 84.0, 5280));
    }

    /**
     * Points every angle degrees from startAngle around the centre; the count is the smallest
     * whole number not below 360 / angle, so 60 gives 6 points and 50 gives 8, the last at 350
     * past the start.
     */
    public final List<Coordinate> generateCirclePoints(Coordinate cntPoint, double startAngle, double angle, double radius) {
        List<Coordinate> result = new ArrayList<>();

        for (int i = 0; i < 360.0D / angle; ++i) {
            double angleOffset = i * angle;
            angleOffset += startAngle;
            angleOffset %= 360.0D;
            Coordinate point = this.offsetPointByAngle(cntPoint, angleOffset, radius);
            result.add(point);
        }

        return result;
    }

    /**
     * Speed profiles used when DroneApp.isFreeVersion() is false, three values per model, keyed
     * like the spec table.
     */
    public final void initLegacyAircraftLimits() {
        this.aircraftLimits.put(this.getModelName(RainbowModel.DJI_AIR_2S), new AircraftSpeedProfile(this.getModelName(RainbowModel.DJI_AIR_2S), 5.0, 15.0, 19.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.DJI_MINI_2), new AircraftSpeedProfile(this.getModelName(RainbowModel.DJI_MINI_2), 6.0, 10.0, 16.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.DJI_MINI_SE), new AircraftSpeedProfile(this.getModelName(RainbowModel.DJI_MINI_SE), 4.0, 8.0, 13.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_MINI), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_MINI), 4.0, 8.0, 13.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_AIR_2), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_AIR_2), 5.0, 12.0, 19.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_AIR), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_AIR), 8.0, 8.0, 19.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_PRO), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_PRO), 18.06, 18.06, 18.06));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_2), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_2), 20.0, 20.0, 20.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_2_PRO), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_2_PRO), 20.0, 20.0, 20.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_2_ZOOM), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_2_ZOOM), 20.0, 20.0, 20.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.MAVIC_2_ENTERPRISE), new AircraftSpeedProfile(this.getModelName(RainbowModel.MAVIC_2_ENTERPRISE), 13.89, 13.89, 20.0));
    }

    /**
     * Adds 90 with a single wrap: 300 becomes 30, while 270 becomes 360 and stays there.
     */
    public double rotateBy90Degrees(double angle) {
        angle += 90.0;
        if (angle > 360.0) {
            angle -= 360.0;
        }

        return angle;
    }

    /**
     * Speed profiles used when DroneApp.isFreeVersion() is true, keyed by the same model names as
     * initCurrentAircraftSpecs.
     */
    public final void initCurrentAircraftLimits() {
        this.aircraftLimits.put(this.getModelName(RainbowModel.DJI_MINI_3), new AircraftSpeedProfile(this.getModelName(RainbowModel.DJI_MINI_3), 6.0, 10.0, 16.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.DJI_MINI_3_PRO), new AircraftSpeedProfile(this.getModelName(RainbowModel.DJI_MINI_3_PRO), 6.0, 10.0, 16.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.DJI_MINI_4_PRO), new AircraftSpeedProfile(this.getModelName(RainbowModel.DJI_MINI_4_PRO), 6.0, 12.0, 16.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M3E), new AircraftSpeedProfile(this.getModelName(RainbowModel.M3E), 5.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M3T), new AircraftSpeedProfile(this.getModelName(RainbowModel.M3T), 5.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M3M), new AircraftSpeedProfile(this.getModelName(RainbowModel.M3M), 5.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M30), new AircraftSpeedProfile(this.getModelName(RainbowModel.M30), 6.5, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M30T), new AircraftSpeedProfile(this.getModelName(RainbowModel.M30T), 6.5, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_H20), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_H20), 7.0, 17.0, 23.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_H20N), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_H20N), 7.0, 17.0, 23.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_H20T), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_H20T), 7.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_P1_24mm), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_P1_24mm), 7.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_P1_35mm), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_P1_35mm), 7.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_P1_50mm), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_P1_50mm), 7.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M300_RTK_L1), new AircraftSpeedProfile(this.getModelName(RainbowModel.M300_RTK_L1), 7.0, 15.0, 21.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M4E), new AircraftSpeedProfile(this.getModelName(RainbowModel.M4E), 15.0, 21.0, 33.0));
        this.aircraftLimits.put(this.getModelName(RainbowModel.M4T), new AircraftSpeedProfile(this.getModelName(RainbowModel.M4T), 15.0, 21.0, 33.0));
    }
}

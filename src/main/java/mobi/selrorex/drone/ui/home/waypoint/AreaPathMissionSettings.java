/*
 * Settings for a circular area path mission: a center point, radius, altitude, spacing and
 * interval, on top of the capture and path fields of AreaPathMissionConfig. Choosing a capture
 * mode also chooses the flight path mode. Capture count is computed from these fields, and the
 * side and front spacings are delegated to MissionPathPlanner.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;

import unnamed.Coordinate;
import unnamed.MissionPathPlanner;

public class AreaPathMissionSettings extends AreaPathMissionConfig {
    public Coordinate centerPoint;
    public double radius;
    public double interval;
    public double spacing;
    public int pointCount3 = 0;
    public boolean closePath = true;
    public double altitude = 50;
    public ShootingAngle shootingAngle2 = ShootingAngle.COURSE_ALIGNED;
    /** Where on the circle the route starts, in degrees. */
    private int startAngle;

    public AreaPathMissionSettings(){
        radius = 100;
        interval = 50.0;
        spacing = 10;

        setGimbalPitch(0.0F);
        // Replaces the COURSE_ALIGNED field default.
        setShootingAngle2(ShootingAngle.CIRCLE_MODE);
        headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
        flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
        // Goes through the override below, which sets flightPathMode to NORMAL again for this
        // mode.
        setCaptureMode(CaptureMode.HOVER_CAPTURE_AT_POINT);
    }

    @Override
    public int getCaptureCount() {
        // The interval modes compute the count from the circle length; any other mode takes one
        // capture per waypoint.
        switch (getCaptureMode()) {
            case CAPTURE_AT_EQUAL_DIST_INTERVAL:
            case CAPTURE_AT_EQUAL_TIME_INTERVAL:
                return computeCaptureCount();
            default:
                return getWaypointMap().size();
        }
    }

    @Override
    public double getSideSpacing() {
        // Passes this settings object to the planner and returns its result.
        return MissionPathPlanner.getInstance().computeSideOverlapStep(this);
    }

    @Override
    public void setCaptureMode(CaptureMode captureMode) {
        super.setCaptureMode(captureMode);
        // Hover capture flies NORMAL paths, and every other mode flies CURVED paths.
        flightPathMode = captureMode == CaptureMode.HOVER_CAPTURE_AT_POINT
                ? RainbowWaypointMissionFlightPathMode.NORMAL : RainbowWaypointMissionFlightPathMode.CURVED;
    }

    /**
     * Ignores its argument; this class keeps its angle in shootingAngle2, set through
     * setShootingAngle2.
     */
    @Override
    public void setShootingAngle(ShootingAngle shootingAngle) {
    }

    @Override
    public void reset() {
        super.reset();
        // Runs after super.reset, so a new center has to be set before the next plan.
        centerPoint = null;
    }

    public double getAltitude() {
        return altitude;
    }

    public Coordinate getCenterPoint() {
        return centerPoint;
    }

    public double getRadius() {
        return radius;
    }

    public double getInterval() {
        return interval;
    }

    public double getSpacing() {
        return spacing;
    }

    public final int computeCaptureCount() {
        double captureInterval = getCaptureInterval();
        // 绕飞一圈的总里程
        double totalDistance = 2 * Math.PI * radius * 1;
        // Divides the circumference by the distance between captures, floors it, and adds one for
        // the starting capture. For example, radius 100 gives about 628.3; with
        // captureIntervalFactor 1 and a capture interval of 10 that is 62 + 1 = 63 per layer.
        int count = ((int) (totalDistance / (this.speed * captureInterval))) + 1;
        // Multiplies by getAltitudeStep; for example, 2 gives 126.
        return count * getAltitudeStep();
    }

    public int getPointCount3() {
        return pointCount3;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setCenterPoint(Coordinate centerPoint) {
        this.centerPoint = centerPoint;
    }

    @Override
    public double getFrontSpacing() {
        return MissionPathPlanner.getInstance().computeCoverageWidth(this);
    }

    public void setClosePath(boolean closePath) {
        this.closePath = closePath;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public void setPointCount3(int pointCount3) {
        this.pointCount3 = pointCount3;
    }

    public void setShootingAngle2(ShootingAngle shootingAngle2) {
        this.shootingAngle2 = shootingAngle2;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.hotpoint.HotpointMission (a circle around a point, and its checks).
package dji.common.mission.hotpoint;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.LocationUtils;

public class HotpointMission {
    public static final double MAX_RADIUS = 500.0;
    public static final double MIN_RADIUS = 5.0;
    public static final double MAX_ALTITUDE = 500.0;
    public static final double MIN_ALTITUDE = 5.0;
    /** The highest speed along the circle, in m/s. */
    private static final double MAX_SPEED = 10.0;
    private LocationCoordinate2D hotpoint;
    private double altitude;
    private double radius;
    private float angularVelocity;
    private boolean clockwise;
    private HotpointStartPoint startPoint = HotpointStartPoint.NEAREST;
    private HotpointHeading heading = HotpointHeading.TOWARDS_HOT_POINT;

    public HotpointMission() {
    }

    public HotpointMission(LocationCoordinate2D hotpoint, double altitude, double radius, float angularVelocity, boolean clockwise,
                           HotpointStartPoint startPoint, HotpointHeading heading) {
        this.hotpoint = hotpoint;
        this.altitude = altitude;
        this.radius = radius;
        this.angularVelocity = angularVelocity;
        this.clockwise = clockwise;
        this.startPoint = startPoint;
        this.heading = heading;
    }

    public LocationCoordinate2D getHotpoint() {
        return hotpoint;
    }

    public void setHotpoint(LocationCoordinate2D hotpoint) {
        this.hotpoint = hotpoint;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public void setAngularVelocity(float angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
    }

    public HotpointStartPoint getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(HotpointStartPoint startPoint) {
        this.startPoint = startPoint;
    }

    public HotpointHeading getHeading() {
        return heading;
    }

    public void setHeading(HotpointHeading heading) {
        this.heading = heading;
    }

    /** Null when the mission can be flown, else the first rule it breaks. */
    public DJIError checkParameters() {
        if (hotpoint == null || !LocationUtils.checkValidGPSCoordinate(hotpoint.getLatitude(), hotpoint.getLongitude())) {
            return DJIMissionError.WAYPOINT_COORDINATE_NOT_VALID;
        }
        if (radius < MIN_RADIUS || radius > MAX_RADIUS) return DJIMissionError.MISSION_RADIUS_INVALID;
        if (altitude < MIN_ALTITUDE) return DJIMissionError.ALTITUDE_TOO_LOW;
        if (altitude > MAX_ALTITUDE) return DJIMissionError.ALTITUDE_TOO_HIGH;
        double maxAngular = Math.toDegrees(MAX_SPEED / radius);
        if (angularVelocity == 0 || Math.abs(angularVelocity) > maxAngular) return DJIMissionError.MISSION_SPEED_TOO_HIGH;
        if (startPoint == null || heading == null) return DJIMissionError.MISSION_PARAMETERS_INVALID;
        return null;
    }
}

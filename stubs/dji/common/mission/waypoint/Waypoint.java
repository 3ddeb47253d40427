// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.Waypoint (one waypoint and its checks).
package dji.common.mission.waypoint;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.LocationUtils;

public class Waypoint {
    public static final int MAX_ACTION_COUNT = 15;
    public static final float MIN_ALTITUDE = -200f;
    public static final float MAX_ALTITUDE = 500f;
    public LocationCoordinate2D coordinate;
    public float altitude;
    public int heading;
    public float gimbalPitch;
    public float cornerRadiusInMeters = 0.2f;
    public float speed;
    public float shootPhotoTimeInterval;
    public float shootPhotoDistanceInterval;
    public List<WaypointAction> waypointActions = new ArrayList<>();

    public Waypoint(double latitude, double longitude, float altitude) {
        coordinate = new LocationCoordinate2D(latitude, longitude);
        this.altitude = altitude;
    }

    public boolean addAction(WaypointAction action) {
        if (action == null || waypointActions.size() >= MAX_ACTION_COUNT) return false;
        return waypointActions.add(action);
    }

    public DJIError checkParameters() {
        if (coordinate == null || !LocationUtils.checkValidGPSCoordinate(coordinate.getLatitude(), coordinate.getLongitude())) {
            return DJIMissionError.WAYPOINT_COORDINATE_NOT_VALID;
        }
        if (altitude < MIN_ALTITUDE || altitude > MAX_ALTITUDE) return DJIMissionError.ALTITUDE_NOT_VALID;
        if (heading < -180 || heading > 180) return DJIMissionError.HEADING_NOT_VALID;
        if (cornerRadiusInMeters < 0.2f || cornerRadiusInMeters > 1000f) return DJIMissionError.CORNER_RADIUS_NOT_VALID;
        if (gimbalPitch < -90 || gimbalPitch > 0) return DJIMissionError.GIMBAL_PITCH_NOT_VALID;
        if (speed < 0 || speed > 15) return DJIMissionError.WAYPOINT_SPEED_NOT_VALID;
        if (waypointActions != null && waypointActions.size() > MAX_ACTION_COUNT) return DJIMissionError.MISSION_PARAMETERS_INVALID;
        return null;
    }
}

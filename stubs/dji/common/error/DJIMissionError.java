// Stand-in for the DJI Mobile SDK 4 class dji.common.error.DJIMissionError (mission check and execution errors).
package dji.common.error;

public class DJIMissionError extends DJIError {
    public static final DJIMissionError MAX_FLIGHT_SPEED_NOT_VALID = new DJIMissionError("Max flight speed is not valid (0-15 m/s)", -4001);
    public static final DJIMissionError AUTO_FLIGHT_SPEED_NOT_VALID = new DJIMissionError("Auto flight speed is not valid (-max..max)", -4002);
    public static final DJIMissionError WAYPOINT_COUNT_NOT_VALID = new DJIMissionError("Waypoint count is not valid (2-99)", -4003);
    public static final DJIMissionError WAYPOINT_COORDINATE_NOT_VALID = new DJIMissionError("Waypoint coordinate is not valid", -4004);
    public static final DJIMissionError ALTITUDE_NOT_VALID = new DJIMissionError("Altitude is not valid (-200..500 m)", -4005);
    public static final DJIMissionError WAYPOINT_DISTANCE_TOO_CLOSE = new DJIMissionError("Two waypoints are too close (< 0.5 m)", -4006);
    public static final DJIMissionError WAYPOINT_TOTAL_TRACE_TOO_LONG = new DJIMissionError("The total distance of the waypoints is too long", -4007);
    public static final DJIMissionError MISSION_RADIUS_INVALID = new DJIMissionError("Mission radius is invalid (5-500 m)", -4008);
    public static final DJIMissionError MISSION_SPEED_TOO_HIGH = new DJIMissionError("Mission speed is too high", -4009);
    public static final DJIMissionError ALTITUDE_TOO_LOW = new DJIMissionError("Altitude is too low", -4010);
    public static final DJIMissionError ALTITUDE_TOO_HIGH = new DJIMissionError("Altitude is too high", -4011);
    public static final DJIMissionError NO_MISSION_RUNNING = new DJIMissionError("No mission is running", -4012);
    public static final DJIMissionError MISSION_NOT_INITIALIZED = new DJIMissionError("Mission is not loaded or uploaded", -4013);
    public static final DJIMissionError MISSION_CONFLICT = new DJIMissionError("Another mission is running", -4014);
    public static final DJIMissionError AIRCRAFT_NOT_IN_THE_AIR = new DJIMissionError("The aircraft is not in the air", -4015);
    public static final DJIMissionError FOLLOW_ME_DISTANCE_TOO_LARGE = new DJIMissionError("Follow-me target is too far from the aircraft", -4016);
    public static final DJIMissionError IS_FLYING = new DJIMissionError("The aircraft is flying", -4018);
    public static final DJIMissionError GPS_NOT_READY = new DJIMissionError("GPS is not ready", -4019);
    public static final DJIMissionError HOME_POINT_NOT_RECORDED = new DJIMissionError("The home point is not recorded", -4020);
    public static final DJIMissionError HEADING_NOT_VALID = new DJIMissionError("Heading is not valid (-180..180)", -4021);
    public static final DJIMissionError CORNER_RADIUS_NOT_VALID = new DJIMissionError("Corner radius is not valid (0.2-1000 m)", -4022);
    public static final DJIMissionError GIMBAL_PITCH_NOT_VALID = new DJIMissionError("Gimbal pitch is not valid (-90..0)", -4023);
    public static final DJIMissionError WAYPOINT_SPEED_NOT_VALID = new DJIMissionError("Waypoint speed is not valid (0-15 m/s)", -4024);
    public static final DJIMissionError MISSION_PARAMETERS_INVALID = new DJIMissionError("Mission parameters are invalid", -4017);

    protected DJIMissionError(String description, int errorCode) {
        super(description, errorCode);
    }
}

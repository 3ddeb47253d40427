// Stand-in for the DJI Mobile SDK 4 enum dji.common.flightcontroller.FlightOrientationMode (constants as in dji-sdk-provided 4.16.4).
package dji.common.flightcontroller;

public enum FlightOrientationMode {
    AIRCRAFT_HEADING,
    COURSE_LOCK,
    HOME_LOCK
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.waypoint.WaypointMission (a waypoint mission, built and checked).
package dji.common.mission.waypoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.util.LocationUtils;

public final class WaypointMission {
    public static final float MAX_FLIGHT_SPEED = 15f;
    public static final float MIN_FLIGHT_SPEED = 2f;
    public static final int MAX_WAYPOINT_COUNT = 99;
    public static final int MIN_WAYPOINT_COUNT = 2;
    private static final double MIN_DISTANCE = 0.5;
    private static final double MAX_TOTAL_DISTANCE = 40000;

    private final float maxFlightSpeed;
    private final float autoFlightSpeed;
    private final WaypointMissionFinishedAction finishedAction;
    private final WaypointMissionHeadingMode headingMode;
    private final WaypointMissionFlightPathMode flightPathMode;
    private final boolean gimbalPitchRotationEnabled;
    private final List<Waypoint> waypoints;

    public WaypointMission(Builder builder) {
        maxFlightSpeed = builder.maxFlightSpeed;
        autoFlightSpeed = builder.autoFlightSpeed;
        finishedAction = builder.finishedAction;
        headingMode = builder.headingMode;
        flightPathMode = builder.flightPathMode;
        gimbalPitchRotationEnabled = builder.gimbalPitchRotationEnabled;
        waypoints = Collections.unmodifiableList(new ArrayList<>(builder.waypoints));
    }

    public int getWaypointCount() {
        return waypoints.size();
    }

    public float getMaxFlightSpeed() {
        return maxFlightSpeed;
    }

    public float getAutoFlightSpeed() {
        return autoFlightSpeed;
    }

    public WaypointMissionFinishedAction getFinishedAction() {
        return finishedAction;
    }

    public WaypointMissionHeadingMode getHeadingMode() {
        return headingMode;
    }

    public WaypointMissionFlightPathMode getFlightPathMode() {
        return flightPathMode;
    }

    public boolean isGimbalPitchRotationEnabled() {
        return gimbalPitchRotationEnabled;
    }

    public List<Waypoint> getWaypointList() {
        return waypoints;
    }

    /** Null when the mission can be flown, else the first rule it breaks. */
    public DJIError checkParameters() {
        if (waypoints.size() < MIN_WAYPOINT_COUNT || waypoints.size() > MAX_WAYPOINT_COUNT) {
            return DJIMissionError.WAYPOINT_COUNT_NOT_VALID;
        }
        if (maxFlightSpeed < MIN_FLIGHT_SPEED || maxFlightSpeed > MAX_FLIGHT_SPEED) return DJIMissionError.MAX_FLIGHT_SPEED_NOT_VALID;
        if (Math.abs(autoFlightSpeed) > maxFlightSpeed) return DJIMissionError.AUTO_FLIGHT_SPEED_NOT_VALID;
        if (finishedAction == null || headingMode == null || flightPathMode == null) return DJIMissionError.MISSION_PARAMETERS_INVALID;
        double total = 0;
        Waypoint previous = null;
        for (Waypoint w : waypoints) {
            DJIError e = w.checkParameters();
            if (e != null) return e;
            if (previous != null) {
                double d = LocationUtils.gps2m(previous.coordinate.getLatitude(), previous.coordinate.getLongitude(),
                        w.coordinate.getLatitude(), w.coordinate.getLongitude());
                if (d < MIN_DISTANCE && Math.abs(previous.altitude - w.altitude) < MIN_DISTANCE) {
                    return DJIMissionError.WAYPOINT_DISTANCE_TOO_CLOSE;
                }
                total += d;
            }
            previous = w;
        }
        if (total > MAX_TOTAL_DISTANCE) return DJIMissionError.WAYPOINT_TOTAL_TRACE_TOO_LONG;
        return null;
    }

    public static class Builder {
        private float maxFlightSpeed = MAX_FLIGHT_SPEED;
        private float autoFlightSpeed = 10f;
        private WaypointMissionFinishedAction finishedAction = WaypointMissionFinishedAction.NO_ACTION;
        private WaypointMissionHeadingMode headingMode = WaypointMissionHeadingMode.AUTO;
        private WaypointMissionFlightPathMode flightPathMode = WaypointMissionFlightPathMode.NORMAL;
        private boolean gimbalPitchRotationEnabled;
        private final List<Waypoint> waypoints = new ArrayList<>();

        public Builder maxFlightSpeed(float speed) {
            maxFlightSpeed = speed;
            return this;
        }

        public Builder autoFlightSpeed(float speed) {
            autoFlightSpeed = speed;
            return this;
        }

        public Builder finishedAction(WaypointMissionFinishedAction action) {
            finishedAction = action;
            return this;
        }

        public Builder headingMode(WaypointMissionHeadingMode mode) {
            headingMode = mode;
            return this;
        }

        public Builder flightPathMode(WaypointMissionFlightPathMode mode) {
            flightPathMode = mode;
            return this;
        }

        public Builder setGimbalPitchRotationEnabled(boolean enabled) {
            gimbalPitchRotationEnabled = enabled;
            return this;
        }

        public Builder addWaypoint(Waypoint waypoint) {
            if (waypoint != null) waypoints.add(waypoint);
            return this;
        }

        public Builder waypointList(List<Waypoint> list) {
            waypoints.clear();
            if (list != null) waypoints.addAll(list);
            return this;
        }

        public int getWaypointCount() {
            return waypoints.size();
        }

        public List<Waypoint> getWaypointList() {
            return waypoints;
        }

        public WaypointMission build() {
            return new WaypointMission(this);
        }
    }
}

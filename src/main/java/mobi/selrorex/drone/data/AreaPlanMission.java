/*
 * Holds an area route: its waypoint list, capture, course and shooting settings, altitude, repeat
 * count, flight history and route indices, on top of BaseAreaMission's overlap and course values.
 * Several inherited accessors are overridden to use fields declared here. Gimbal pitch goes to
 * missionGimbalPitch and the last waypoint index to lastWaypointIndex, so the base fields with the
 * same meaning are left untouched. No parcel code is added, so the inherited writeToParcel carries
 * only BaseAreaMission and BaseCommonMission fields, not the waypoints or settings declared here.
 */
package mobi.selrorex.drone.data;

import java.util.List;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;

import unnamed.Coordinate;

public class AreaPlanMission extends BaseAreaMission {
    public List<Coordinate> waypoints;
    public AreaPathMissionConfig.CaptureMode captureMode;
    public AreaPathMissionConfig.FlightCourseMode flightCourseMode;
    public AreaPathMissionConfig.ShootingAngle shootingAngle;
    public double flightAltitude;
    public float missionGimbalPitch;
    /**
     * Starts at -1, which is not a valid list index, until a waypoint index is stored.
     * getLastMissionWayointIndex returns this field, not the base lastMissionWayointIndex that the
     * parcel carries.
     */
    public int lastWaypointIndex = -1;
    public int resumeFlyRoute;

    public int repeatCount = 1;//区域航线默认只飞行一次
    public float firstGimbalPitch = -90;//第一段航点的云台角
    public List<AreaPlanFlightRecord> flightRecords;//航点航线对应的飞行历史

    public int[] routeIndices;//航线对应的航点

    public List<Coordinate> getWaypoints() {
        return waypoints;
    }

    public AreaPathMissionConfig.CaptureMode getCaptureMode() {
        return captureMode;
    }

    public AreaPathMissionConfig.FlightCourseMode getFlightCourseMode() {
        return flightCourseMode;
    }

    public List<AreaPlanFlightRecord> getFlightRecords() {
        return flightRecords;
    }

    public int[] getRouteIndices() {
        return routeIndices;
    }

    public float getFirstGimbalPitch() {
        return firstGimbalPitch;
    }

    public double getFlightAltitude() {
        return flightAltitude;
    }

    /**
     * Behaves like the base getter: it reads the shared flightSpeed field, which setSpeed also
     * writes.
     */
    @Override
    public float getFlightSpeed() {
        return flightSpeed;
    }

    /**
     * Returns missionGimbalPitch, not BaseAreaMission.gimbalPitch, even when called through a
     * BaseAreaMission reference.
     */
    @Override
    public float getGimbalPitch() {
        return missionGimbalPitch;
    }

    @Override
    public int getLastMissionWayointIndex() {
        return lastWaypointIndex;
    }

    @Override
    public Coordinate getLocationPoint() {
        // Uses the first waypoint as the mission's location. A null or empty list gives null, so
        // callers must check the result.
        if (waypoints != null && waypoints.size() > 0) {
            return waypoints.get(0);
        }
        return null;
    }

    public int getResumeFlyRoute() {
        return resumeFlyRoute;
    }

    @Override
    public LocalMissionManager.MissionType getType() {
        // Subclasses that do not override this, such as LinearAreaMission, also report
        // AREA_PLAN_MISSION.
        return LocalMissionManager.MissionType.AREA_PLAN_MISSION;
    }

    public AreaPathMissionConfig.ShootingAngle getShootingAngle() {
        return shootingAngle;
    }

    public void setWaypoints(List<Coordinate> waypoints) {
        this.waypoints = waypoints;
    }

    public void setCaptureMode(AreaPathMissionConfig.CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public void setFlightCourseMode(AreaPathMissionConfig.FlightCourseMode flightCourseMode) {
        this.flightCourseMode = flightCourseMode;
    }


    public void setFlightRecords(List<AreaPlanFlightRecord> flightRecords) {
        this.flightRecords = flightRecords;
    }

    public void setRouteIndices(int[] routeIndices) {
        this.routeIndices = routeIndices;
    }

    public void setShootingAngle(AreaPathMissionConfig.ShootingAngle shootingAngle) {
        this.shootingAngle = shootingAngle;
    }

    public void setFirstGimbalPitch(float firstGimbalPitch) {
        this.firstGimbalPitch = firstGimbalPitch;
    }

    public void setFlightAltitude(double flightAltitude) {
        this.flightAltitude = flightAltitude;
    }

    @Override
    public void setFlightSpeed(float flightSpeed) {
        this.flightSpeed = flightSpeed;
    }

    @Override
    public void setGimbalPitch(float gimbalPitch) {
        this.missionGimbalPitch = gimbalPitch;
    }

    @Override
    public void setLastMissionWayointIndex(int index) {
        // Writes lastWaypointIndex only; the base lastMissionWayointIndex is left unchanged.
        this.lastWaypointIndex = index;
    }

    public void setResumeFlyRoute(int resumeFlyRoute) {
        this.resumeFlyRoute = resumeFlyRoute;
    }
}

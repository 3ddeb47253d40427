/*
 * Holds a mission loaded from the cloud and turns it into local mission structures.
 * parseWebMission reads a wrapper JSON that carries the raw mission string plus an optional scan
 * line, waypoint JSON and last waypoint index. It then parses the raw string for ids, name, time,
 * route type, shutter interval, capture mode and coordinate system. toJson writes the same wrapper
 * keys back, so the two methods must stay in step. fillMissionData then expands waypoint JSON into
 * settings, named waypoints and camera focus points, converting coordinates from the mission's own
 * coordinate system, so parseWebMission should run first.
 */
package unnamed;

import android.content.Context;

import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;

import java.util.Map;

import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.CaptureSettings;
import mobi.selrorex.drone.ui.home.waypoint.WaypointMissionPitchMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMissionData implements MissionInfo {

    public String webMission;
    public String scanLine;
    public String webWaypoints;
    public String missionId;
    public String name;
    public int missionTypeCode;
    public String userId;
    public int routeType;
    public double shutterInterval;
    public AreaPathMissionConfig.CaptureMode captureMode;
    public String missionTime;

    public String coordinateType;

    /**
     * Stays -1 unless an index is parsed; parseWebMission also resets it to -1 when the key is
     * absent.
     */
    public int lastWaypointIndex=-1;


    /**
     * Strings start empty so getters and toJson give empty strings before parsing; missionId and
     * missionTime stay null until set.
     */
    public WebMissionData() {
        webMission = "";
        scanLine = "";
        webWaypoints = "";
        name = "";
        userId = "";
        this.coordinateType = "";
    }

    public void setWebWaypoints(String webWaypoints) {
        this.webWaypoints = webWaypoints;
    }

    /**
     * Uses the same key builder as formatWaypointName; only the third argument differs, 1 here
     * against 0 for waypoints.
     */
    public final String formatCameraPointName(Context context, int index) {
        return KeyBuilder.buildKey(context, index, 1);
    }

    public AreaPathMissionConfig.CaptureMode getCaptureMode() {
        return this.captureMode;
    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public int getLastWaypointIndex() {
        return lastWaypointIndex;
    }

    public String formatWaypointName(Context context, int index) {
        return KeyBuilder.buildKey(context, index, 0);
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            //隐藏字段
            json.put("webMission", getWebMission());
            json.put("webScanLine", getScanLine());
            json.put("webWaypoints", getWebWaypoints());
            // This key spelling must match the one parseWebMission reads, or the index is lost on
            // the round trip.
            json.put("lastMissionWayointIndex", getLastWaypointIndex());

            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put fails, so callers get an empty string rather than partial JSON.
        return "";
    }

    /**
     * 隐藏字段
     */
    public String getScanLine() {
        return scanLine;
    }

    @Override
    public String getCoverPath() {
        return null;
    }

    @Override
    public Coordinate getLocationPoint() {
        return null;
    }

    @Override
    public String getMissionLocation() {
        return null;
    }

    @Override
    public String getMissionTime() {

        return this.missionTime;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSource() {
        // Every instance reports the same fixed source tag.
        return "cloud";
    }

    public double getShutterInterval() {
        return shutterInterval;
    }

    public LocalMissionManager.MissionType getMissionType() {

        // Derived from routeType, not missionTypeCode, by converting the integer through
        // MissionType.getMissionType.
        return LocalMissionManager.MissionType.getMissionType(this.routeType);
    }

    public String getWebMission() {
        return this.webMission;
    }

    public String getWebWaypoints() {
        return webWaypoints;
    }


    public MissionPlan createPlan(String scanline) {
        // Records the scan line so toJson persists it, then builds the plan from the same string.
        setScanLine(scanline);
        return new MissionPlan(scanline);
    }


    public boolean fillMissionData(String missionJson, MissionSettings settings, Context context, Map<String,
            MissionWaypoint> waypoints, Map<String, CameraFocusPoint> focusPoints, String coordinateType) {
        try {
            // Stores the raw input as webWaypoints before parsing, so it is kept even if parsing
            // fails later.
            setWebWaypoints(missionJson);
            JSONObject json = new JSONObject(missionJson);
            JSONObject data = json.getJSONObject("Data");
            settings.toStartPointSpeed = data.getLong("toStartPointSpeed");
            // Enum settings come from ordinals. Each integer must be a valid index into values();
            // otherwise the array lookup throws, and that exception is not a JSONException.
            settings.flightPathMode = RainbowWaypointMissionFlightPathMode.values()[data
                    .getInt("path_mode")];
            settings.startIndex = data.getInt("start_point");
            settings.pitchMode = WaypointMissionPitchMode.values()[data.getInt("pitch_mode")];
            settings.headingMode = RainbowWaypointMissionHeadingMode.values()[data
                    .getInt("heading_mode")];
            settings.speed = data.getLong("speed");
            settings.finishedAction =
                    RainbowWaypointMissionFinishedAction.values()[data.getInt("finish_action")];

            ((CaptureSettings) settings).setSpeed(this.getShutterInterval());
            ((CaptureSettings) settings).setCaptureMode(this.getCaptureMode());

            // The casts just above require settings to be a CaptureSettings, which receives the
            // shutter interval and capture mode from parseWebMission. Both maps are emptied first,
            // so a JSONException part way through leaves only the entries added so far.
            waypoints.clear();
            focusPoints.clear();
            JSONArray waypointArray = data.getJSONArray("way_point");
            int wpArrayLen = waypointArray.length();
            for (int i = 0; i < wpArrayLen; ++i) {
                JSONObject waypointJson = waypointArray.getJSONObject(i);

                // The index is 1-based and taken from the map size, so the first waypoint is 1,
                // and its name comes from that index.
                int index = waypoints.size() + 1;
                String waypointName = this.formatWaypointName(context, index);

                Coordinate coordinate = new Coordinate(waypointJson.getDouble("latitude"), waypointJson.getDouble
                        ("longitude"));

                // Converts from the mission's stored system, read from the field through
                // getCoordinateType, to the target system passed in, which shadows the field.
                coordinate = GeoUtils.convertCoordinate(getCoordinateType(), coordinateType, coordinate);

                Waypoint2 waypoint = new Waypoint2(coordinate, waypointJson.getLong("altitude"));

                MissionWaypoint missionWaypoint = new MissionWaypoint(waypoint, false, index);

                //从0开始，转换为CFP序号，需要加1
                int cameraPointIndex = waypointJson.getInt("camera_point");
                // A camera_point of 0 becomes 1, matching the 1-based pointIndex used below to
                // name camera points.
                cameraPointIndex += 1;

                missionWaypoint.setCameraPoint(this.formatCameraPointName(context, cameraPointIndex));
                // Waypoint2's shuffled fields: heading holds the altitude, waypointIndex the heading, altitude the corner radius.
                missionWaypoint.getWaypoint().waypointIndex = waypointJson.getInt("heading");
                missionWaypoint.getWaypoint().gimbalPitch = waypointJson.getLong("gimbal_pitch");
                missionWaypoint.getWaypoint().altitude = waypointJson.getLong("radius");

                // getJSONArray throws if actions is missing, so every waypoint needs the array; an
                // empty array adds no actions.
                JSONArray actionArray = waypointJson.getJSONArray("actions");
                if (actionArray != null && actionArray.length() > 0) {
                    for (int j = 0; j < actionArray.length(); ++j) {
                        JSONObject action = actionArray.getJSONObject(j);
                        missionWaypoint.getWaypoint().addAction(new WaypointAction2(RainbowWaypointActionType.values()
                                [action.getInt("action")], action.getInt("action_param")));
                    }
                }

                waypoints.put(waypointName, missionWaypoint);
            }

            JSONArray cameraPointArray = data.getJSONArray("camera_point");

            for (int k = 0; k < cameraPointArray.length(); ++k) {
                JSONObject camearaPoint = cameraPointArray.getJSONObject(k);

                double lat = camearaPoint.getDouble("latitude");
                double lng = camearaPoint.getDouble("longitude");

                // Camera points are numbered from 1 in array order, the numbering that the
                // waypoint camera_point values refer to.
                int pointIndex = k + 1;
                String pointName = this.formatCameraPointName(context, pointIndex);
                Coordinate coordinate = new Coordinate(lat, lng);
                coordinate = GeoUtils.convertCoordinate(getCoordinateType(), coordinateType,
                        coordinate);
                CameraFocusPoint focusPoint = CameraFocusPoint.ofLocationPoint(coordinate, pointName);
                // Altitude is read as a double and truncated, so 35.9 becomes 35.
                focusPoint.altitude = (int) camearaPoint.getDouble("altitude");
                focusPoints.put(pointName, focusPoint);
            }

        } catch (JSONException e) {
            // Any JSON error ends filling with settings and maps partly updated, and false tells
            // the caller not to use them.
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public void parseWebMission(String info) {
        try {
            JSONObject jsonInfo = new JSONObject(info);
            // webMission is required; if it is missing, getString throws and no field is set.
            String webMissionJson = jsonInfo.getString("webMission");
            setWebMission(webMissionJson);

            if (jsonInfo.has("webScanLine"))
                setScanLine(jsonInfo.getString("webScanLine"));

            if (jsonInfo.has("webWaypoints"))
                setWebWaypoints(jsonInfo.getString("webWaypoints"));

            if (jsonInfo.has("lastMissionWayointIndex"))
                setLastWaypointIndex(jsonInfo.getInt("lastMissionWayointIndex"));
            else
                setLastWaypointIndex(-1);


            // The mission string is JSON in its own right. Fields set before a failure here stay
            // set, because every exception is caught below.
            JSONObject jObject = new JSONObject(webMissionJson);
            setUserId(jObject.getString("userId"));
            setMissionId(jObject.getString("missionId"));
            setMissionType(jObject.getInt("missionType"));
            JSONObject jData = jObject.getJSONObject("data");
            setName(jData.getString("name"));
            setTime(jData.getString("time"));
            setRouteType(jData.getInt("route_type"));
            setShutterInterval((jData.getDouble("shutterIntv")));
            // captureMode is an ordinal into CaptureMode.values(); an out-of-range value ends
            // parsing here and leaves coordinateType unchanged.
            setCaptureMode(AreaPathMissionConfig.CaptureMode.values()[jData.getInt("captureMode")]);
            setCoordinateType(jData.getString("coordinateType"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCaptureMode(AreaPathMissionConfig.CaptureMode captureMode) {
        this.captureMode = captureMode;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setLastWaypointIndex(int lastWaypointIndex) {
        this.lastWaypointIndex = lastWaypointIndex;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setTime(String missionTime) {
        this.missionTime = missionTime;
    }

    public void setMissionType(int missionType) {
        this.missionTypeCode = missionType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setScanLine(String scanLine) {
        this.scanLine = scanLine;
    }

    public void setShutterInterval(double shutterInterval) {
        this.shutterInterval = shutterInterval;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWebMission(String webMission) {
        this.webMission = webMission;
    }


}

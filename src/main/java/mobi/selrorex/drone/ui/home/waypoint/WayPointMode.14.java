/*
 * Plans, draws, loads and serializes three area-survey missions (facade, cross oblique and orbit
 * oblique), each as an inner mode bound to one mission object that both getWaypointMissionState
 * and getWaypointMissionData return. In every mode, refreshArea asks the MissionPathPlanner
 * singleton for a route and waypoints from that object, draws the route, then refreshes the outer
 * mission. Loading a saved mission goes through loadMission into an apply method: it resets the
 * map, copies the saved fields into the live config, redraws, refreshes, selects the last waypoint
 * after a one-second delay and moves the camera to the last area point. toJsonString fills a
 * Rainbow mission object from the config and converts it to JSON with Gson, and
 * VirtualStickManager receives either the whole config or a waypoint map.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.FacadeMission;
import mobi.selrorex.drone.data.OrbitObliqueMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.mission.RainbowFacadeMission;
import mobi.selrorex.drone.ui.home.mission.RainbowOrbitObliqueMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import unnamed.Analytics;
import unnamed.Coordinate;
import unnamed.CrossObliqueSettingDialog;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionPathPlanner;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionWaypoint;
import unnamed.OrbitObliqueSettingDialog;
import unnamed.PathPoint;
import unnamed.ProgressListener2;
import unnamed.WaypointAction2;
import unnamed.WaypointMissionData;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback,
        MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {

    /**
     * Static, so the flag is shared by every WayPointMode instance rather than held per screen.
     */
    public static boolean isActive;
    public ViewGroup container;
    public ImageButton deleteButton;
    public ImageButton zoomOutButton;
    public ImageButton clearButton2;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton addPointButton;
    public ImageButton centerButton2;
    public ImageButton headingButton;
    public ImageButton altitudeButton;
    public ImageButton cancelButton;
    public ImageButton saveButton;
    public ImageButton deleteButton3;
    public ImageButton clearButton;
    public ImageButton areaButton;
    public ImageButton captureButton;
    public LinearLayout bottomPanel2;

    /**
     * Facade planning: map clicks and marker drags do nothing here, so the facade line comes only
     * from the two pending path points taken in onSaveMode or from a loaded mission.
     */
    public class FacadeMode extends AreaPlanMode2 {

        public FacadeMode() {
            super();
        }

        /**
         * Restores the selection to the mission's stored last waypoint index; called only from the
         * delayed task posted in applyFacadeMission.
         */
        private void focusLastWaypoint(FacadeMission facadeMission) {
            restoreIndex(facadeMission.getLastMissionWayointIndex());
        }

        @Override
        public void logAddEvent() {
            Analytics.INSTANCE.logEvent("Add facade fill", null);
        }

        @Override
        public void onMapClick(Coordinate point) {
        }

        @Override
        public void onMarkerDragEnd(String id, Coordinate pt) {
        }

        /**
         * The route is built before the waypoints, and both come from facadeMission. Drawing and
         * onComplete2 run before the outer refresh, so the refreshed mission sees the newly
         * planned waypoints.
         */
        @Override
        public void refreshArea() {
            List<Coordinate> routePoints = MissionPathPlanner.getInstance().buildFacadePath(facadeMission);
            MissionPathPlanner.getInstance().buildFacadeWaypoints(WayPointMode.getActivityA(WayPointMode.this), facadeMission);
            drawAreaLine(routePoints);
            onComplete2();
            WayPointMode.refreshMission(WayPointMode.this);
        }

        @Override
        public void onClearAll() {
            super.onClearAll();
        }

        @Override
        public void showSettings() {
            // Closes any open dialog first, so the settings dialog never opens on top of another
            // one.
            WayPointMode.this.releaseDialogs();
            // With no area points there is nothing to configure, so a tip toast is shown and the
            // dialog stays closed.
            if (facadeMission.getAreaPoints().size() != 0) {
                refreshSettingDialog();
            } else {
                WayPointMode.showToastForMode(WayPointMode.this, WayPointMode.getActivityW(WayPointMode.this),
                        com.rainbow.drone.R.string.add_area_tip);
            }
        }

        @Override
        public void onSaveMode() {
            // A facade is defined by exactly two points. With two pending points they become the
            // area, and with any other count (for example one or three) they are discarded and the
            // temporary add-point marker is removed.
            if (WayPointMode.this.pathPoints.size() == 2) {
                AreaPathMissionConfig waypointMissionData = (AreaPathMissionConfig) getWaypointMissionData();
                // Keys are the point indices 0 and 1, in insertion order; addPathLine later reads
                // the map by these contiguous integer keys.
                Map<Integer, Coordinate> linkedHashMap = new LinkedHashMap<>();
                for (int i = 0; i < WayPointMode.this.pathPoints.size(); i++) {
                    Coordinate point = WayPointMode.this.pathPoints.get(i);
                    linkedHashMap.put(i, point);
                }
                waypointMissionData.setAreaPoints(linkedHashMap);
                WayPointMode.this.drawAreaPolygon(WayPointMode.this.pathPoints);
                refreshArea();
                WayPointMode.addAreaVertexMarkers(WayPointMode.this, waypointMissionData.getAreaPoints());
                WayPointMode.getMapManagerA(WayPointMode.this).updateAreaPlanSidelineDistance();
                updateAreaPlanHint();
                logAddEvent();
            } else {
                for (Coordinate point2 : WayPointMode.this.pathPoints) {
                    // The same marker id is removed on each pass, so the number of passes only
                    // follows the pending point count.
                    WayPointMode.getMapManagerB(WayPointMode.this).removeMarker("area_plan_flying_add_point");
                }
            }
            // Runs on both branches, so pending points never carry over into the next add.
            WayPointMode.this.pathPoints.clear();
        }

        @Override
        public void startMission() {
            super.startMission();
            // After the base start, two or more pending points are committed at once through the
            // add-point handler, with bottomPanel2 passed as the clicked view.
            if (WayPointMode.this.pathPoints.size() >= 2) {
                WayPointMode.this.onAddPointClick(WayPointMode.this.bottomPanel2);
            }
        }

        /**
         * Returns an empty string when no area points exist, so nothing is serialized or started
         * for an empty facade. Otherwise the shared fields are filled first and the facade fields
         * after them. The acquisition direction is sent as its enum ordinal, so reordering that
         * enum changes the JSON. Unlike the orbit mode, an empty platform definition is passed to
         * startAreaMission.
         */
        public final String buildFacadeMissionJson(String droneModule) {
            RainbowFacadeMission rainbowFacadeMission = new RainbowFacadeMission();
            FacadeMissionConfig facadeMissionConfig = (FacadeMissionConfig) getWaypointMissionState();
            if (facadeMissionConfig.getAreaPoints().size() == 0) {
                return "";
            }
            fillMission(rainbowFacadeMission, facadeMissionConfig, null, null);
            rainbowFacadeMission.setPath_mode(facadeMissionConfig.getPathMode().getValue());
            rainbowFacadeMission.setShoot_distance(facadeMissionConfig.getShootDistance());
            rainbowFacadeMission.setMax_altitude(facadeMissionConfig.getMaxAltitude());
            rainbowFacadeMission.setMin_altitude(facadeMissionConfig.getMinAltitude());
            rainbowFacadeMission.setAcquisitionDirection(facadeMissionConfig.getAcquisitionDirection().ordinal());
            // Called before the JSON is produced, so anything startAreaMission sets on the object
            // is included in the returned string.
            startAreaMission(rainbowFacadeMission, droneModule, "", getMissionType().ordinal());
            return new Gson().toJson(rainbowFacadeMission, RainbowFacadeMission.class);
        }

        /**
         * The saved point list is copied twice: into an index-keyed map for the config and vertex
         * markers, and into a plain list for the camera target. The map is reset before anything
         * is drawn, so no markers or lines from the previous mission remain.
         */
        public final void applyFacadeMission(FacadeMission facadeMission) {
            WayPointMode.this.resetMap();
            WayPointMode.applyMissionInfo(WayPointMode.this, facadeMission);
            FacadeMissionConfig facadeMissionConfig2 = (FacadeMissionConfig) getWaypointMissionState();
            Map<Integer, Coordinate> coordinates = new LinkedHashMap<>();
            List list = new ArrayList<>();
            for (int i = 0; i < facadeMission.getPoints().size(); i++) {
                coordinates.put(i, (Coordinate) facadeMission.getPoints().get(i));
                list.add((Coordinate) facadeMission.getPoints().get(i));
            }
            // The shared fields are copied first, then the area and facade-specific values;
            // refreshArea below plans from these values, so they must all be set before it runs.
            copyMissionToConfig(facadeMission, facadeMissionConfig2);
            facadeMissionConfig2.setAreaPoints(coordinates);
            facadeMissionConfig2.setMinAltitude(facadeMission.getMinAltitude());
            facadeMissionConfig2.setMaxAltitude(facadeMission.getMaxAltitude());
            facadeMissionConfig2.setShootDistance(facadeMission.getShootDistance());
            facadeMissionConfig2.setPathMode(facadeMission.getPathMode());
            facadeMissionConfig2.setAcquisitionDirection(facadeMission.getAcquisitionDirection());
            // The raw point-to-point line is drawn before refreshArea re-plans and draws the
            // flight route from the restored config.
            addPathLine(facadeMissionConfig2);
            refreshArea();
            WayPointMode.addAreaVertexMarkers(WayPointMode.this, coordinates);
            updateAreaPlanHint();
            // Select the mission's last waypoint once the map has been redrawn
            WayPointMode.getHandlerB(WayPointMode.this).postDelayed(() -> focusLastWaypoint(facadeMission), 1000L);
            WayPointMode.this.controller.refresh();
            // An empty saved point list leaves the camera where it is; otherwise it moves to the
            // last point, for example the second of a two-point facade.
            if (!list.isEmpty()) {
                WayPointMode.moveCameraTo(WayPointMode.this, (Coordinate) list.get(list.size() - 1));
            }
        }

        @Override
        public void sendVirtualStickTarget() {
            // Sends the whole facade config, not a waypoint map, to the virtual stick manager.
            VirtualStickManager.getInstance().setMissionConfig(facadeMission);
        }

        /**
         * Reads the area points by keys 0 to size-1 in order. For keys {0,1} it yields the two
         * points in order, and a gap in the keys would put a null into the line.
         */
        public final void addPathLine(AreaPathMissionConfig waypointMissionData) {
            Map<Integer, Coordinate> areaPoints = waypointMissionData.getAreaPoints();
            List<Coordinate> coordinates2 = new ArrayList<>();
            for (int i = 0; i < areaPoints.size(); i++) {
                coordinates2.add(areaPoints.get(Integer.valueOf(i)));
            }
            WayPointMode.getMapManagerC(WayPointMode.this).addLine("linear_area_point_path", coordinates2);
        }

        @Override
        public WaypointMissionData getWaypointMissionState() {
            // Both state and data accessors return the same facadeMission object, so changes made
            // through either one are seen by the other.
            return facadeMission;
        }

        @Override
        public WaypointMissionData getWaypointMissionData() {
            return facadeMission;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.FACADE_MISSION;
        }

        /**
         * The index argument is ignored; the full waypoint map converted from facadeMission is
         * always sent.
         */
        @Override
        public void updateCurvedPath(int i) {
            VirtualStickManager.getInstance().setWaypointMap(facadeMission.toWaypointMap());
        }

        @Override
        public void loadMission(MissionInfo missionInfo) {
            applyFacadeMission((FacadeMission) missionInfo);
        }

        @Override
        public String toJsonString(String droneModule, String modulePlatformDef) {
            return buildFacadeMissionJson(droneModule);
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            // Created on first use only, and initSettingDialog runs just once for that instance;
            // later calls return the cached dialog.
            if (facadeDialog == null) {
                facadeDialog = new FacadeMissionDialog(WayPointMode.getActivityV(WayPointMode.this));
                initSettingDialog();
            }
            return facadeDialog;
        }

        /**
         * Left empty, so the facade mode keeps no waypoint-heading behaviour.
         */
        @Override
        public void useWaypointHeading() {
        }
    }

    /**
     * Cross-oblique grid planning. Unlike the other two modes it keeps the base map-click and
     * default-region behaviour, and its planned path points are stored in the config's waypoint
     * list.
     */
    public class CrossObliqueMode extends AreaPlanMode2 {

        public CrossObliqueMode() {
            super();
        }

        @Override
        public void refreshArea() {
            AreaPathMissionConfig waypointMissionData = (AreaPathMissionConfig) getWaypointMissionData();
            // Cleared first so repeated refreshes replace the grid route instead of appending a
            // second copy after the first.
            waypointMissionData.getWaypoints().clear();
            // The double-grid route replaces the old one and is stored in the config, and only its
            // coordinates are collected for drawing.
            List<PathPoint> wayPoints = MissionPathPlanner.getInstance().buildDoubleGridRoute(WayPointMode.getActivityO(WayPointMode.this), waypointMissionData);
            waypointMissionData.getWaypoints().addAll(wayPoints);
            List<Coordinate> routePath = new ArrayList<>();
            for (PathPoint pathPoint : waypointMissionData.getWaypoints()) {
                routePath.add(pathPoint.getCoordinate());
            }
            // Runs after the new route is stored in the config, so the area waypoints are built
            // from the current grid.
            MissionPathPlanner.getInstance().buildAreaWaypoints(WayPointMode.getActivityP(WayPointMode.this), waypointMissionData);
            drawAreaLine(routePath);
            WayPointMode.refreshMission(WayPointMode.this);
        }

        @Override
        public void addDefaultRegion(Coordinate point) {
            super.addDefaultRegion(point);
        }

        @Override
        public void drawAreaLine(List<Coordinate> list) {
            super.drawAreaLine(list);
        }

        @Override
        public void onMapClick(Coordinate point) {
            super.onMapClick(point);
        }

        @Override
        public WaypointMissionData getWaypointMissionData() {
            return crossObliqueMission;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.CROSS_OBLIQUE_MISSION;
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            if (crossObliqueDialog == null) {
                crossObliqueDialog = new CrossObliqueSettingDialog(WayPointMode.getActivityQ(WayPointMode.this));
                initSettingDialog();
            }
            return crossObliqueDialog;
        }

        @Override
        public String toJsonString(String droneModule, String modulePlatformDef) {
            // Serializes through the shared AreaPlanMode2 helper, passing both module strings and
            // the mission type ordinal.
            return AreaPlanMode2.lookupName(this, droneModule, modulePlatformDef, getMissionType().ordinal());
        }

        @Override
        public WaypointMissionData getWaypointMissionState() {
            return crossObliqueMission;
        }

    }

    /**
     * Orbit-oblique planning: map clicks, marker drags, settings and hint updates do nothing. A
     * fly click opens the waypoint menu and logs the event, and saved missions are restored with
     * vertex markers and a sideline distance update.
     */
    public class OrbitObliqueMode extends AreaPlanMode2 {

        public OrbitObliqueMode() {
            super();
        }

        private void focusLastWaypoint(OrbitObliqueMission orbitObliqueMission) {
            restoreIndex(orbitObliqueMission.getLastMissionWayointIndex());
        }

        @Override
        public void onIndexChanged(int i) {
            super.onIndexChanged(i);
        }

        @Override
        public void logAddEvent() {
            Analytics.INSTANCE.logEvent("Add orbit oblique fill", null);
        }

        @Override
        public void onMapClick(Coordinate point) {
        }

        @Override
        public void onMarkerDragEnd(String id, Coordinate pt) {
        }

        @Override
        public void onFlyClick() {
            WayPointMode.this.showWaypointMenu();
            Analytics.INSTANCE.logEvent("Fly orbit oblique fill", null);
        }

        @Override
        public void showSettings() {
        }

        @Override
        public void updateAreaPlanHint() {
        }

        @Override
        public void refreshArea() {
            // The orbit lines are replaced with an empty list before planning, so each refresh
            // starts without the previous lines. The route with lines is then used for the hover
            // waypoints, and the same points are drawn.
            CircularMissionConfig circularMissionData = (CircularMissionConfig) getWaypointMissionState();
            circularMissionData.setOrbitLines(new LinkedList<>());
            List<Coordinate> routePoints = MissionPathPlanner.getInstance().buildRouteWithLines(circularMissionData);
            MissionPathPlanner.getInstance().buildHoverWaypoints(WayPointMode.getActivityF(WayPointMode.this), circularMissionData, routePoints);
            drawAreaLine(routePoints);
            onComplete2();
            WayPointMode.refreshMission(WayPointMode.this);
        }

        /**
         * Returns an empty string when no area points exist. Otherwise it adds the overlap ratio,
         * point count, radius and capture mode (as an enum ordinal) to the shared fields, and
         * passes the platform definition on to startAreaMission.
         */
        public final String buildOrbitObliqueMissionJson(String droneModule, String modulePlatformDef) {
            RainbowOrbitObliqueMission rainbowOrbitObliqueMission = new RainbowOrbitObliqueMission();
            CircularMissionConfig circularMissionData = (CircularMissionConfig) getWaypointMissionState();
            if (circularMissionData.getAreaPoints().size() == 0) {
                return "";
            }
            fillMission(rainbowOrbitObliqueMission, circularMissionData, null, null);
            rainbowOrbitObliqueMission.setOrbitOverlapRation(circularMissionData.getOrbitOverlapRatio());
            rainbowOrbitObliqueMission.setOrbit_point_count(circularMissionData.getOrbitPointCount());
            rainbowOrbitObliqueMission.setOrbitRadius(circularMissionData.getOrbitRadius());
            rainbowOrbitObliqueMission.setCaptureMode(circularMissionData.getCaptureMode().ordinal());
            startAreaMission(rainbowOrbitObliqueMission, droneModule, modulePlatformDef, getMissionType().ordinal());
            return new Gson().toJson(rainbowOrbitObliqueMission, RainbowOrbitObliqueMission.class);
        }

        @Override
        public void sendVirtualStickTarget() {
            // Sends the whole orbit config to the virtual stick manager.
            VirtualStickManager.getInstance().setMissionConfig(getWaypointMissionState());
        }

        /**
         * Unlike the facade load, the shared mission info is not applied here. The polygon is
         * drawn before refreshArea plans the orbit route, and vertex markers follow after it.
         */
        public final void applyOrbitObliqueMission(OrbitObliqueMission orbitObliqueMission) {
            WayPointMode.this.resetMap();
            CircularMissionConfig circularMissionData2 = (CircularMissionConfig) getWaypointMissionState();
            Map<Integer, Coordinate> coordinates = new LinkedHashMap<>();
            List coordinates2 = new ArrayList<>();
            for (int i = 0; i < orbitObliqueMission.getPoints().size(); i++) {
                coordinates.put(i, (Coordinate) orbitObliqueMission.getPoints().get(i));
                coordinates2.add((Coordinate) orbitObliqueMission.getPoints().get(i));
            }
            copyMissionToConfig(orbitObliqueMission, circularMissionData2);
            circularMissionData2.setAreaPoints(coordinates);
            circularMissionData2.setOrbitOverlapRatio(orbitObliqueMission.getOrbitOverlapRatio());
            circularMissionData2.setOrbitPointCount(orbitObliqueMission.getOrbitPointCount());
            circularMissionData2.setCaptureMode(orbitObliqueMission.getCaptureMode());
            circularMissionData2.setOrbitRadius(orbitObliqueMission.getOrbitRadius());
            WayPointMode.this.drawAreaPolygon(coordinates2);
            refreshArea();
            for (int i2 = 0; i2 < coordinates2.size(); i2++) {
                // Marker ids are "areaplan " plus the point index, for example "areaplan 0" and
                // "areaplan 1" for a two-point area.
                WayPointMode.getMapManagerD(WayPointMode.this).addMarker("areaplan " + i2, (Coordinate) coordinates2.get(i2),
                        BitmapFactory.decodeResource(WayPointMode.getActivityG(WayPointMode.this).getResources(),
                        com.rainbow.drone.R.mipmap.ic_vertex_marker), 0.0f);
            }
            // Called after every vertex marker has been added, so the sideline distances cover the
            // complete polygon.
            WayPointMode.getMapManagerE(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            // Select the mission's last waypoint once the map has been redrawn
            WayPointMode.getHandlerJ(WayPointMode.this).postDelayed(() -> focusLastWaypoint(orbitObliqueMission), 1000L);
            WayPointMode.this.controller.refresh();
            // With no saved points the camera stays where it is.
            if (!coordinates2.isEmpty()) {
                WayPointMode.moveCameraTo(WayPointMode.this, (Coordinate) coordinates2.get(coordinates2.size() - 1));
            }
        }

        @Override
        public WaypointMissionData getWaypointMissionState() {
            return orbitObliqueMission;
        }

        @Override
        public WaypointMissionData getWaypointMissionData() {
            return orbitObliqueMission;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.ORBIT_OBLIQUE_MISSION;
        }

        /**
         * Outside CURVED mode the current waypoint map is sent unchanged. In CURVED mode the route
         * is rebuilt around index i, and each waypoint's distance is measured to a path point. The
         * path-point index moves on only after a waypoint with STOP_MULTIPLE. For waypoints A,
         * B(stop), C, both A and B are measured to point 0 and C to point 1. The path point list
         * must have an entry for every index reached, or get throws.
         */
        @Override
        public void updateCurvedPath(int i) {
            Map<String, MissionWaypoint> waypointMap = getCurrentWaypointMap();
            if (getWaypointMissionState().flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                waypointMap = WayPointMode.this.rebuildCurvedRoute(i);
                List<PathPoint> wayPoints = WayPointMode.getAreaPathConfig(WayPointMode.this).getWaypoints();
                int index = 0;
                for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
                    MissionWaypoint missionWaypoint = entry.getValue();
                    // The int cast drops any fractional part of the measured distance.
                    missionWaypoint.getParams().distance = (int) VirtualStickManager.getInstance().distanceBetweenLocations(missionWaypoint.getLocation(), wayPoints.get(index).location);
                    // Consecutive waypoints share one path point until a capture stops
                    if (missionWaypoint.hasAction(RainbowWaypointActionType.STOP_MULTIPLE)) {
                        index++;
                    }
                }
                // The gimbal adjustment runs on the rebuilt map, before that map is sent, so any
                // capture action it adds is included.
                adjustGimbalPitch(waypointMap, i);
            }
            VirtualStickManager.getInstance().setWaypointMap(waypointMap);
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            if (orbitObliqueDialog == null) {
                orbitObliqueDialog = new OrbitObliqueSettingDialog(WayPointMode.getActivityE(WayPointMode.this));
                initSettingDialog();
            }
            return orbitObliqueDialog;
        }

        @Override
        public String toJsonString(String droneModule, String modulePlatformDef) {
            return buildOrbitObliqueMissionJson(droneModule, modulePlatformDef);
        }

        @Override
        public void drawAreaLine(List<Coordinate> list) {
            super.drawAreaLine(list);
        }

        @Override
        public void loadMission(MissionInfo missionInfo) {
            applyOrbitObliqueMission((OrbitObliqueMission) missionInfo);
        }

        @Override
        public void adjustGimbalPitch(Map<String, MissionWaypoint> map, int i) {
            // After the base adjustment, and unless the capture mode is hover-at-point, the
            // waypoint at index i must carry a capture action. One is added when it has none of
            // the start-by-distance, start-by-timing or stop actions. The map must hold an entry
            // for keyForIndex(i), or missionWaypoint is null.
            super.adjustGimbalPitch(map, i);
            if (WayPointMode.getAreaPathConfig(WayPointMode.this).getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                MissionWaypoint missionWaypoint = map.get(WayPointMode.this.keyForIndex(i));
                boolean hasCapture = false;
                for (WaypointAction2 waypointAction : missionWaypoint.getParams().actions) {
                    if (waypointAction.actionType == RainbowWaypointActionType.START_MULTIPLE_DISTANCE || waypointAction.actionType == RainbowWaypointActionType.START_MULTIPLE_TIMING || waypointAction.actionType == RainbowWaypointActionType.STOP_MULTIPLE) {
                        hasCapture = true;
                    }
                }
                // Only one capture action is ever added, so calling this again on the same
                // waypoint does not add a second one.
                if (!hasCapture) {
                    missionWaypoint.getParams().actions.add(MissionPathPlanner.getInstance().createCaptureAction(WayPointMode.getAreaPathConfig(WayPointMode.this)));
                }
            }
        }
    }
}

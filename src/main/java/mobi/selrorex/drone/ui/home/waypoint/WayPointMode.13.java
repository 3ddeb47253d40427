/*
 * Two map-based planning modes run inside the waypoint screen. The area-plan mode loads a saved
 * polygon mission into the shared obliqueConfig, draws its vertices and moves the drone across
 * several routes as waypoint uploads complete. The surround mode keeps a single center point in
 * the shared surroundConfig, draws a building circle, a surround circle and the generated route,
 * and turns the result into a mission object or JSON. Both inner classes act on the outer
 * instance's configs, handlers, map managers and widgets through WayPointMode.this. Loading always
 * resets the map first, then copies mission fields into the config, then redraws, and restores the
 * last waypoint one second later on a handler.
 */
package mobi.selrorex.drone.ui.home.waypoint;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.google.gson.Gson;
import com.rainbow.drone.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.SurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;

import unnamed.Analytics;
import unnamed.AreaPlanSettingPanel;
import unnamed.Coordinate;
import unnamed.DeviceUtils;
import unnamed.ErrorInfo;
import unnamed.FlightRecordManager;
import unnamed.GeoUtils;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionPathPlanner;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.ModeMarker;
import unnamed.PathUtils;
import unnamed.ProgressListener2;
import unnamed.UnitConverter;
import unnamed.WaypointAction2;

/**
 * Hosts both inner modes and owns the widgets, configs and handlers they share, so any state
 * change made by one mode is visible to the screen as a whole.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {
    public static boolean enabled;
    public ViewGroup container;
    public ImageButton exitButton;
    public ImageButton deleteButton3;
    public ImageButton addPointButton;
    public LinearLayout areaPlanPanel;
    public LinearLayout areaInfoLayout;
    /**
     * updateUi writes the waypoint count into altitudeText, the route length into hintText and the
     * mission time into detailText, so these widgets show values other than their names suggest.
     */
    public TextView altitudeText;
    public ImageButton previewButton;
    public TextView hintText;
    public ImageButton locateButton;
    public TextView unitText;
    public ImageButton captureButton;
    public TextView detailText;
    public ImageButton zoomOutButton;
    public LinearLayout bottomPanel2;
    public ImageButton centerButton2;
    public ImageButton saveButton;
    public ImageButton cancelButton;
    public ImageButton altitudeButton;
    public ImageButton areaButton;
    public ImageButton centerButton3;
    public ImageButton clearButton;
    public ImageButton deleteButton;
    public ImageButton undoButton;
    public ImageButton redoButton;

    /**
     * Area-plan mode backed by the outer obliqueConfig, which holds the polygon vertices, the
     * per-route path configs and the route order and step.
     */
    public class AreaPlanMode extends AreaMissionMode {
        /**
         * When non-null, saveRecord stores this order and finishRoute in place of the config's
         * route order and current route.
         */
        public int[] routeArray;
        /**
         * Starts at -1 and is only read by saveRecord when routeArray is set.
         */
        public int finishRoute = -1;

        /**
         * Marker names are a prefix plus the map key, so they must match the names used when the
         * markers were added, such as "areaplan " + i in loadAreaPlanMission; a different key
         * makes the removal miss its marker.
         */
        public final void removeAreaMarkers() {
            for (Map.Entry<Integer, Coordinate> entry : WayPointMode.this.obliqueConfig.getAreaPoints().entrySet()) {
                WayPointMode.getAreaMapManager(WayPointMode.this).removeMarker("areaplan " + entry.getKey());
            }
            for (Map.Entry<Integer, Coordinate> entry : WayPointMode.this.obliqueConfig.getPathPoints().entrySet()) {
                WayPointMode.getNewPointMapManager(WayPointMode.this).removeMarker("new_area_plan_point " + entry.getKey());
            }
        }

        /**
         * Rebuilds the area-plan state from a stored mission: resets the map, fills obliqueConfig,
         * draws the polygon and its vertex markers, updates the hint and UI, then centers the map
         * on the last vertex.
         */
        public final void loadAreaPlanMission(AreaPlanMission mission) {
            WayPointMode.this.resetMap();
            // The map is keyed by waypoint position, so key i matches the "areaplan " + i marker
            // name. LinkedHashMap keeps the vertices in polygon order, and the list copy feeds the
            // drawing calls.
            Map<Integer, Coordinate> amapLatLngs = new LinkedHashMap<>();
            List<Coordinate> amapLatLngs2 = new ArrayList<>();
            for (int i = 0; i < mission.getWaypoints().size(); i++) {
                amapLatLngs.put(i, (Coordinate) mission.getWaypoints().get(i));
                amapLatLngs2.add((Coordinate) mission.getWaypoints().get(i));
            }
            copyMissionToConfig(mission, WayPointMode.this.obliqueConfig);
            WayPointMode.this.obliqueConfig.setAreaPoints(amapLatLngs);
            // A stored pitch of 0 counts as unset and becomes -90, so 0 gives -90 while -45 stays
            // -45. The same rule is applied again to firstPitch for the per-route configs.
            WayPointMode.this.obliqueConfig.setFirstGimbalPitch(mission.getFirstGimbalPitch() == 0.0f ? -90.0f : mission.getFirstGimbalPitch());
            float firstPitch = mission.getFirstGimbalPitch() != 0.0f ? mission.getFirstGimbalPitch() : -90.0f;
            // The first path config gets firstPitch and every later route gets the mission's
            // general gimbal pitch.
            applyGimbalPitches(mission.getGimbalPitch(), firstPitch);
            int[] routeIndices = mission.getRouteIndices();
            // The route step is the position of the resume route within routeIndices. For indices
            // {0,1,2,3} and resume route 2 the step is 2, and Arrays.binarySearch returns a
            // negative value when the route is not present.
            if (routeIndices != null && routeIndices.length != 0) {
                WayPointMode.this.obliqueConfig.setRouteStep(Arrays.binarySearch(routeIndices, mission.getResumeFlyRoute()));
                WayPointMode.this.obliqueConfig.setRouteOrder(routeIndices);
            }
            // The speed to the start point is set on the top-level config and on every path
            // config, so each route flies to its start at the same speed.
            WayPointMode.this.obliqueConfig.toStartPointSpeed = mission.getToStartPointSpeed();
            for (AreaPathMissionConfig pathConfig : WayPointMode.this.obliqueConfig.getConfigs()) {
                pathConfig.toStartPointSpeed = mission.getToStartPointSpeed();
            }
            // Restoring the last waypoint waits 1000 ms, which lets the drawing and marker calls
            // below finish first.
            WayPointMode.getAreaPlanHandler(WayPointMode.this).postDelayed(() -> restoreLastWaypoint(mission), 1000L);
            WayPointMode.this.drawAreaPolygon(amapLatLngs2);
            refreshArea();
            // One vertex marker per polygon point, named "areaplan " + i, which is the name
            // removeAreaMarkers relies on.
            for (int i2 = 0; i2 < amapLatLngs2.size(); i2++) {
                WayPointMode.getMarkerManager(WayPointMode.this).addMarker("areaplan " + i2, amapLatLngs2.get(i2), BitmapFactory.decodeResource(WayPointMode.getIconActivity(WayPointMode.this).getResources(), R.mipmap.ic_vertex_marker), 0.0f);
            }
            WayPointMode.getSidelineManager(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            WayPointMode.showAreaPoints(WayPointMode.this, WayPointMode.this.obliqueConfig.getAreaPoints());
            WayPointMode.this.controller.update();
            // get(size - 1) would throw on an empty list, so the camera only moves when at least
            // one vertex exists.
            if (!amapLatLngs2.isEmpty()) {
                WayPointMode.focusPoint(WayPointMode.this, amapLatLngs2.get(amapLatLngs2.size() - 1));
            }
        }

        /**
         * Uses obliqueConfig's route order and current route by default. Once routeArray is set,
         * it and finishRoute are used instead, so the saved progress matches an overridden order.
         */
        @Override
        public void saveRecord(int index) {
            int lastRoute;
            int[] routeOrder;
            if (routeArray == null) {
                lastRoute = WayPointMode.this.obliqueConfig.getCurrentRoute();
            } else {
                lastRoute = finishRoute;
            }
            if (routeArray == null) {
                routeOrder = WayPointMode.this.obliqueConfig.getRouteOrder();
            } else {
                routeOrder = routeArray;
            }
            FlightRecordManager.getInstance().saveProgress(getMissionType(), getMissionName(), index, super.flightRecord, routeOrder, lastRoute);
            FlightRecordManager.getInstance().saveProgress(getMissionType(), getMissionName(), index, super.flightRecord, routeOrder, lastRoute);
        }

        @Override
        public void resumeMission() {
            onResumePoint();
        }

        /**
         * Converts the margin with DeviceUtils.toPx and sets it as the end margin. The view's
         * layout params must be RelativeLayout.LayoutParams, or the cast throws.
         */
        public final void setRightButtonMargin(int margin) {
            View view = WayPointMode.getMainActivity(WayPointMode.this).findViewById(R.id.right_btn_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMarginEnd(DeviceUtils.toPx(WayPointMode.getLayoutActivity(WayPointMode.this), margin));
            view.setLayoutParams(layoutParams);
        }

        /**
         * Open dialogs are released first so the route dialog is the only one shown.
         */
        public final void onResumePoint() {
            WayPointMode.this.releaseDialogs();
            createRouteDialog();
        }

        /**
         * Swaps the planning panel for the info layout and fills it from the current path config:
         * route length, mission time and waypoint count, with the unit label chosen by the
         * imperial setting.
         */
        @Override
        public void updateUi() {
            WayPointMode.this.areaPlanPanel.setVisibility(View.GONE);
            WayPointMode.this.areaInfoLayout.setVisibility(View.VISIBLE);
            AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionState();
            // Length is computed in meters and, under imperial units, converted to feet and
            // truncated to int, so 100 m shows as about 328.
            int routeLen = config.calculateRouteLength(WayPointMode.getResourceActivity(WayPointMode.this));
            UnitConverter converter = UnitConverter.INSTANCE;
            if (converter.isImperial()) {
                routeLen = (int) converter.metersToFeet(routeLen);
            }
            WayPointMode.this.hintText.setText(String.valueOf(routeLen));
            WayPointMode.this.detailText.setText(PathUtils.formatValue(config.calculateMissionTime(WayPointMode.getMetricActivity(WayPointMode.this))));
            WayPointMode.this.altitudeText.setText(String.valueOf(config.getWaypointCount()));
            WayPointMode.this.unitText.setText(converter.isImperial() ? R.string.ft_unit : R.string.meter_unit);
        }

        /**
         * Called after each upload; index counts waypoints, and machineLocation = waypoints size -
         * (index - 1). With 10 waypoints and index 3, previous is 2 and machineLocation is 8. If
         * currentIndex is 8 on the last route the mission finishes. If it is 8 on any other route
         * the mode advances to the next route. Otherwise nextIndex = previous + currentIndex - 1,
         * never below 1; for example 2 + 5 gives 6. Except on finish, the drone is then sent to
         * nextIndex.
         */
        @Override
        public void onMissionUploaded(int index, @Nullable ErrorInfo error) {
            ObliqueMissionConfig config = (ObliqueMissionConfig) getWaypointMissionData();
            int previous = index - 1;
            int machineLocation = getWaypoints().size() - previous;
            boolean lastRoute = config.isLastRoute();
            WayPointMode mode = WayPointMode.this;
            int currentIndex = mode.currentIndex;
            if (currentIndex == machineLocation && lastRoute) {
                // Last waypoint of the final route: finish the mission.
                VirtualStickManager.getInstance().executeFinishedAction(config.getResumeIndex(), null);
                super.onMissionUploaded(index, error);
            } else {
                if (currentIndex == machineLocation) {
                    // Last waypoint of this route: move on to the next route.
                    WayPointMode.getMissionHandler(mode).removeCallbacksAndMessages(null);
                    WayPointMode.super.handler.removeMessages(1);
                    config.advanceRoute();
                    BaseWayPointMode base = WayPointMode.this;
                    // Resets routeIndex to -1 and nextIndex to 1 so the new route starts from its
                    // first waypoint. The route line is then redrawn and highlighted for the new
                    // current route.
                    base.routeIndex = -1;
                    base.nextIndex = 1;
                    drawAreaLine(config.getRoutePoints());
                    highlightObliqueLine(config.getCurrentRoute());
                } else {
                    int next = previous + currentIndex;
                    mode.nextIndex = next > 1 ? next - 1 : 1;
                }
                goToWaypoint(WayPointMode.this.nextIndex);
            }
        }

        /**
         * Index 0 gets firstGimbalPitch and every later path config gets gimbalPitch. A null or
         * empty pathConfigs list leaves everything unchanged.
         */
        public void applyGimbalPitches(float gimbalPitch, float firstGimbalPitch) {
            List<AreaPathMissionConfig> list = WayPointMode.this.obliqueConfig.pathConfigs;
            if (list != null && list.size() != 0) {
                for (int i = 0; i < WayPointMode.this.obliqueConfig.pathConfigs.size(); i++) {
                    List<AreaPathMissionConfig> list2 = WayPointMode.this.obliqueConfig.pathConfigs;
                    if (i == 0) {
                        list2.get(0).setGimbalPitch(firstGimbalPitch);
                    } else {
                        list2.get(i).setGimbalPitch(gimbalPitch);
                    }
                }
            }
        }
    }

    /**
     * Surround mode: one center point in the outer surroundConfig, with a building circle and a
     * flight circle around it. Several overridden hooks have empty bodies, so those base
     * behaviours do nothing in this mode.
     */
    public class SurroundMode extends AreaMissionMode {
        public SurroundMode() {
            // Passes null to the AreaMissionMode constructor.
            super(null);
        }

        public SurroundMode(ModeMarker marker) {
            this();
        }

        /**
         * Selects the vertex marker at the mission's stored last waypoint index;
         * loadSurroundMission runs it one second after loading.
         */
        private void applySurroundLastWaypoint(SurroundMission mission) {
            selectVertexMarkerIndex(mission.getLastMissionWayointIndex());
        }

        @Override
        public void selectLastWaypoint() {
        }

        @Override
        public void useWaypointHeading() {
        }

        /**
         * Loads the mission into surroundConfig first, then keeps it as lastSurroundMission
         * through syncSurroundMission.
         */
        @Override
        public void loadMission(MissionInfo info) {
            loadSurroundMission((SurroundMission) info);
            syncSurroundMission(info);
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            return WayPointMode.this.surroundConfig;
        }

        @Override
        public void useCourseHeading() {
        }

        @Override
        public void sendVirtualStickTarget() {
            VirtualStickManager.getInstance().setMissionConfig(WayPointMode.this.surroundConfig);
        }

        @Override
        public String toJsonString(String name, String description) {
            return buildSurroundMissionJson(name, description);
        }

        @Override
        public BaseCommonMission buildBaseMission(String name, String description) {
            return buildSurroundMission(name, description);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return WayPointMode.this.surroundConfig;
        }

        /**
         * Only the CURVED flight path mode rebuilds the route for the index. Each rebuilt
         * waypoint's heading is then set from its position and the config center, cast to int, and
         * the gimbal pitch and capture actions are adjusted. In every mode, the resulting map is
         * handed to VirtualStickManager.
         */
        @Override
        public void updateCurvedPath(int index) {
            Map<String, MissionWaypoint> map = getWaypoints();
            if (getWaypointMissionState().flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                map = WayPointMode.this.rebuildCurvedRoute(index);
                for (Map.Entry<String, MissionWaypoint> entry : map.entrySet()) {
                    MissionWaypoint waypoint = entry.getValue();
                    waypoint.getPathInfo().heading = (int) VirtualStickManager.getInstance().distanceBetweenLocations(waypoint.getPosition(), ((AreaPathMissionSettings) getWaypointMissionState()).getCenter());
                }
                adjustGimbalPitch(map, index);
            }
            VirtualStickManager.getInstance().setWaypointMap(map);
        }

        @Override
        public int getWaypointCount() {
            return WayPointMode.this.surroundConfig.getWaypoints().size();
        }

        /**
         * Creates the panel once and reuses it afterwards. When a center already exists it is
         * preselected as the area vertex before initSettingDialog runs.
         */
        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            if (settingDialog == null) {
                settingDialog = new AreaPlanSettingPanel(WayPointMode.getDialogActivity(WayPointMode.this));
                if (surroundConfig.getCenter() != null) {
                    settingDialog.setSelectAreaVertexLatLng(surroundConfig.getCenter());
                }
                initSettingDialog();
            }
            return settingDialog;
        }

        @Override
        public void onPause() {
            Analytics.INSTANCE.logEvent("Add surround fill", null);
        }

        /**
         * Ignored while a mission is running or when no position is given. Otherwise the edited
         * position becomes the new center and the panel and circles are refreshed.
         */
        @Override
        public void onVertexEdited(String markerName, Coordinate position) {
            if (!WayPointMode.this.isMissionExecuting() && position != null) {
                WayPointMode.this.surroundConfig.setCenter(position);
                getSettingDialog().resetVertices();
                selectVertexMarker(markerName);
                getSettingDialog().showPanel();
                refreshArea();
            }
        }

        @Override
        public void onMissionCleared() {
            // Starts the flight and then records the analytics event.
            WayPointMode.this.startFlight();
            Analytics.INSTANCE.logEvent("FLy surround fill", null);
        }

        @Override
        public void updateAreaPlanHint() {
            WayPointMode.this.releaseDialogs();
            refreshSettingDialog();
            selectVertexMarker("building_marker");
        }

        @Override
        public void showSettings() {
            WayPointMode.this.releaseDialogs();
            if (WayPointMode.this.surroundConfig.getCenter() != null) {
                refreshSettingDialog();
            } else {
                // Without a center there is nothing to configure, so a tip asking the user to add
                // an area is shown instead of the panel.
                WayPointMode.showTipForActivity(WayPointMode.this, WayPointMode.getTipActivity(WayPointMode.this), R.string.add_area_tip);
            }
        }

        @Override
        public void onStart(int index) {
            super.onStart(index);
        }

        /**
         * Uses the drone's current location as the center and returns early when none is known.
         * The location passes through GeoUtils.toAmapLatLng before it is stored, then markers,
         * hint, selection and the bottom panel are refreshed.
         */
        @Override
        public void startMission() {
            Coordinate currentDrone = getCurrentLocation();
            if (currentDrone == null) {
                return;
            }
            WayPointMode.this.surroundConfig.setCenter(GeoUtils.toAmapLatLng(WayPointMode.getPointActivity(WayPointMode.this), currentDrone, "onFlyingAddPointAdd"));
            refreshSurroundMarkers();
            updateAreaPlanHint();
            selectVertexMarker("building_marker");
            WayPointMode.this.showView(WayPointMode.this.bottomPanel2);
        }

        /**
         * Only one center may exist, so starting is refused with a tip once a center has been set.
         */
        @Override
        public boolean canStart() {
            if (WayPointMode.this.surroundConfig.getCenter() != null) {
                WayPointMode.showRegionTipForActivity(WayPointMode.this, WayPointMode.getRegionActivity(WayPointMode.this), R.string.region_already_exists);
                return false;
            }
            return true;
        }

        @Override
        public void refreshArea() {
            refreshSurroundMarkers();
            WayPointMode.refreshAreaStatic(WayPointMode.this);
        }

        @Override
        public void selectVertexMarker(String name) {
            AreaPlanSettingDialog dialog = WayPointMode.this.settingDialog;
            if (dialog != null) {
                dialog.setSelectAreaVertexName(name);
            }
        }

        /**
         * The first map click places the center and draws everything. Later clicks leave the
         * center unchanged and show the "region already exists" tip.
         */
        @Override
        public void onMapClick(Coordinate point) {
            if (WayPointMode.this.surroundConfig.getCenter() == null) {
                WayPointMode.this.surroundConfig.setCenter(point);
                refreshSurroundMarkers();
                updateAreaPlanHint();
                selectVertexMarker("building_marker");
            } else {
                WayPointMode.showMapTipForActivity(WayPointMode.this, WayPointMode.getFillActivity(WayPointMode.this), R.string.region_already_exists);
            }
        }

        /**
         * Drags are ignored while locked, and only the "building_marker" marker moves the center.
         * Dropping it redraws the circles and route around the new point.
         */
        @Override
        public void onMarkerDragEnd(String markerName, Coordinate position) {
            if (WayPointMode.isLocked(WayPointMode.this)) {
                return;
            }
            if (markerName.equals("building_marker")) {
                WayPointMode.this.surroundConfig.setCenter(position);
                refreshSurroundMarkers();
            }
        }

        /**
         * The mission's center is replaced with a new Coordinate holding the same latitude and
         * longitude. After loadSurroundMission, surroundConfig and lastSurroundMission therefore
         * no longer share one Coordinate instance. A mission without a center is not stored.
         */
        public final void syncSurroundMission(MissionInfo info) {
            SurroundMission mission = (SurroundMission) info;
            if (mission.getCenter() == null) {
                return;
            }
            mission.setCenter(new Coordinate(mission.getCenter().getLatitude(), mission.getCenter().getLongitude()));
            WayPointMode.this.lastSurroundMission = mission;
        }

        @Override
        public void onMissionLoaded(MissionInfo info) {
            syncSurroundMission(info);
        }

        /**
         * Returns null when no center is set. Otherwise it copies center, speed, radii, altitude
         * bounds and start angle from surroundConfig, stores the capture mode as its ordinal, then
         * adds the shared base and info fields.
         */
        @Nullable
        public final RainbowSurroundMission buildSurroundMission(String name, String description) {
            RainbowSurroundMission mission = new RainbowSurroundMission();
            if (WayPointMode.this.surroundConfig.getCenter() == null) {
                return null;
            }
            mission.setLatitude(WayPointMode.this.surroundConfig.getCenter().getLatitude());
            mission.setLongitude(WayPointMode.this.surroundConfig.getCenter().getLongitude());
            mission.setSpeed(WayPointMode.this.surroundConfig.getSpeed());
            mission.setRadius(WayPointMode.this.surroundConfig.getRadius());
            mission.setBuilding_radius(WayPointMode.this.surroundConfig.getBuildingRadius());
            mission.setMin_altitude(WayPointMode.this.surroundConfig.getMinAltitude());
            mission.setMax_altitude(WayPointMode.this.surroundConfig.getMaxAltitude());
            mission.setCaptureMode(WayPointMode.this.surroundConfig.getCaptureMode().ordinal());
            mission.setStartAngle(WayPointMode.this.surroundConfig.getStartAngle());
            fillBaseMission(mission, WayPointMode.this.surroundConfig);
            fillMissionInfo(mission, name, description, getMissionType().ordinal());
            return mission;
        }

        /**
         * Runs the base adjustment first. Unless the area path capture mode is
         * HOVER_CAPTURE_AT_POINT, the waypoint at index gets a capture action, but only when it
         * has no start-distance, start-timing or stop-multiple action already, so repeated calls
         * do not stack capture actions.
         */
        @Override
        public void adjustGimbalPitch(Map<String, MissionWaypoint> map, int index) {
            super.adjustGimbalPitch(map, index);
            if (WayPointMode.getAreaPathConfig(WayPointMode.this).getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                MissionWaypoint waypoint = map.get(WayPointMode.this.keyForIndex(index));
                boolean captureExist = false;
                for (WaypointAction2 waypointAction : waypoint.getPathInfo().actions) {
                    RainbowWaypointActionType actionType = waypointAction.action;
                    if (actionType == RainbowWaypointActionType.START_MULTIPLE_DISTANCE || actionType == RainbowWaypointActionType.START_MULTIPLE_TIMING || actionType == RainbowWaypointActionType.STOP_MULTIPLE) {
                        captureExist = true;
                    }
                }
                if (!captureExist) {
                    waypoint.getPathInfo().actions.add(MissionPathPlanner.getInstance().createCaptureAction(WayPointMode.getAreaPathConfig(WayPointMode.this)));
                }
            }
        }

        /**
         * Gives an empty string when no mission can be built, which happens when there is no
         * center.
         */
        public final String buildSurroundMissionJson(String name, String description) {
            RainbowSurroundMission mission = buildSurroundMission(name, description);
            return mission == null ? "" : new Gson().toJson(mission, RainbowSurroundMission.class);
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.SURROUND_MISSION;
        }

        /**
         * The map is reset before the config is filled, then markers and hint are redrawn, the
         * last waypoint is restored after 1000 ms and the camera moves to the center.
         */
        public final void loadSurroundMission(SurroundMission mission) {
            WayPointMode.this.resetMap();
            copyMissionToConfig(mission, WayPointMode.this.surroundConfig);
            WayPointMode.this.surroundConfig.setCenter(mission.getCenter());
            WayPointMode.this.surroundConfig.setRadius(mission.getRadius());
            WayPointMode.this.surroundConfig.setBuildingRadius(mission.getBuilding_radius());
            WayPointMode.this.surroundConfig.setMinAltitude(mission.getMin_altitude());
            WayPointMode.this.surroundConfig.setMaxAltitude(mission.getMax_altitude());
            WayPointMode.this.surroundConfig.setStartAngle(mission.getStartAngle());
            WayPointMode.this.surroundConfig.setCaptureMode(mission.getCaptureMode());
            refreshSurroundMarkers();
            updateAreaPlanHint();
            WayPointMode.getSurroundHandler(WayPointMode.this).postDelayed(() -> applySurroundLastWaypoint(mission), 1000L);
            WayPointMode.focusPoint(WayPointMode.this, mission.getCenter());
        }

        /**
         * Does nothing until a center exists. It then draws the building circle and the surround
         * circle from their radii, places the selected "building_marker" at the center, builds the
         * route from the settings, adds repeated hover points to that route and draws it as the
         * area line.
         */
        public final void refreshSurroundMarkers() {
            if (WayPointMode.this.surroundConfig.getCenter() != null) {
                mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionSettings settings = (mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionSettings) getWaypointMissionData();
                Coordinate center = settings.getCenter();
                WayPointMode.getBuildingMapManager(WayPointMode.this).addCircle("building_circle", center, settings.getBuildingRadius());
                WayPointMode.getSurroundMapManager(WayPointMode.this).addCircle("surround_circle", center, settings.getRadius());
                WayPointMode.getBuildingMarkerManager(WayPointMode.this).addMarker("building_marker", center, BitmapFactory.decodeResource(WayPointMode.getBitmapActivity(WayPointMode.this).getResources(), R.mipmap.ic_vertex_marker_selected), 0.0f);
                List<Coordinate> buildRouteFromConfig = MissionPathPlanner.getInstance().buildRouteFromConfig(settings);
                MissionPathPlanner.getInstance().buildRepeatedHoverPoints(WayPointMode.getRouteActivity(WayPointMode.this), settings, buildRouteFromConfig);
                drawAreaLine(buildRouteFromConfig);
            }
        }
    }
}

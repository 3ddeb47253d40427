/*
 * Hosts a waypoint-mission screen: it holds the views for the mission panels and buttons, and
 * defines executor inner classes that read and write the mode's shared state (obliqueConfig,
 * finishPoint, resumePoint, waypointMap, missionSettings, settingDialog). AreaPlanMode2 shows
 * route length, flight time and waypoint count, and signals the mode's handler when a photo-taking
 * waypoint is reached. AreaPlanMode extends it for oblique flights: it steps through up to five
 * routes in a chosen order, tracks the finish point and route so a flight can resume, and
 * serialises the mission and its flight records to JSON. CloudAreaPlanMode is a mostly read-only
 * executor for missions held as web data. When a scanline or waypoint string is missing it fetches
 * one through CloudClient, then posts the drawing and mission filling onto the mode's handler.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanFlyRecord;
import mobi.selrorex.drone.ui.home.mission.RainbowObliqueMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.util.CloudClient;

import unnamed.Analytics;
import unnamed.Callback2;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.GeoUtils;
import unnamed.KmlDocument;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionPathPlanner;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.ObliqueMissionSettingDialog;
import unnamed.PathUtils;
import unnamed.ProgressListener2;
import unnamed.UnitConverter;
import unnamed.WaypointAction;
import unnamed.WaypointMissionManager;
import unnamed.WaypointMissionUtils;
import unnamed.WebMissionData;

/**
 * The mode takes handler messages, mission, save, path-drawing and progress callbacks itself. The
 * inner executors reach its state directly through WayPointMode.this, and reach its static helpers
 * by passing that instance explicitly.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback,
        MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {

    public static boolean enabled;
    /**
     * These views must be bound before AreaPlanMode2.updateUi runs, since it writes to both area
     * layouts and to hintText, detailText, altitudeText and unitText without null checks.
     */
    public ViewGroup container;
    public ImageButton centerButton2;
    public ImageButton headingButton;
    public ImageButton altitudeButton;
    public LinearLayout areaPlanPanel;
    public LinearLayout areaInfoLayout;
    public TextView altitudeText;
    public ImageButton settingsButton;
    public TextView hintText;
    public ImageButton exitButton;
    public TextView unitText;
    public ImageButton captureButton;
    public TextView detailText;
    public ImageButton areaButton;
    public ImageButton addPointButton;
    public ImageButton clearButton;
    public ImageButton previewButton;
    public ImageButton saveButton;
    public ImageButton cancelButton;
    public ImageButton locateButton;
    public ImageButton zoomOutButton;
    public ImageButton deleteButton3;
    public ImageButton deleteButton;
    public ImageButton undoButton;
    public ImageButton redoButton;

    /**
     * Area-plan executor whose display and progress handling AreaPlanMode inherits; its mission
     * state is expected to be an AreaPathMissionConfig.
     */
    public class AreaPlanMode2 extends WayPointExecutor {

        final WayPointMode getOuterMode() {
            return WayPointMode.this;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.AREA_PLAN_MISSION;
        }

        @Override
        public double getPointSpeed(MissionWaypoint point) {
            // Every point gets the same speed, the capture spacing of the area path config,
            // whatever point is passed in.
            return WayPointMode.getAreaPathConfig(WayPointMode.this).getCaptureSpacing();
        }

        @Override
        public boolean isRecovering() {
            return true;
        }

        @Override
        public boolean isFlightActive() {
            // The mission state's validity is only checked when DroneApp.refreshModel() returns
            // false, because || short-circuits.
            return DroneApp.refreshModel() || getWaypointMissionState().isValid();
        }

        @Override
        public void updateUi() {
            WayPointMode.this.areaPlanPanel.setVisibility(View.GONE);
            WayPointMode.this.areaInfoLayout.setVisibility(View.VISIBLE);
            // This cast throws ClassCastException unless getWaypointMissionState returns an
            // AreaPathMissionConfig; in AreaPlanMode that value is obliqueConfig's main config.
            AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionState();
            int lengthMeters = config.calculateRouteLength(WayPointMode.getConfigActivity(WayPointMode.this));
            UnitConverter converter = UnitConverter.INSTANCE;
            // In imperial mode the converted length is truncated by the int cast, not rounded, so
            // a converted 328.9 is shown as 328.
            int length = converter.isImperial() ? (int) converter.metersToFeet(lengthMeters) : lengthMeters;
            WayPointMode.this.hintText.setText(String.valueOf(length));
            WayPointMode.this.detailText.setText(PathUtils.formatDuration(
                    config.calculateMissionTime(WayPointMode.getTimeActivity(WayPointMode.this))));
            // altitudeText is reused here to show the waypoint count, and unitText only labels the
            // length shown in hintText.
            WayPointMode.this.altitudeText.setText(String.valueOf(config.getWaypointCount()));
            WayPointMode.this.unitText.setText(converter.isImperial() ? com.rainbow.drone.R.string.ft_unit
                    : com.rainbow.drone.R.string.meter_unit);
        }

        @Override
        public void setFlightEnabled(boolean enabled) {
            super.setFlightEnabled(enabled);
            // Keeps the settings dialog's execution flag in step with the executor's
            // flight-enabled state.
            getSettingDialog().setIsMissionExecute(enabled);
        }

        @Override
        public void updateProgress(int missionState, int missionCount) {
            super.updateProgress(missionState, missionCount);
            // Only after execution has finished is the waypoint at key keyForIndex(missionState +
            // missionCount) looked up; a missing key gives null and is skipped.
            if (WaypointMissionManager.INSTANCE.isExecutionFinished()) {
                MissionWaypoint point = getWaypoints().get(WayPointMode.this.keyForIndex(missionState + missionCount));
                if (point != null) {
                    // Message 2 is sent once for each START_TAKE_PHOTO action, so a point with two
                    // such actions sends two messages. Nothing is sent while the base handler is
                    // null.
                    for (WaypointAction action : point.getActionGroup().actions) {
                        if (action.actionType == RainbowWaypointActionType.START_TAKE_PHOTO) {
                            Handler handler = WayPointMode.super.handler;
                            if (handler != null) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Oblique executor. routeArray and finishRoute hold the route order and the route on which an
     * earlier flight stopped; while routeArray is null, the live order and current route of
     * obliqueConfig are used instead. finishRoute starts at -1 and becomes 0 after
     * resetLastWaypointIndex.
     */
    public class AreaPlanMode extends AreaPlanMode2 {
        public int[] routeArray;
        public int finishRoute = -1;

        public AreaPlanMode() {
            super();
        }

        @Override
        public void onResume() {
            // Restores the default state: line info hidden, no right margin, all five routes in
            // order 0 to 4 starting at step 0, and the dialog's line colours redrawn to match.
            super.onResume();
            WayPointMode.getResetViewActivity(WayPointMode.this)
                    .findViewById(com.rainbow.drone.R.id.oblique_flight_line_info).setVisibility(View.GONE);
            setRightButtonMargin(0);
            WayPointMode.this.obliqueConfig.setRouteOrder(new int[]{0, 1, 2, 3, 4});
            WayPointMode.this.obliqueConfig.setRouteStep(0);
            ObliqueMissionSettingDialog settingDialog = WayPointMode.this.settingDialog;
            if (settingDialog != null) {
                settingDialog.refreshLineColors();
            }
        }

        @Override
        public void onStop() {
            // Stopping runs the same reset as resuming, so the route order is back to 0 to 4 at
            // step 0.
            onResume();
        }

        @Override
        public void showSettings() {
            WayPointMode.this.showDrawPanel();
            Analytics.INSTANCE.logEvent("FLy oblique fill", null);
        }

        @Override
        public void onPause() {
            Analytics.INSTANCE.logEvent("Add oblique fill", null);
        }

        @Override
        public void onStart() {
            // While routes remain, the next route is loaded instead of finishing. Queued messages
            // on both handlers are cleared first, so anything scheduled for the previous route
            // cannot act on the new points. pendingIndex and resumePoint are then reset, the route
            // advances, and its points, count and highlight are redrawn.
            if (!WayPointMode.this.obliqueConfig.isLastRoute()) {
                WayPointMode.getObliqueHandler(WayPointMode.this).removeCallbacksAndMessages(null);
                WayPointMode.super.handler.removeMessages(1);
                WayPointMode.this.pendingIndex = -1;
                WayPointMode.this.resumePoint = 1;

                WayPointMode.this.obliqueConfig.advanceRoute();
                drawPoints(WayPointMode.this.obliqueConfig.getRoutePoints());
                WayPointMode.setWaypointCount(WayPointMode.this,
                        WayPointMode.this.controller.getWaypointMissionState().missionCount);
                highlightObliqueLine(WayPointMode.this.obliqueConfig.getCurrentRoute());
            } else {
                super.onStart();
            }
        }

        @Override
        public void onStart(int index) {
            // A toast reports the auto-save and the area markers are removed before the base start
            // runs.
            WayPointMode.showToastByResource(WayPointMode.this, WayPointMode.getAutoSaveActivity(WayPointMode.this),
                    com.rainbow.drone.R.string.auto_save_mission_text);
            removeAreaMarkers();
            super.onStart(index);
        }

        @Override
        public void onMissionStarted(int status) {
            super.onMissionStarted(status);
            // The route number in the tip is 1-based: getCurrentRoute() of 2 is shown as 3,
            // followed by the start point given by status.
            WayPointMode.getLineInfoActivity(WayPointMode.this)
                    .findViewById(com.rainbow.drone.R.id.oblique_flight_line_info).setVisibility(View.VISIBLE);
            setRightButtonMargin(35);
            highlightObliqueLine(WayPointMode.this.obliqueConfig.getCurrentRoute());
            String lineText = WayPointMode.getLineTipActivity(WayPointMode.this)
                    .getString(com.rainbow.drone.R.string.start_fly_oblique_line_tip)
                    + (WayPointMode.this.obliqueConfig.getCurrentRoute() + 1);
            String pointText = WayPointMode.getStartPointActivity(WayPointMode.this).getResources()
                    .getString(com.rainbow.drone.R.string.start_point) + status;
            WayPointMode.showMessage(WayPointMode.this, WayPointMode.getStartTipActivity(WayPointMode.this),
                    lineText + ", " + pointText, 1);
        }

        @Override
        public void loadMission(MissionInfo info) {
            // The mission is applied first and then normalised by storePoints, which also keeps it
            // as the mode's areaPlanMission.
            AreaPlanMission mission = (AreaPlanMission) info;
            applyAreaPlanMission(mission);
            storePoints(mission);
        }

        @Override
        public void onMissionLoaded(MissionInfo info) {
            storePoints((AreaPlanMission) info);
        }

        private void storePoints(AreaPlanMission mission) {
            // With no waypoints the mission is not stored at all, so the mode's areaPlanMission
            // keeps its previous value.
            if (mission.getWaypoints() == null) return;
            // Rebuilds the waypoint list as plain Coordinate objects from each waypoint's latitude
            // and longitude, and replaces the mission's list with it.
            List<Coordinate> points = new ArrayList<>();
            for (int i = 0; i < mission.getWaypoints().size(); i++) {
                Coordinate latLng = new Coordinate(mission.getWaypoints().get(i).getLatitude(), mission.getWaypoints().get(i).getLongitude());
                points.add(latLng);
            }
            mission.setWaypoints(points);
            WayPointMode.this.areaPlanMission = mission;
        }

        private void restoreLastMissionIndex(AreaPlanMission mission) {
            restoreIndex(mission.getLastMissionWayointIndex());
        }

        @Override
        public void resetLastWaypointIndex() {
            // finishPoint -1 marks that there is nothing to resume; buildObliqueMission then
            // writes no resume fields.
            WayPointMode.this.finishPoint = -1;
            routeArray = null;
            finishRoute = 0;
        }

        @Override
        public void setLastFinishPoint(AreaPlanFlightRecord record) {
            // Copies the resume position from a saved record, so resumeMission and
            // buildObliqueMission use that record's route order rather than the live one.
            WayPointMode.this.finishPoint = record.getFinishPoint();
            routeArray = record.getRouteArray();
            finishRoute = record.getFinishRoute();
        }

        @Override
        public void restoreIndex(int missionState) {
            // After the base restore, a set finish point takes a snapshot of the current route
            // order and route. If the order is null, finishRoute keeps its previous value.
            super.restoreIndex(missionState);
            if (WayPointMode.this.finishPoint != -1) {
                routeArray = WayPointMode.this.obliqueConfig.getRouteOrder();
                if (routeArray != null) {
                    finishRoute = WayPointMode.this.obliqueConfig.getCurrentRoute();
                }
            }
        }

        @Override
        public void advanceLastWaypoint() {
            // Decides whether progress is worth saving. The stored route data is used when
            // routeArray is set, otherwise the live config; that order must be non-empty, or
            // indexing its last element throws. Example with order {0,1,2,3,4}, finishRoute 2 and
            // resumePoint 3: executorIndex 7 restores index 6 and saves a task, while
            // executorIndex 2 saves nothing.
            int executorIndex = WayPointMode.getCurrentIndex(WayPointMode.this);
            int resumePoint = WayPointMode.this.resumePoint;
            int finishRoute1 = this.routeArray == null ? WayPointMode.this.obliqueConfig.getCurrentRoute() : this.finishRoute;
            int[] routeArray1 = this.routeArray == null ? WayPointMode.this.obliqueConfig.getRouteOrder() : this.routeArray;
            boolean isLastRoute = routeArray1[routeArray1.length - 1] == finishRoute1;
            boolean isFirstRoute = routeArray1[0] == finishRoute1;

            Map<String, MissionWaypoint> rWaypoints = getWaypoints();
            // Nothing is saved on the first route at or before resumePoint, or on a later route
            // before it. Reaching the final waypoint of the last route clears the resume state
            // instead.
            if ((isFirstRoute && executorIndex <= resumePoint) || (!isFirstRoute && executorIndex < resumePoint) || (isLastRoute && executorIndex == rWaypoints.size())) {
                if (isLastRoute && executorIndex == rWaypoints.size()) {
                    resetLastWaypointIndex();
                }
            } else {
                restoreIndex(executorIndex > resumePoint ? executorIndex - 1 : executorIndex);
                WayPointMode.this.saveMission(BaseMode.SaveDialogType.SaveTask);
            }
        }

        @Override
        public boolean hasEnoughPoints(AreaPlanFlightRecord record) {
            // A record counts if it got past point 1, or if it stopped on a route other than the
            // first in its order. For example, routeArray {3,1} with finishRoute 1 counts even
            // with finishPoint 0.
            boolean isOtherRoute = record.getRouteArray() != null && record.getRouteArray()[0] != record.getFinishRoute();
            return record.getFinishPoint() > 1 || isOtherRoute;
        }

        /**
         * A new picker is built on every call and wired to the shared root layout and oblique
         * config; the selection comes back through onRouteSelected.
         */
        public final void createRouteDialog() {
            WayPointMode.this.linePicker = new ObliqueLinePickerView(WayPointMode.getLinePickerActivity(WayPointMode.this));
            WayPointMode.this.linePicker.setRootView(WayPointMode.this.rootLayout);
            WayPointMode.this.linePicker.setObliqueConfig(WayPointMode.this.obliqueConfig);
            WayPointMode.this.linePicker.setCallback(this::onRouteSelected);
            WayPointMode.this.linePicker.show();
        }

        private void onRouteSelected(int[] routeOrder) {
            // An empty or null selection only shows a tip, and the previous route order stays in
            // place.
            if (routeOrder == null || routeOrder.length == 0) {
                WayPointMode.showResourceToast(WayPointMode.this, WayPointMode.getRouteTipActivity(WayPointMode.this),
                        com.rainbow.drone.R.string.not_choose_route_tip);
                return;
            }
            WayPointMode.this.obliqueConfig.setRouteOrder(routeOrder);
            WayPointMode.this.obliqueConfig.setRouteStep(0);
            // Any earlier resume position is discarded, because it belonged to the old route
            // order.
            resetLastWaypointIndex();
            drawPoints(WayPointMode.this.obliqueConfig.getRoutePoints());
            WayPointMode.refreshModeUi(WayPointMode.this);
            // resumePoint becomes the mission count when that is above 1, so a count of 12 gives
            // 12 and a count of 0 or 1 gives 1.
            WayPointMode.this.resumePoint = getWaypointMissionState().missionCount > 1 ? getWaypointMissionState().missionCount : 1;

            // Distances are only computed while an aircraft is present. The home point is
            // converted with GeoUtils.toAmapLatLng so that it matches the map's coordinates before
            // the maximum distance and the remaining route length from resumePoint are measured.
            if (WayPointMode.getCurrentAircraft(WayPointMode.this) != null) {
                Coordinate home = GeoUtils.toAmapLatLng(WayPointMode.getRouteContextActivity(WayPointMode.this).getApplicationContext(),
                        WayPointMode.getCurrentCoordinate(WayPointMode.this), "CoordinateConverter.CoordType.GPS");
                float maxDist = WaypointMissionUtils.maxDistanceFromHome(home, WayPointMode.this.obliqueConfig, WayPointMode.this.resumePoint);
                Activity activity = WayPointMode.getRouteDistanceActivity(WayPointMode.this);
                float totalDist = WaypointMissionUtils.computeRouteLength(activity, WayPointMode.this.obliqueConfig, home, WayPointMode.this.resumePoint);
                WayPointMode.this.flightCountView.setMaxDistance(maxDist);
                WayPointMode.this.flightCountView.setFlyDistance(totalDist);
            }
            WayPointMode.this.linePicker.refresh();
            WayPointMode.this.flightCountView.show();
        }

        public final void highlightObliqueLine(int highlightIndex) {
            // Recolours all five line views, pressed for the highlighted index and default for the
            // rest, and hides them all. Only the routes in the current order are then made
            // visible. An index outside 0 to 4, such as -1, leaves all five lines in the default
            // colour, while an entry outside 0 to 4 in the route order throws when indexing
            // lineIds.
            int[] lineIds = {com.rainbow.drone.R.id.flight_oblique_line_1, com.rainbow.drone.R.id.flight_oblique_line_2,
                    com.rainbow.drone.R.id.flight_oblique_line_3, com.rainbow.drone.R.id.flight_oblique_line_4,
                    com.rainbow.drone.R.id.flight_oblique_line_5};
            for (int i = 0; i < 5; i++) {
                View line = WayPointMode.getLineViewActivity(WayPointMode.this).findViewById(lineIds[i]);
                line.setBackgroundColor(WayPointMode.getLineColorActivity(WayPointMode.this).getResources()
                        .getColor(i == highlightIndex ? com.rainbow.drone.R.color.btn_bg_pressed
                        : com.rainbow.drone.R.color.btn_bg_default));
                line.setVisibility(View.GONE);
            }
            for (int order : WayPointMode.this.obliqueConfig.getRouteOrder()) {
                View line = WayPointMode.getVisibleLineActivity(WayPointMode.this).findViewById(lineIds[order]);
                if (line != null) {
                    line.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        @RequiresApi(api = 24)
        public void resumeMission() {
            // routeArray must be set here, by setLastFinishPoint or restoreIndex, because
            // Arrays.binarySearch throws NullPointerException on a null array.
            WayPointMode.this.resumePoint = getResumePoint();
            WayPointMode.this.obliqueConfig.setRouteOrder(routeArray);
            WayPointMode.this.obliqueConfig.setRouteStep(Arrays.binarySearch(routeArray, finishRoute));
            drawPoints(WayPointMode.this.obliqueConfig.getRoutePoints());
            // The distance readout is only filled when a home coordinate exists; the resume point
            // and the flight-count view are shown in either case.
            if (WayPointMode.getHomeCoordinate(WayPointMode.this) != null) {
                Coordinate home = GeoUtils.toAmapLatLng(WayPointMode.getResumeContextActivity(WayPointMode.this).getApplicationContext(),
                        WayPointMode.getResumeCoordinate(WayPointMode.this), "CoordinateConverter.CoordType.GPS");
                float maxDist = WaypointMissionUtils.maxDistanceFromHome(home, WayPointMode.this.obliqueConfig, WayPointMode.this.resumePoint);
                Activity activity = WayPointMode.getResumeDistanceActivity(WayPointMode.this);
                float totalDist = WaypointMissionUtils.computeRouteLength(activity, WayPointMode.this.obliqueConfig, home, WayPointMode.this.resumePoint);
                WayPointMode.this.flightCountView.setMaxDistance(maxDist);
                WayPointMode.this.flightCountView.setFlyDistance(totalDist);
            }
            WayPointMode.this.flightCountView.setResumeFlyPoint(WayPointMode.this.resumePoint);
            WayPointMode.this.flightCountView.show();
        }

        public final int getResumePoint() {
            // Falls back to point 1 unless finishPoint lies strictly between 1 and the point count
            // of finishRoute's config. With 20 points, a finishPoint of 5 gives 5, while 1, -1 or
            // 20 give 1. Any exception from the lookup, such as an invalid finishRoute, also gives
            // 1.
            int defaultPoint = 1;
            try {
                int point = WayPointMode.this.finishPoint;
                return point > 1 && point < WayPointMode.this.obliqueConfig.getConfigAt(finishRoute).getPoints().size()
                        ? WayPointMode.this.finishPoint : defaultPoint;
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        }

        @Override
        public String toJsonString(String jsonFile, String time) {
            return buildMissionJson3(jsonFile, time);
        }

        public final String buildMissionJson3(String jsonFile, String time) {
            RainbowObliqueMission mission = buildObliqueMission(jsonFile, time);
            // Returns an empty string when there are no route lists to build from.
            return mission == null ? "" : new Gson().toJson(mission, RainbowObliqueMission.class);
        }

        @Nullable
        public final RainbowObliqueMission buildObliqueMission(String jsonFile, String time) {
            RainbowObliqueMission mission = new RainbowObliqueMission();
            if (WayPointMode.this.obliqueConfig.getRouteLists().size() == 0) {
                return null;
            }
            List<RainbowAreaPlanFlyRecord> records = new LinkedList<>();
            for (AreaPlanFlightRecord record : WayPointMode.this.obliqueConfig.getFlightRecords()) {
                RainbowAreaPlanFlyRecord flyRecord = new RainbowAreaPlanFlyRecord();
                flyRecord.setStartTime(record.getStartTime());
                flyRecord.setFinishTime(record.getFinishTime());
                flyRecord.setFinishPoint(record.getFinishPoint());
                flyRecord.setFinishRoute(record.getFinishRoute());
                List<Integer> routeList = new LinkedList<>();
                // Records of plain area flights carry no route array
                if (record.getRouteArray() != null) {
                    for (int route : record.getRouteArray()) {
                        routeList.add(route);
                    }
                }
                flyRecord.setRouteList(routeList);
                records.add(flyRecord);
            }
            fillObliqueMission(mission, WayPointMode.this.obliqueConfig, null, records);
            mission.setFlyRecords(records);
            // pathConfigs must be non-empty here, otherwise get(0) throws.
            mission.setFirstGimbalPitch(WayPointMode.this.obliqueConfig.pathConfigs.get(0).getGimbalPitch());
            // getMissionType() resolves to AreaPlanMode's override, so the ordinal passed is that
            // of OBLIQUE_MISSION.
            startAreaMission(mission, jsonFile, time, getMissionType().ordinal());
            int finishPoint = WayPointMode.this.finishPoint;
            if (finishPoint != -1 && routeArray != null && routeArray.length > 0) {
                mission.setResumeFlyPoint(finishPoint);
                mission.setResumeFlyRoute(finishRoute);
                List<Integer> routes = new LinkedList<>();
                for (int route : routeArray) {
                    routes.add(route);
                }
                mission.setResumeFlyRoutes(routes);
                return mission;
            }
            if (routeArray != null) {
                int length = routeArray.length;
            }
            return mission;
        }

        @Override
        public BaseCommonMission buildBaseMission(String jsonFile, String time) {
            return buildObliqueMission(jsonFile, time);
        }

        @Override
        public AreaPlanFlightRecord createRecord() {
            AreaPlanFlightRecord record = super.createRecord();
            // Adds this executor's route order and finish route to the base record, so the record
            // can be resumed later with setLastFinishPoint.
            record.setRouteArray(routeArray);
            record.setFinishRoute(finishRoute);
            return record;
        }

        @Override
        public void addFlightRecord() {
            // The finish time is a time of day only, formatted in the default time zone.
            String finishTime = new SimpleDateFormat("HH:mm:ss").format(Long.valueOf(System.currentTimeMillis()));
            List<AreaPlanFlightRecord> list = ((AreaPathMissionConfig) getWaypointMissionData()).getFlightRecords();
            // Keeps a window of five records. With five stored, each record moves down one slot,
            // which drops the oldest at index 0, and the new record goes into slot 4.
            if (list.size() >= 5) {
                for (int i = 1; i < list.size(); i++) {
                    list.set(i - 1, list.get(i));
                }
                list.set(4, new AreaPlanFlightRecord(super.startTime, finishTime, WayPointMode.this.finishPoint, routeArray, finishRoute));
            } else {
                list.add(new AreaPlanFlightRecord(super.startTime, finishTime, WayPointMode.this.finishPoint, routeArray, finishRoute));
            }
        }

        @Override
        public String getMissionName() {
            String name = WayPointMode.this.obliqueConfig.getMissionName();
            // Falls back to the base name when the config name is null, empty or exactly
            // "Mission".
            return name != null && !name.isEmpty() && !name.equals("Mission") ? name : super.getMissionName();
        }

        @Override
        public void refreshArea() {
            // The area paths are refreshed before the waypoints are built from them; the main
            // points are drawn after that, and then the drawing state is cleared.
            MissionPathPlanner.getInstance().refreshAllAreaPaths(WayPointMode.this.obliqueConfig);
            List<Coordinate> core = WayPointMode.this.obliqueConfig.getMainPoints();
            MissionPathPlanner.getInstance().buildAllAreaWaypoints(WayPointMode.getPlannerActivity(WayPointMode.this),
                    WayPointMode.this.obliqueConfig);
            drawPoints(core);
            WayPointMode.clearDrawing(WayPointMode.this);
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            // The dialog is created lazily and initSettingDialog runs only on that first creation;
            // later calls return the same instance.
            if (WayPointMode.this.settingDialog == null) {
                WayPointMode.this.settingDialog = new ObliqueMissionSettingDialog(WayPointMode.getDialogActivity(WayPointMode.this));
                initSettingDialog();
            }
            return WayPointMode.this.settingDialog;
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            // The data is the whole oblique config, while the state is only its main config, which
            // is what AreaPlanMode2's cast and counts work on.
            return WayPointMode.this.obliqueConfig;
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return WayPointMode.this.obliqueConfig.getMainConfig();
        }

        @Override
        public void sendVirtualStickTarget() {
            VirtualStickManager.getInstance().setMissionConfig(getWaypointMissionState());
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            // Overrides AreaPlanMode2's AREA_PLAN_MISSION, so this executor reports itself as an
            // oblique mission everywhere.
            return LocalMissionManager.MissionType.OBLIQUE_MISSION;
        }
    }

    /**
     * Executor for missions held as WebMissionData. Map edits, heading, start and flight actions
     * do nothing, and canStart is always false, so the mission is only drawn and recorded.
     */
    public class CloudAreaPlanMode extends WayPointExecutor {
        public WebMissionData missionData;

        public CloudAreaPlanMode() {
            super();
        }

        @Override
        public void useWaypointHeading() {

        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            // Waypoints and settings come from the mode's shared waypointMap and missionSettings,
            // which uploadRouteAndCallback fills.
            return WayPointMode.this.waypointMap;
        }

        @Override
        public void onStateChanged(KmlDocument kmlDocument, boolean fromUser) {
        }

        @Override
        public boolean ensureWaypoints() {
            return true;
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            return WayPointMode.this.missionSettings;
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return WayPointMode.this.missionSettings;
        }

        @Override
        public void onTaskDone() {

        }

        @Override
        public boolean canStart() {
            return false;
        }

        @Override
        public boolean isRecovering() {
            return true;
        }

        @Override
        public void saveRecord(AreaPlanFlightRecord record) {
            // The base save is deferred until the waypoints have been loaded. If missionData is
            // null, or the fetched coordinates are empty, the record is never saved.
            loadCoordinatesAsync(() -> saveRecordDirectly(record));
        }

        private Void saveRecordDirectly(AreaPlanFlightRecord record) {
            super.saveRecord(record);
            return null;
        }

        @Override
        public void startFly() {

        }

        @Override
        public void loadMission(MissionInfo info) {
            // Null input, or input that is not WebMissionData, is ignored. A missing scanline is
            // fetched from the cloud and parsed when it arrives; otherwise it is parsed at once.
            if (info == null) return;
            if (info instanceof WebMissionData) {
                missionData = (WebMissionData) info;
                if (TextUtils.isEmpty(missionData.getScanLine())) {
                    new CloudClient().uploadScanlineMissionAsync(missionData.getWebMission(), this::onCloudNameFetched);
                } else {
                    parseAndDraw(missionData.getScanLine());
                }
            }
        }

        public final void parseAndDraw(String scanline) {
            // Converts the plan to the map manager's coordinate type. Drawing is posted to the
            // handler only when one exists and at least one coordinate was produced, which also
            // keeps latLngs.get(0) in drawCloudLine in range.
            List<Coordinate> latLngs = missionData.createPlan(scanline)
                    .toCoordinates(WayPointMode.getScanlineMapManager(WayPointMode.this).getCoordinateType());
            if (WayPointMode.getScanlineCheckHandler(WayPointMode.this) != null && latLngs.size() > 0) {
                WayPointMode.getScanlineHandler(WayPointMode.this).post(() -> drawCloudLine(latLngs));
            }
        }

        private void drawCloudLine(List<Coordinate> latLngs) {
            // The config is marked as coming from the cloud before the saved waypoint index is
            // restored. The line is drawn under the id "area_plan_line", and the mission is
            // applied at its first coordinate.
            getWaypointMissionData().source = "cloud";
            restoreIndex(missionData.getLastWaypointIndex());
            WayPointMode.getCloudLineMapManager(WayPointMode.this).addLine("area_plan_line", latLngs);
            WayPointMode.applyMission(WayPointMode.this, latLngs.get(0));
        }

        public void selectLastWaypoint() {

        }

        @Override
        public String toJsonString(String jsonFile, String time) {
            // The arguments are ignored and missionData is serialised as is, so loadMission must
            // have set it first.
            return missionData.toJson();
        }

        @Override
        public void showFinished() {

        }

        private Void onCloudNameFetched(String scanline) {
            // An empty scanline from the cloud is dropped, and nothing is drawn.
            if (!TextUtils.isEmpty(scanline)) {
                parseAndDraw(scanline);
            }
            return null;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            // The mission type is taken from missionData, so it is only available after
            // loadMission has stored it.
            return missionData.getMissionType();
        }

        @Override
        public void onMarkerClick(String markerId) {

        }

        @Override
        public void onMarkerDragEnd(String markerId, Coordinate newPosition) {

        }

        @Override
        public void onMapClick(Coordinate position) {

        }

        @Override
        public void onStopFlight() {

        }

        @Override
        public Coordinate getCurrentLocation() {
            // There is never a current location in this mode.
            return null;
        }

        /**
         * Uses the waypoint string stored in missionData, or fetches one from the cloud when it is
         * empty. Does nothing when no mission has been loaded.
         */
        public final void loadCoordinatesAsync(Callback2<Void> callback) {
            if (missionData != null) {
                if (TextUtils.isEmpty(missionData.getWebWaypoints())) {
                    new CloudClient().uploadWebWaypointMissionAsync(missionData.getWebMission(), coordinates -> onNameFetchedForUpload(callback, coordinates));
                } else {
                    sendMissionAsync(missionData.getWebWaypoints(), callback);
                }
            }
        }

        private Void onNameFetchedForUpload(Callback2<Void> callback, String coordinates) {
            // An empty coordinate string from the cloud ends the chain, so the callback never
            // runs.
            if (!TextUtils.isEmpty(coordinates)) {
                sendMissionAsync(coordinates, callback);
            }
            return null;
        }

        public final void sendMissionAsync(String coordinates, Callback2<Void> callback) {
            // Filling is posted to the mode's handler, and only when the coordinates are non-empty
            // and a handler exists.
            if (!TextUtils.isEmpty(coordinates) && WayPointMode.getRouteCheckHandler(WayPointMode.this) != null) {
                WayPointMode.getRouteHandler(WayPointMode.this).post(() -> uploadRouteAndCallback(coordinates, callback));
            }
        }

        private void uploadRouteAndCallback(String coordinates, Callback2<Void> callback) {
            // Fills the shared settings, waypointMap and cameraFocusPoints from the coordinate
            // string, using the map manager's coordinate type.
            missionData.fillMissionData(coordinates, getWaypointMissionData(), WayPointMode.getRouteActivity(WayPointMode.this),
                    WayPointMode.this.waypointMap, WayPointMode.this.cameraFocusPoints,
                    WayPointMode.getRouteMapManager(WayPointMode.this).getCoordinateType());
            // super.ensureWaypoints() calls the base check rather than this class's override,
            // which always returns true. The callback therefore runs only when the filled
            // waypoints pass that check.
            if (callback != null && super.ensureWaypoints()) {
                callback.invoke();
            }
        }
    }
}

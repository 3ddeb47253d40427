/*
 * Runs the waypoint planning screen: map-type switching, waypoint, lock and interest-point tools,
 * guide tooltips, clear, save and import actions, and the rules for when a map tap may reach the
 * mission controller. Most taps and map events are checked against the current map mode, open
 * dialogs and the mission-executing state before being passed to `controller` or `mapManager`.
 * Route geometry is rebuilt in `recalculateRoutes`, which sets each waypoint's heading from its
 * neighbour or from the nearest camera focus point. Area-plan helpers draw corner markers and edge
 * midpoints, and drawing that can come from a worker thread is re-posted to `mainHandler`.
 * Finished runs are kept through the continued-flight record so an interrupted mission can resume.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.example.sdk.ux.RainbowCameraControlsWidget;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.cloud.RainbowCloudActivity;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.MapType;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.mediaManager.RainbowMediaManagerActivity;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountHelper;
import unnamed.ClearConfirmCallback;
import unnamed.ClearConfirmDialog;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.FlightControllerBridge;
import unnamed.GuideManager;
import unnamed.ImportPolygon;
import unnamed.KeyBuilder;
import unnamed.KmlImportSettings;
import unnamed.LatLng2;
import unnamed.MapGeoHelper;
import unnamed.MissionCallback;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionWaypoint;
import unnamed.ModeHost;
import unnamed.PathUtils;
import unnamed.PopupDialog;
import unnamed.ProgressListener2;
import unnamed.SettingsStore;
import unnamed.ToastHelper;
import unnamed.UnitConverter;
import unnamed.WaypointEventReporter;
import unnamed.WaypointMissionUtils;
import unnamed.WaypointPathCalculator;
import unnamed.Waypoint2;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {

    /**
     * Static, so one value is shared by every instance of this mode.
     */
    public static boolean enabled;
    /**
     * Map-type menu: toggled by the map-type button and hidden again once a type is picked.
     */
    public LinearLayout mapTypeMenu;
    public ViewGroup container;
    public RainbowReturnHomeWidget returnHomeWidget;
    public RainbowCameraControlsWidget cameraControlsWidget;
    public ImageButton waypointTypeButton;
    public TextView titleText;
    public TextView messageText;
    public TextView distanceLabel;
    public TextView durationLabel;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton clearButton;
    public ImageButton saveButton;
    public ImageButton cancelButton;
    public ImageButton captureButton;
    public ImageButton centerButton2;
    /**
     * Panel holding the point-tool choices (waypoint, drawn path, interest point, lock); its
     * children carry the selected state set by `selectChildView`.
     */
    public LinearLayout leftPanel;
    public ImageButton deleteButton;
    public ImageButton deleteButton3;
    public ImageButton fifthButton;
    /**
     * Its position depends on the mode; `updateMapTypeLayout` sets which view it sits to the right
     * of.
     */
    public LinearLayout flightPanel;
    public ImageButton settingsButton;
    public ImageButton areaButton;

    /**
     * The map-type button only toggles the menu after hiding the other panels; any other id
     * dispatches a "map_plain", "map_hybrid" or "map_satellite" intent to the host, marks the
     * tapped child as selected and closes the menu. The "mapswitch" event is reported on every
     * call, including ids that match no case.
     */
    public void onMapTypeClick(View view) {
        Intent selectIntent = null;
        int currentState = 0;
        switch (view.getId()) {
            case R.id.waypoint_map_plain:
                selectIntent = new Intent("map_plain");
                break;
            case R.id.waypoint_map_hybrid:
                selectIntent = new Intent("map_hybrid");
                break;
            case R.id.waypoint_map_satellite:
                selectIntent = new Intent("map_satellite");
                break;
            case R.id.waypoint_btn_map_type:
                hideOtherPanels(mapTypeMenu);
                currentState = mapTypeMenu.getVisibility();
                mapTypeMenu.setVisibility(currentState == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
        // The intent is dropped if no host is attached; the menu is still updated below.
        ModeHost host = modeHost;
        if (selectIntent != null && host != null) {
            host.dispatchIntent(selectIntent, null, null);
        }
        if (R.id.waypoint_btn_map_type != view.getId()) {
            selectChildView(mapTypeMenu, view);
            mapTypeMenu.setVisibility(View.GONE);
        }
        WaypointEventReporter.report("mapswitch");
    }

    /**
     * The config dialog is opened first so the incomplete-mission dialog for the given record
     * appears over it.
     */
    public final void reloadAreaPlanRecord(AreaPlanFlightRecord flightRecord) {
        showWaypointConfigDialog();
        showIncompleteMissionDialog(flightRecord);
    }

    @Override
    public void init() {
        // Base setup runs before the virtual stick is configured.
        super.init();
        configureVirtualStick();
    }

    /**
     * Moves the guide one step along: the view whose tip was just shown decides which view gets
     * the next tooltip. Example: after the mission-setting tip, the start tip is anchored to
     * `fifthButton`; after the start tip, the stop tip goes on `clearButton`. Camera-menu and
     * preview-video ids only set a stored flag and show nothing, and calls with `toast` false do
     * nothing.
     */
    @Override
    public void showTipForView(View anchorView, int viewId, boolean toast) {
        if (!toast) {
            return;
        }
        // Cleared before any branch, so even the flag-only paths leave no anchor behind.
        tipAnchorView = null;
        String tipText;
        ImageView target;
        // Arrow position for the tooltip; only the stop and photo-shoot steps change it.
        int arrowPos = 4;
        if (viewId == R.id.waypoint_mission_setting) {
            target = fifthButton;
            tipText = activity.getResources().getString(R.string.mission_start_tip_text);
        } else if (viewId == R.id.start_waypoint) {
            target = clearButton;
            tipText = getStopTip();
        } else if (viewId == R.id.stop_waypoint) {
            target = cameraControlsWidget.getCameraMenuBg();
            tipText = activity.getResources().getString(R.string.camera_menu_tip_text);
            arrowPos = 3;
        } else if (cameraControlsWidget.isCameraMenuId(viewId)) {
            SettingsStore.putBoolean("aedf8dd55aeacce5b1509e29eaa42f25bf4828fd765a2ea1", true);
            return;
        } else if (viewId == R.id.start_photo_shoot) {
            target = captureButton;
            tipText = activity.getResources().getString(R.string.preview_video_tip_text);
            arrowPos = 1;
        } else {
            if (viewId == R.id.preview_video) {
                SettingsStore.putBoolean("0aa515a4afcfd4d611db4ebe6d30ade06a4ea07dadff3cfc85696817cc927925", true);
            }
            return;
        }
        showTooltip(target, tipText, arrowPos, 0);
    }

    public final boolean canStartMission2() {
        return controller.canStartMission();
    }

    public void onSettingChanged(int changeId) {

    }

    public final void setTitleText(int resId) {
        messageText.setText(activity.getResources().getString(resId));
    }

    @Override
    public void onCleared() {
        releaseDialogs();
        clearMission();
    }

    /**
     * Three routes, chosen in order: if the stored setting is positive and a mission file name
     * exists, the cloud screen opens with that file's uuid and the target; if the setting is
     * positive but there is no file name and `DroneApp.isCnVersion()` is true, the login screen
     * opens; in every other case a route-plan web page built from the file name and target is
     * opened.
     */
    public final void openHelpOrCloud(String target) {
        if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0 && !TextUtils.isEmpty(getMissionFileName())) {
            Intent mIntent = new Intent(activity, RainbowCloudActivity.class);
            mIntent.putExtra("uuid", getMissionFileName());
            mIntent.putExtra("target", target);
            activity.startActivity(mIntent);
        } else if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0 && DroneApp.isCnVersion()) {
            AccountHelper.INSTANCE.openLogin(activity);
        } else {
            HelpSettingFragment.openUrlSafely(activity, DroneApp.buildRoutePlanUrl(getMissionFileName(), target));
        }
    }

    public void validateRoute() {
        importPendingFile();
    }

    public final void stopMission() {
        controller.stopMission();
    }

    /**
     * With curved paths, the curve around the changed point is rebuilt from the point and its two
     * neighbours and stored under "waypoint_curvepath" plus the key. Nothing is drawn for index 1,
     * or for an index that is not below the map size.
     */
    @Override
    public void onRemoved(String key) {
        if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
            int pointIndex = KeyBuilder.parseIndex(key);
            if (pointIndex < waypointMap.size() && pointIndex != 1) {
                String startKey = keyForIndex(pointIndex - 1);
                String nKey = keyForIndex(pointIndex + 1);
                DrawPathView.PathPoint[] points = WaypointPathCalculator.INSTANCE.buildCurvePoints(mapManager, waypointMap.get(key), waypointMap.get(startKey), waypointMap.get(nKey), false);
                mapManager.addPath("waypoint_curvepath" + key, points);
            }
        }
    }

    public final void moveCameraToMarker(Coordinate pos) {
        mapManager.camera2Position("markerName", pos, true);
    }

    /**
     * The fly record is saved only while a mission is in flight, paused or resuming; the
     * return-home handling runs in every state.
     */
    public final void exitMode() {
        if (wayPointState == WayPointState.FLIGHT || wayPointState == WayPointState.PAUSE || wayPointState == WayPointState.RESUME) {
            saveFlyRecordIfPending();
        }
        handleReturnHome(returnHomeWidget);
    }

    public void onStopMode() {

    }

    /**
     * Reads the stored JSON record (or starts an empty object when there is none), writes the
     * index under two keys (mission name plus mission type, and the "last mission" string plus
     * mission type), then writes the whole object back. Example: mission "A" of type T at index 3
     * stores "AT": 3 and "<last mission>T": 3. Stored text that is not valid JSON throws
     * `JSONException`, which is only logged, so nothing is saved.
     */
    public final void saveLastMissionIndex(int missionIndex) {
        try {
            String continuedRecord = LocalMissionManager.getInstance(activity).readContinuedFlightRecord();
            JSONObject cache;
            if (TextUtils.isEmpty(continuedRecord)) {
                cache = new JSONObject();
            } else {
                cache = new JSONObject(continuedRecord);
            }
            cache.put(controller.getMissionName() + controller.getMissionType().toString(), missionIndex);
            String missionCacheKey = activity.getString(R.string.last_mission) + controller.getMissionType().toString();
            cache.put(missionCacheKey, missionIndex);
            LocalMissionManager.getInstance(activity).saveContinuedFlightRecord(cache.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the guide dialog is on screen, so a refresh tap cannot wipe the mission
     * under the guide.
     */
    public void onRefreshClick(View v) {
        PopupDialog dialog = guideDialog;
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        releaseDialogs();
        clearMission();
    }

    /**
     * In WAY_POINT mode the flight panel sits right of the map-type button, in any other mode
     * right of the preview-video view.
     */
    public final void updateMapTypeLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flightPanel.getLayoutParams();
        int viewId = getRainbowMode() == RainbowMode.WAY_POINT ? R.id.waypoint_btn_map_type : R.id.preview_video;
        params.addRule(RelativeLayout.RIGHT_OF, viewId);
        flightPanel.setLayoutParams(params);
    }

    @Override
    public void onAircraftReady() {
        // Both checks must pass; a connection while no mission is running saves nothing.
        if (canStartMission2() && isMissionExecuting()) {
            saveFlyRecordIfPending();
        }
    }

    /**
     * Skipped while a guide from the showcase helper is showing, so the two never overlap.
     */
    public void showMissionSettingTip(View v) {
        if (showcaseHelper.getCurrentGuide() == null || !showcaseHelper.getCurrentGuide().isShowing()) {
            showTooltip(deleteButton3, activity.getResources().getString(R.string.mission_setting_tip_text), 4, 0);
        }
    }

    /**
     * Returns at once when no recalculation is asked for or either map is null. A non-empty
     * `updateKey` limits the work to that one waypoint; an empty key, as `onMapOperate` passes,
     * processes every waypoint. Both maps are copied into lists first so index lookups follow
     * insertion order.
     */
    public final void recalculateRoutes(boolean needRecalc, String updateKey) {
        if (!needRecalc || waypointMap == null || cameraFocusPoints == null) {
            return;
        }
        List<MissionWaypoint> points = new LinkedList<>(waypointMap.values());
        List<CameraFocusPoint> focusPoints = new LinkedList<>(cameraFocusPoints.values());
        MissionWaypoint target = null;
        if (!TextUtils.isEmpty(updateKey)) {
            target = waypointMap.get(updateKey);
        }
        tabletMap.clear();
        System.currentTimeMillis();
        // AUTO heading points each waypoint at the next one; the last waypoint is skipped because
        // its next index equals the map size, and a single-waypoint route is skipped entirely. A
        // marker is redrawn only when `updateHeading` reports a change.
        if (missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO) {
            for (MissionWaypoint point : points) {
                if (target != null && point != target) {
                    continue;
                }
                if (points.size() <= 1) {
                    continue;
                }
                int nIndex = points.indexOf(point) + 1;
                if (nIndex < waypointMap.size() && updateHeading(point, points.get(nIndex))) {
                    refreshMarker(findWaypointKey(point));
                }
            }
        } else {
            Waypoint2 lastPoint = null;
            CameraFocusPoint minPoint = null;
            for (MissionWaypoint point : points) {
                if (target != null && point != target) {
                    continue;
                }
                if (point.isAutoFocusPoint()) {
                    Waypoint2 curveConfig = point.getWaypoint();
                    if (curveConfig == null || curveConfig.location == null) {
                        continue;
                    }
                    // Zero marks "no candidate yet", so the first focus point with a location is
                    // always taken. Example: distances 30, 12 and 20 metres leave `minPoint` at
                    // the 12-metre point.
                    float minDistance = 0;
                    for (CameraFocusPoint fp : focusPoints) {
                        if (fp == null || fp.latLng == null) {
                            continue;
                        }
                        LatLng2 curveLocation = curveConfig.location;
                        LatLng curveLatLng = new LatLng(curveLocation.getLatitude(), curveLocation.getLongitude());
                        float dis;
                        if (minDistance != 0) {
                            dis = MapGeoHelper.distanceMeters(curveLatLng, fp.latLng);
                            if (dis < minDistance) {
                                minPoint = fp;
                                minDistance = dis;
                            }
                        } else {
                            dis = MapGeoHelper.distanceMeters(curveLatLng, fp.latLng);
                            minPoint = fp;
                            minDistance = dis;
                        }
                    }
                    // The previous waypoint in list order supplies the incoming direction for the
                    // turn; at index 0 there is none.
                    if (points.size() > 1) {
                        int lIndex = points.indexOf(point) - 1;
                        if (lIndex >= 0) {
                            lastPoint = points.get(lIndex).getWaypoint();
                        }
                    }
                    if (minPoint != null) {
                        // The focus point's index is read back out of its title.
                        point.setFocusPointIndex(KeyBuilder.parseIndex(minPoint.getTitle()));
                        if (computeCurveTurn(minDistance, lastPoint, point.getWaypoint(), minPoint)) {
                            refreshMarker(findWaypointKey(point));
                        }
                    } else {
                        refreshMarker(findWaypointKey(point));
                    }
                    // Reset so the previous waypoint used for one auto-focus point is not reused
                    // for the next.
                    lastPoint = null;
                } else {
                    // Waypoints with a fixed focus point use that point instead of searching; here
                    // the previous waypoint is found by the waypoint's own index minus one, not by
                    // list position.
                    CameraFocusPoint cp = getCameraFocusPoint(point.getFocusPointIndex());
                    if (cp != null && point.getWaypoint() != null) {
                        float dis = MapGeoHelper.computeDistance(point.getLocation(), cp.toLocationPoint());
                        String lKey = keyForIndex(point.getIndex() - 1);
                        MissionWaypoint lp = waypointMap.get(lKey);
                        if (lp != null) {
                            lastPoint = lp.getWaypoint();
                        }
                        if (computeCurveTurn(dis, lastPoint, point.getWaypoint(), cp)) {
                            refreshMarker(findWaypointKey(point));
                        }
                    }
                }
            }
        }
        stopMission();
    }

    @Override
    public void openMediaManager() {
        // Land-patch routes open the media manager with the mission id taken from the controller's
        // settings, which this branch requires to be `KmlImportSettings`; other route modes use
        // the base behaviour. For land patch, builds other than the free one also send
        // "enter_vr_mode".
        if (routeMode == RouteMode.LandPatch) {
            Intent mediaManager = new Intent(activity, RainbowMediaManagerActivity.class);
            KmlImportSettings mapSettings = (KmlImportSettings) controller.getMissionSettings();
            LandPatchMediaInfo mediaInfo = new LandPatchMediaInfo();
            mediaInfo.setMissionId(mapSettings.getMissionId());
            mediaManager.putExtra("land_patch_media_info", mediaInfo);
            activity.startActivity(mediaManager);
            if (!DroneApp.isFreeVersion()) {
                dispatchIntent(new Intent("enter_vr_mode"), null, null);
            }
        } else {
            super.openMediaManager();
        }
    }

    /**
     * The license check runs before the refresh is scheduled.
     */
    public void resetRoute() {
        checkLicense();
        scheduleRefresh();
    }

    /**
     * Ignored while fly-add-point is active. Choosing any tool other than the type button while
     * locked puts the lock icon back to off first. Waypoint and drawn-path tools both set the
     * WayPoint map mode and differ only in whether the draw-path overlay is shown and listens to
     * this class; the interest-point tool sets CameraPoint mode.
     */
    public void onWaypointTypeClick(View v) {
        if (mapMode == MapMode.FlyAddPoint) {
            showResourceToast(activity, R.string.exit_flying_add_point);
            return;
        }
        if (mapMode == MapMode.LockPoint && v.getId() != R.id.btn_waypoint_type) {
            centerButton2.setImageResource(R.mipmap.ic_lock_off);
        }
        String mapSwitchCmd = null;
        switch (v.getId()) {
            case R.id.lock_point:
                // A second tap on lock runs the type-button path through this method again and
                // re-enables marker dragging; the first tap closes the panel, shows the lock-on
                // icon and stops markers from being dragged. The lock and import cases return
                // early, so they report no event.
                if (mapMode == MapMode.LockPoint) {
                    onWaypointTypeClick(waypointTypeButton);
                    mapManager.setMapScreenMarkersDrag(true);
                } else {
                    selectChildView(leftPanel, v);
                    leftPanel.setVisibility(View.GONE);
                    centerButton2.setImageResource(R.mipmap.ic_lock_on);
                    mapMode = MapMode.LockPoint;
                    mapManager.setMapScreenMarkersDrag(false);
                }
                return;
            case R.id.import_kml:
                showNewMissionDialog();
                return;
            case R.id.import_shp:
                showKmlImportDialog();
                return;
            case R.id.btn_waypoint_type:
                hideOtherPanels(leftPanel);
                int currentState = leftPanel.getVisibility();
                leftPanel.setVisibility(currentState == View.VISIBLE ? View.GONE : View.VISIBLE);
                // The layout is refreshed and redrawn at once so the toggled panel shows without
                // waiting for another layout pass.
                leftPanel.requestLayout();
                leftPanel.invalidate();
                mapSwitchCmd = "switch_marker";
                break;
            case R.id.waypoint:
                selectChildView(leftPanel, v);
                leftPanel.setVisibility(View.GONE);
                drawPathView.setVisibility(View.INVISIBLE);
                mapMode = MapMode.WayPoint;
                mapSwitchCmd = "switch_waypoint";
                break;
            case R.id.draw_waypont:
                selectChildView(leftPanel, v);
                leftPanel.setVisibility(View.GONE);
                drawPathView.setVisibility(View.VISIBLE);
                mapMode = MapMode.WayPoint;
                drawPathView.setDrawPathListener(this);
                mapSwitchCmd = "add_path_waypoint";
                break;
            case R.id.interest_point:
                selectChildView(leftPanel, v);
                leftPanel.setVisibility(View.GONE);
                drawPathView.setVisibility(View.INVISIBLE);
                mapMode = MapMode.CameraPoint;
                mapSwitchCmd = "switch_interest";
                break;
        }
        if (mapSwitchCmd != null) {
            WaypointEventReporter.report(mapSwitchCmd);
        }
    }

    /**
     * Needs both settings and a non-empty area-plan string; otherwise nothing is drawn.
     */
    public final void drawKmlPolygon(KmlImportSettings settings, String areaPlan, int zoomLevel) {
        if (settings == null || TextUtils.isEmpty(areaPlan)) {
            return;
        }
        // Drawing must happen on the main thread
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // If `mainHandler` is null the draw is dropped without notice.
            Handler handler = mainHandler;
            if (handler != null) {
                handler.post(() -> drawKmlPolygonOnMain(settings, areaPlan, zoomLevel));
            }
            return;
        }
        // The flight dialog must exist because its `resolveStyle` supplies both the fill style
        // (from `zoomLevel`, flag true) and the stroke style (from the settings' colour index,
        // flag false).
        if (wayPointFlightDialog == null) {
            showWayPointDialog();
        }
        ImportPolygon polygon = new ImportPolygon();
        polygon.setCoordinates(areaPlan);
        mapManager.drawKmlPolygon(polygon, wayPointFlightDialog.resolveStyle(zoomLevel, true), wayPointFlightDialog.resolveStyle(settings.getColorIndex(), false), settings.getStrokeWidth());
    }

    @Override
    public void onCameraChange() {
    }

    @Override
    public void onCameraDegreesChange() {
        // Only the MAPBOX_MAP type redraws all markers when the camera turns; other map types do
        // nothing here.
        if (mapManager.getCurrentMapType() == MapType.MAPBOX_MAP) {
            refreshAllMarkers();
        }
    }

    /**
     * Open-cloud, clear and import return without reporting; compass lock and save report their
     * command, and unknown ids return without doing anything.
     */
    public void onClick(View v) {
        String cmd = null;
        switch (v.getId()) {
            case R.id.open_cloud_mission:
                showPlanInfoDialog();
                return;
            case R.id.waypoint_btn_clear:
                // Clearing is refused while a mission runs; otherwise the map is reset, and
                // "clear" reported, only after the user confirms.
                if (!missionExecuting) {
                    ClearConfirmDialog confirmDialog = new ClearConfirmDialog(activity, new ClearConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            WayPointMode.this.resetMap();
                            WaypointEventReporter.report("clear");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.show();
                }
                return;
            case R.id.waypoint_btn_compass_lock:
                cmd = "return_position";
                break;
            case R.id.waypoint_btn_import:
                importMission();
                return;
            case R.id.waypoint_btn_save:
                // The map snapshot is requested before the save dialog, so the saved task can use
                // the image.
                mapManager.getSnapshotByMap();
                saveMission(BaseMode.SaveDialogType.SaveTask);
                cmd = "save";
                break;
            default:
                return;
        }
        WaypointEventReporter.report(cmd);
    }

    /**
     * The checks run in order and each one consumes the tap: an open tip, waypoint or guide dialog
     * is closed; a running mission shows a toast; a missing controller warns unless the warning
     * was already given; a point inside a fly zone shows the no-fly warning. Only a tap that
     * passes all of them reaches the controller.
     */
    @Override
    public void onMapClick(Coordinate location) {
        if ((tipDialog != null && tipDialog.isShowing()) || (wayPointDialog != null && wayPointDialog.isShowing()) || (guideDialog != null && guideDialog.isShowing())) {
            releaseDialogs();
            return;
        }
        if (missionExecuting) {
            showResourceToast(activity, R.string.waypoint_execute_toast_content);
            return;
        }
        if (FlightControllerBridge.INSTANCE.isControllerMissing() && !isConnectionWarned()) {
            ToastHelper.INSTANCE.showToastFromResource(R.string.connect_warn, 1);
            return;
        }
        if (flyZoneHelper.zoneChecker.isInFlyZone(location)) {
            showNoFlyWarning();
            return;
        }
        controller.onMapClick(location);
    }

    @Override
    public void onMapOperate(String key, Object value) {
        recalculateRoutes(true, "");
    }

    @Override
    public void onMarkerClick(String key) {
        controller.onMarkerClick(key);
    }

    @Override
    public void onMarkerDrag(String key, Coordinate coordinate) {
    }

    @Override
    public void onMarkerDragEnd(String key, Coordinate coordinate) {
        controller.onMarkerDragEnd(key, coordinate);
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        super.onSnapshotReady(bitmap);
    }

    public void onWizardHelpClick(View view) {
        if (view.getId() == R.id.wizard_help) {
            GuideManager.getInstance().restartGuide(activity);
            showMissionSettingTip(view);
        }
    }

    /**
     * Exactly the matching child ends up selected; if `selectedView` is not a child of `parent`,
     * every child is cleared.
     */
    public final void selectChildView(ViewGroup parent, View selectedView) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (selectedView != child) {
                child.setSelected(false);
            } else {
                child.setSelected(true);
            }
        }
    }

    /**
     * The timestamp is in milliseconds and is shown as whole seconds, for example 90500 gives 90.
     */
    public final void updateStatsLabels() {
        distanceLabel.setText(getMissionProgressText());
        titleText.setText(UnitConverter.INSTANCE.isImperial() ? R.string.ft_unit : R.string.meter_unit);
        durationLabel.setText(PathUtils.formatDuration(super.timestamp / 1000L));
    }

    @Override
    public void onMissionTypeSelected(LocalMissionManager.MissionType missionType) {
        setRouteMode(WaypointMissionUtils.toRouteMode(missionType));
        controller.setMissionName("");
        if (missionType == LocalMissionManager.MissionType.LAND_PATCH_MISSION) {
            showLandPatchTips();
        } else {
            saveMission(BaseMode.SaveDialogType.CreateTask);
        }
    }

    /**
     * Each corner gets a marker with id "areaplan " plus its key; the bitmap is decoded again for
     * every corner.
     */
    public final void drawAreaPlanMarkers(Map<Integer, Coordinate> cornerCoordinateList) {
        for (Map.Entry<Integer, Coordinate> entry : cornerCoordinateList.entrySet()) {
            Coordinate coordinate = cornerCoordinateList.get(entry.getKey());
            String id = "areaplan " + entry.getKey();
            Bitmap marker = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_vertex_marker);
            mapManager.addMarker(id, coordinate, marker, 0.0f);
        }
    }

    /**
     * The mission list opens empty on the Kmz screen, then the file is passed to the dialog if it
     * was created.
     */
    public void onKmzImported(Uri uri, String name) {
        openMissionList(new ArrayList<>(), LocalMissionManager.MissionType.WAYPOINT_MISSION, MissionOpenDialog.CurrentInterface.Kmz);
        MissionOpenDialog dialog = missionOpenDialog;
        if (dialog != null) {
            dialog.importKmz(uri, name);
        }
    }

    /**
     * Replaces the area config's path points with the midpoint of each edge, marked
     * "new_area_plan_point " plus the index. Keys must run from 0 to size - 1 so every corner has
     * a next corner. Example: corners 0 at (10, 20) and 1 at (12, 24) give midpoint (11, 22) for
     * index 0, and the last corner pairs with corner 0.
     */
    public final void updateAreaPlanPoints(Map<Integer, Coordinate> cornerCoordinateList) {
        getAreaMissionConfig().getPathPoints().clear();
        Map<Integer, Coordinate> pathPoints = new LinkedHashMap<>();
        for (Map.Entry<Integer, Coordinate> entry : cornerCoordinateList.entrySet()) {
            int index = entry.getKey();
            Coordinate coordinate = entry.getValue();
            // The point after the last corner wraps around to the first one
            Coordinate nextMakerCoordinate = cornerCoordinateList.get(index == cornerCoordinateList.size() - 1 ? 0 : index + 1);
            Coordinate neWaypointCoordinate = new Coordinate((coordinate.getLatitude() + nextMakerCoordinate.getLatitude()) / 2.0, (coordinate.getLongitude() + nextMakerCoordinate.getLongitude()) / 2.0);
            Bitmap neWaypointMarker = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_new_point);
            mapManager.addMarker("new_area_plan_point " + index, neWaypointCoordinate, neWaypointMarker, 0.0f);
            pathPoints.put(index, neWaypointCoordinate);
        }
        // The new map keeps the corners' iteration order because it is a `LinkedHashMap`.
        getAreaMissionConfig().setPathPoints(pathPoints);
    }

    @Override
    public void onMarkerMoved(String originWaypointId, Coordinate coordinate) {
        // Posted to the main thread because this callback can come from elsewhere; assumes
        // `mainHandler` is set.
        mainHandler.post(() -> moveMarkerAndUpdate(originWaypointId, coordinate));
    }

    public enum RouteMode {
        WayPoint, AreaPlan, Oblique, Surround, Facade, OrbitOblique, CrossOblique, LinearArea, LinearOrbitOblique, LandPatch, WebWaypoint;

        /**
         * Builds a new array on every call, in the same order as the declaration, so callers may
         * change it without affecting other callers.
         */
        public static RouteMode[] getAllModes() {
            return new RouteMode[]{WayPoint, AreaPlan, Oblique, Surround, Facade, OrbitOblique, CrossOblique, LinearArea, LinearOrbitOblique, LandPatch, WebWaypoint};
        }
    }
}

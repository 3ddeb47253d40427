/*
 * Drives the waypoint-planning screen of the drone app. It switches between route kinds, wipes and
 * rebuilds the map state, and converts planned waypoints into the form sent for execution. It also
 * saves missions to local storage and imports KML files. The route-specific work goes to the
 * shared `controller`, which gives the mission type, serializes the mission and resets itself.
 * Saves, imports and KML copies run on the IO scheduler and report back on the main thread, and
 * each one disposes the previous subscription of its kind. Switching route kind always goes
 * through `setRouteMode`, which clears the map with `resetMap`, so a mission must be reopened
 * after any switch.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.util.RainbowFiles;
import unnamed.BaseDialogView;
import unnamed.Coordinate;
import unnamed.DrawPathDialog;
import unnamed.DroneConfig;
import unnamed.ErrorInfo;
import unnamed.FlightTelemetry;
import unnamed.GeoUtils;
import unnamed.KmlDocument;
import unnamed.KmlImportSettings;
import unnamed.MissionCallback;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.Callback2;
import unnamed.ProgressListener2;
import unnamed.SettingsStore;
import unnamed.Waypoint2;
import unnamed.WaypointAction2;
import unnamed.WaypointEventReporter;
import unnamed.WaypointMissionManager;
import unnamed.WaypointMissionUtils;

/**
 * One instance receives mission, save, draw-path and progress callbacks together, so every
 * callback works on the same `waypointMap`, layers, `missionSettings` and `controller`.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener,
        MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {
    public static boolean enabled;
    public ViewGroup modeContainer;
    public ImageButton undoButton;
    public LinearLayout leftPanel;
    public RelativeLayout bottomBar;
    public ImageButton areaPlanButton;
    public LinearLayout sidePanel;
    public ImageButton obliqueButton;
    public ImageButton surroundButton;
    public ImageButton facadeButton;
    public ImageButton orbitObliqueButton;
    public ImageButton clearAllButton;
    public ImageButton crossObliqueButton;
    public ImageButton linearAreaButton;
    public ImageButton landPatchButton;

    /**
     * Kinds of route the screen can plan. `WaypointMissionUtils.toRouteMode` maps a saved mission
     * type to one of these, and `setRouteMode` installs it.
     */
    public enum RouteMode {
        WayPoint,
        AreaPlan,
        Oblique,
        Surround,
        Facade,
        OrbitOblique,
        CrossOblique,
        LinearArea,
        LinearOrbitOblique,
        LandPatch,
        WebWaypoint
    }

    /**
     * Matches a dialog button callback. If closing the stream throws an `IOException`,
     * `finishKmlImport` is skipped and the error is only printed.
     */
    private void closeKmlImport(MaterialDialog dialog, DialogAction action) {
        try {
            InputStream kmlInputStream = this.kmlInputStream;
            if (kmlInputStream != null) {
                kmlInputStream.close();
            }
            finishKmlImport();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Static accessors such as this one expose a mode's fields and helpers to code that holds only
     * a `WayPointMode` reference. Several of them return the same field under different names.
     */
    public static void callAddCenterPointsPair(WayPointMode mode) {
        mode.addCenterPointsPair();
    }

    public static MapManager mapManagerOf(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity hostActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static void showResourceToastOf(WayPointMode mode, Activity activity, int resId) {
        mode.showResourceToast(activity, resId);
    }

    public static Activity ownerActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapOf(WayPointMode mode) {
        return mode.mapManager;
    }

    /**
     * On success, stores the name under a fixed settings key and hides the flight dialog, then
     * reopens the mission as a `LocalMission` with a zero timestamp. The route mode is switched
     * only when it differs, because `setRouteMode` calls `resetMap` and would wipe the map for no
     * reason.
     */
    private void onSaveMissionResult(String missionName, LocalMissionManager.MissionType missionType, Boolean success)
            throws Throwable {
        if (success) {
            SettingsStore.putString("648a364121902dbcc0932b329bbb1bfe", missionName);
            setMissionName(missionName);
            BaseDialogView wayPointFlightDialog = this.wayPointFlightDialog;
            if (wayPointFlightDialog != null) {
                wayPointFlightDialog.hide();
            }
            if (!WaypointMissionUtils.toRouteMode(missionType).equals(routeMode)) {
                setRouteMode(WaypointMissionUtils.toRouteMode(missionType));
            }
            onMissionOpen(new LocalMission(missionName, 0L, controller.getMissionType()), false, missionName);
        } else {
            showResourceToast(activity, com.rainbow.drone.R.string.save_failed);
        }
    }

    public static AreaPathMissionConfig getAreaMissionConfigOf(WayPointMode mode) {
        return mode.getAreaMissionConfig();
    }

    public static boolean isMissionExecutingOf(WayPointMode mode) {
        return mode.missionExecuting;
    }

    public static Activity contextActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity currentActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager currentMapOf(WayPointMode mode) {
        return mode.mapManager;
    }

    public static double safetyDistanceOf(WayPointMode mode) {
        return mode.getSafetyDistance();
    }

    public static Handler mainHandlerOf(WayPointMode mode) {
        return mode.mainHandler;
    }

    /**
     * Only logs the failure. No toast is shown, unlike the `false` branch of
     * `onSaveMissionResult`.
     */
    public static void logSaveError(Throwable error) throws Throwable {
        Log.d("WayPointMode", "save mission" + error.getMessage());
    }

    public static RainbowWaypointMissionFinishedAction getFinishedActionOf(WayPointMode mode, int index) {
        return mode.getFinishedAction(index);
    }

    public static Activity parentActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapControllerOf(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity attachedActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity screenActivityOf(WayPointMode mode) {
        return mode.activity;
    }

    public static double currentSafetyDistanceOf(WayPointMode mode) {
        return mode.getSafetyDistance();
    }

    public static Handler uiHandlerOf(WayPointMode mode) {
        return mode.mainHandler;
    }

    /**
     * The toast suffix is the error description, or the localized "successful" text; that text is
     * empty when there is no activity. Only a null error moves the state to `PAUSE`, sets the
     * mission-start icon and clears every pending handler message and callback. An error leaves
     * the state as it was.
     */
    private void handleMissionStatus(ErrorInfo error) {
        Context activity = this.activity;
        String successText = activity != null ? activity.getString(com.rainbow.drone.R.string.successful) : "";
        showResourceWithSuffix(this.activity, getPauseLabelRes(), error != null ? error.getDescription() : successText);
        if (error == null) {
            sendHandlerMessage(com.rainbow.drone.R.mipmap.ic_mission_start);
            wayPointState = BaseWayPointMode.WayPointState.PAUSE;
            super.handler.removeMessages(1);
            super.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Clearing goes through the same path as tapping `clearAllButton`, so both behave alike.
     */
    @Override
    public void onClearAll() {
        onWaypointTypeClick(clearAllButton);
    }

    /**
     * Builds a new `Waypoint2` from position, altitude, heading, turn mode, speed and corner
     * radius. Gimbal pitch is converted and copied only when pitch is enabled or the route is
     * `AreaPlanMode` or `ObliqueMode`; otherwise it keeps the default of a new `Waypoint2`. The
     * controller local is assigned only when the pitch test fails, because of short-circuit
     * evaluation.
     */
    @Override
    public Waypoint2 toExecutableWaypoint(Waypoint2 source) {
        Waypoint2 result = new Waypoint2(source.location.latitude(), source.location.longitude(), source.altitude);
        BaseWayPointMode.RouteController controller;
        if (getMissionConfig().pitchMode != WaypointMissionPitchMode.PITCH_DISABLE_MODE
                || (controller = this.controller) instanceof AreaPlanMode
                || controller instanceof ObliqueMode) {
            result.gimbalPitch = convertGimbalPitch(source.gimbalPitch);
        }
        result.heading = source.heading;
        result.turnMode = source.turnMode;
        result.speed = source.speed;
        result.cornerRadius = source.cornerRadius;
        boolean rawActions = usesRawActions();
        List<WaypointAction2> actions = source.actions;
        // In raw mode the source's action list object itself is handed over, so both waypoints
        // share it.
        if (rawActions) {
            result.actions = actions;
        } else {
            for (WaypointAction2 action : actions) {
                RainbowWaypointActionType type = action.actionType;
                WaypointAction2 converted;
                // Photo actions are rebuilt with parameter 0, so any parameter on the source
                // action is dropped.
                if (type == RainbowWaypointActionType.START_TAKE_PHOTO) {
                    converted = new WaypointAction2(type, 0);
                } else {
                    converted = action;
                }
                // Stay durations are sent in milliseconds unless the drone takes seconds
                if (action.actionType == RainbowWaypointActionType.STAY && !DroneConfig.usesStaySeconds()) {
                    // For example, a stay parameter of 3 becomes 3000. The original action is
                    // reused for `STAY` because only photo actions are rebuilt above.
                    converted = new WaypointAction2(converted.actionType, converted.actionParam * 1000);
                }
                result.addAction(converted);
            }
        }
        return result;
    }

    /**
     * The field is set first so that `createModeState` and the visibility update see the new mode.
     * `resetMap` then drops the old plan before the title changes.
     */
    @Override
    public void setRouteMode(RouteMode routeMode) {
        this.routeMode = routeMode;
        createModeState();
        applyRouteModeVisibility(routeMode);
        resetMap();
        setTitleText(WaypointMissionUtils.routeModeNameRes(routeMode));
    }

    /**
     * Does nothing when no mission is running. The pause outcome arrives later through
     * `onPauseResult`.
     */
    public final void pauseMissionIfRunning() {
        WaypointMissionManager manager = WaypointMissionManager.INSTANCE;
        if (manager.isRunning()) {
            WayPointMode mode = this;
            manager.pause(error -> mode.onPauseResult(error));
        }
    }

    /**
     * Visibility 8 is `View.GONE`, so the bars also give up their layout space. The mission saver
     * view is then hidden too.
     */
    @Override
    public void hideBottomPanels() {
        bottomBar.setVisibility(8);
        sidePanel.setVisibility(8);
        hideLayoutView();
    }

    /**
     * Missions whose storage type is "cloud" are not saved here; a warning dialog appears instead.
     * Its callback reacts only to `NEGATIVE`, which closes both the warning and the save dialog,
     * and any other button does nothing. `resetMap` sets the storage type back to "local", which
     * leads to the normal save path.
     */
    public final void checkCloudAndSave(@NonNull MaterialDialog saveDialog, EditText editText,
            BaseMode.SaveDialogType type) {
        if ("cloud".equals(getMissionConfig().storageType)) {
            new MaterialDialog.Builder(activity).title(activity.getResources().getString(com.rainbow.drone.R.string.warn_text))
                    .content(activity.getResources().getString(com.rainbow.drone.R.string.cloud_mission_save))
                    .negativeText(activity.getResources().getString(dji.ux.R.string.cancel))
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    switch (action) {
                        case NEGATIVE:
                            dialog.dismiss();
                            saveDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            }).build().show();
        } else {
            saveMissionIfNamed(saveDialog, editText, type);
        }
    }

    @Override
    public RainbowMode getRainbowMode() {
        return RainbowMode.WAY_POINT;
    }

    /**
     * When the controller reports too few points for the record, no dialog is shown and
     * `onResumePoint` runs at once. Otherwise both message variants start with the same
     * `mission_incomplete_text` prefix, and everything after that prefix is coloured.
     */
    public final void showIncompleteMissionDialog(AreaPlanFlightRecord record) {
        if (controller.hasEnoughPoints(record)) {
            int finishPoint = record.getFinishPoint();
            String noChange = activity.getResources().getString(com.rainbow.drone.R.string.mission_incomplete_text) + " "
                    + activity.getString(com.rainbow.drone.R.string.surround_start_point) + " " + finishPoint;
            String hasChanged = activity.getResources().getString(com.rainbow.drone.R.string.mission_incomplete_text) + " "
                    + activity.getResources().getString(com.rainbow.drone.R.string.waypoint_has_changed) + " "
                    + activity.getString(com.rainbow.drone.R.string.surround_start_point) + " " + finishPoint;
            SpannableString changeSpan = new SpannableString(hasChanged);
            changeSpan.setSpan(new ForegroundColorSpan(activity.getResources()
                    .getColor(com.rainbow.drone.R.color.btn_bg_pressed)),
                    activity.getResources().getString(com.rainbow.drone.R.string.mission_incomplete_text).length(),
                    hasChanged.length(), 33);
            SpannableString recordSpan = new SpannableString(noChange);
            recordSpan.setSpan(new ForegroundColorSpan(activity.getResources()
                    .getColor(com.rainbow.drone.R.color.btn_bg_pressed)),
                    activity.getResources().getString(com.rainbow.drone.R.string.mission_incomplete_text).length(),
                    noChange.length(), 33);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                    .title(com.rainbow.drone.R.string.mission_incomplete_title);
            // `recordSpan` is shown when `isMissionChanged()` is true, and `changeSpan` otherwise.
            SpannableString content = isMissionChanged() ? recordSpan : changeSpan;
            WayPointMode mode = this;
            MaterialDialog.Builder dialogBuilder = builder.content(content).negativeText(com.rainbow.drone.R.string.restart)
                    .positiveText(com.rainbow.drone.R.string.keep_flight)
                    .negativeColor(activity.getColor(com.rainbow.drone.R.color.dialog_tip_gray))
                    .onAny((dialog1, action) -> mode.handleFlyRecordChoice(record, dialog1, action));
            // Only `AreaPlanMode` passes the `continue_flight_record` label and its colour to the
            // builder. The callback receives whichever action was pressed, together with the
            // record.
            if (controller instanceof AreaPlanMode) {
                dialogBuilder.neutralText(com.rainbow.drone.R.string.continue_flight_record);
                dialogBuilder.neutralColor(activity.getColor(com.rainbow.drone.R.color.btn_bg_pressed));
            }
            MaterialDialog dialog = dialogBuilder.build();
            dialog.show();
            if (dialog.getWindow() != null) {
                int widthPixels = activity.getResources().getDisplayMetrics().widthPixels;
                // The window width attribute can be a negative layout constant, and the decor
                // width is 0 before layout. The `max > 0` test therefore skips resizing until a
                // real width is known.
                int max = Math.max(dialog.getWindow().getAttributes().width,
                        dialog.getWindow().getDecorView().getWidth());
                if (max > 0) {
                    // Widen the dialog, capped at 65% of the screen width
                    dialog.getWindow().setLayout(Math.min((int) (max * 1.25F), (int) (widthPixels * 0.65F)), -2);
                }
            }
        } else {
            controller.onResumePoint();
        }
    }

    /**
     * The no-argument `Handler` binds to the calling thread's looper, so the caller must run on a
     * looper thread. The placemarks load one second later.
     */
    public final void loadKmlDelayed(List<KmlDocument> documents, String fileName) {
        WayPointMode mode = this;
        new Handler().postDelayed(() -> mode.loadKmlFromPlacemarks(documents, fileName), 1000L);
    }

    /**
     * The heading is updated only when the marker maps to a waypoint and that waypoint has a
     * camera focus point. The marker is refreshed in every case, even for an unknown id.
     */
    @Override
    public void onMissionLoaded(String markerId) {
        MissionWaypoint waypoint = waypointMap.get(markerId);
        CameraFocusPoint point;
        if (waypoint != null) {
            point = cameraFocusPoints.get(focusPointKey(waypoint.getId()));
        } else {
            point = null;
        }
        if (point != null) {
            updateCameraPointHeading(waypoint, point);
        }
        refreshMarker(markerId);
    }

    /**
     * Runs the base reset first, then empties every route layer and lookup map and clears
     * `hasPendingPlan`. Each settings dialog that exists has its values reset and is dismissed.
     */
    @Override
    public void resetMap() {
        super.resetMap();
        drawnPoints.clear();
        waypointMap.clear();
        cameraFocusPoints.clear();
        areaPlanLayer.clear();
        facadeLayer.clear();
        orbitObliqueLayer.clear();
        surroundLayer.clear();
        crossObliqueLayer.clear();
        linearAreaLayer.clear();
        linearOrbitObliqueLayer.clear();
        obliqueLayer.clear();
        routeLayer.reset();
        hasPendingPlan = false;
        AreaPlanSettingDialog surroundSettingDialog = this.surroundSettingDialog;
        if (surroundSettingDialog != null) {
            surroundSettingDialog.resetValues();
            this.surroundSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog linearOrbitObliqueSettingDialog = this.linearOrbitObliqueSettingDialog;
        if (linearOrbitObliqueSettingDialog != null) {
            linearOrbitObliqueSettingDialog.resetValues();
            this.linearOrbitObliqueSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog orbitObliqueSettingDialog = this.orbitObliqueSettingDialog;
        if (orbitObliqueSettingDialog != null) {
            orbitObliqueSettingDialog.resetValues();
            this.orbitObliqueSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog facadeSettingDialog = this.facadeSettingDialog;
        if (facadeSettingDialog != null) {
            facadeSettingDialog.resetValues();
            this.facadeSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog linearAreaSettingDialog = this.linearAreaSettingDialog;
        if (linearAreaSettingDialog != null) {
            linearAreaSettingDialog.resetValues();
            this.linearAreaSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog obliqueSettingDialog = this.obliqueSettingDialog;
        if (obliqueSettingDialog != null) {
            obliqueSettingDialog.resetValues();
            this.obliqueSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog crossObliqueSettingDialog = this.crossObliqueSettingDialog;
        if (crossObliqueSettingDialog != null) {
            crossObliqueSettingDialog.resetValues();
            this.crossObliqueSettingDialog.dismissDialog();
        }
        AreaPlanSettingDialog areaPlanSettingDialog = this.areaPlanSettingDialog;
        if (areaPlanSettingDialog != null) {
            areaPlanSettingDialog.resetValues();
            this.areaPlanSettingDialog.dismissDialog();
        }
        BaseWayPointMode.RouteController controller = this.controller;
        if (controller != null && controller instanceof ObliqueMode) {
            ((ObliqueMode) controller).clearOverlays();
        }
        // Mission defaults are restored here: heading mode 1, pitch disabled, an empty name and
        // local storage. `toExecutableWaypoint` then copies pitch only for `AreaPlanMode` or
        // `ObliqueMode` routes.
        MissionSettings missionSettings = this.missionSettings;
        missionSettings.headingMode = 1;
        missionSettings.pitchMode = WaypointMissionPitchMode.PITCH_DISABLE_MODE;
        resetSettingsPanel();
        this.controller.reset();
        setMissionName("");
        getMissionConfig().storageType = "local";
        List<Coordinate> flightPathPoints = this.flightPathPoints;
        if (flightPathPoints != null) {
            flightPathPoints.clear();
        }
        // `refreshViews` runs last so the views show the state after everything above was cleared.
        refreshViews();
    }

    /**
     * A null map counts as false, and waypoints without a `Waypoint2` are skipped. The limit is
     * strict: 15 actions pass, 16 make this return true.
     */
    public final boolean hasWaypointWithManyActions() {
        Map<String, MissionWaypoint> waypointMap = this.waypointMap;
        if (waypointMap != null) {
            for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
                MissionWaypoint value = entry.getValue();
                if (value.getWaypoint() != null && value.getWaypoint().actions.size() > 15) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a `LandPatchMode` route, it opens the flight dialog if none exists and fills the
     * controller's `KmlImportSettings` with fixed values. It then saves the mission quietly and
     * writes a KML copy into the KML directory. Other routes only reload the mission list in the
     * open dialog so the new entry appears.
     */
    public final void onSaveFinished(String missionName, boolean saved) {
        showResourceToast(activity, saved ? com.rainbow.drone.R.string.save_success : com.rainbow.drone.R.string.save_failed);
        if (controller instanceof LandPatchMode) {
            if (this.wayPointFlightDialog == null) {
                showWayPointDialog();
            }
            // The cast relies on a `LandPatchMode` controller returning `KmlImportSettings` as its
            // mission data.
            KmlImportSettings kmlSettings = (KmlImportSettings) controller.getWaypointMissionData();
            kmlSettings.setName(missionName);
            kmlSettings.setTemplateType(1);
            kmlSettings.setHeightMode(1);
            kmlSettings.setFinishAction(1);
            kmlSettings.setAutoFlightSpeed(9);
            kmlSettings.setHeadingMode(0);
            kmlSettings.setReverseOrder(false);
            saveMissionAsync(controller.getMissionName(), true);
            saveKmlMission(kmlSettings, LocalKmlManager.INSTANCE.getKmlDirectory(), false);
        } else {
            KmlImportPanel wayPointFlightDialog = this.wayPointFlightDialog;
            if (wayPointFlightDialog != null) {
                wayPointFlightDialog.loadMissionList();
                this.wayPointFlightDialog.getKmlImportFileAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * The camera updater is posted only while the mode is active and the state has changed. The
     * flight path is recorded whenever a mission runs and the stored flag is on, even while
     * inactive; the flag defaults to true.
     */
    @Override
    public void onAircraftState(FlightTelemetry telemetry, boolean changed) {
        if (super.isActive) {
            super.onAircraftState(telemetry, changed);
            Handler mainHandler = this.mainHandler;
            if (mainHandler != null && changed) {
                mainHandler.post(getCameraUpdater());
            }
        }
        if (super.isRunning && SettingsStore.getBoolean("a226eb5a4970cd37239d1e8fc16bdb1c", true)) {
            addFlightPathPoint();
        }
    }

    /**
     * Returns to waypoint map mode and shows the left panel and undo button again. Visibility 4 is
     * `INVISIBLE`, so the draw view keeps its layout. Removing the listener stops further draw
     * callbacks until one is set again.
     */
    public final void resetDrawView() {
        showLayoutView(leftPanel, undoButton);
        mapMode = BaseWayPointMode.MapMode.WayPoint;
        drawPathView.clearPath();
        drawPathView.setIsCanDraw(true);
        drawPathView.setVisibility(4);
        drawPathView.setDrawPathListener(null);
    }

    /**
     * With a URI and at least 200 documents, the file is imported by `LocalKmlManager` off the
     * main thread. For example, 199 placemarks still take the delayed in-memory path. Any earlier
     * import is disposed so only the latest result reaches `importKmlResult`.
     */
    public final void importKmlMission(Uri uri, List<KmlDocument> documents, String fileName) {
        if (uri != null && documents != null && documents.size() >= 200) {
            Disposable importSubscription = this.importSubscription;
            if (importSubscription != null) {
                importSubscription.dispose();
            }
            WayPointMode mode = this;
            this.importSubscription = LocalKmlManager.INSTANCE.importKml(uri, fileName).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> mode.importKmlResult(fileName, result), error -> logImportError(error));
        } else {
            loadKmlDelayed(documents, fileName);
        }
    }

    /**
     * Performs the same steps as `resetDrawView` when drawing completes.
     */
    @Override
    public void onComplete2() {
        showLayoutView(leftPanel, undoButton);
        mapMode = BaseWayPointMode.MapMode.WayPoint;
        drawPathView.clearPath();
        drawPathView.setIsCanDraw(true);
        drawPathView.setVisibility(4);
        drawPathView.setDrawPathListener(null);
    }

    /**
     * An empty name does nothing and leaves the dialog open. The callback reads the text again
     * when it runs, and it marks the save as a new task only for `CreateTask`.
     */
    public final void saveMissionIfNamed(@NonNull MaterialDialog dialog, EditText editText,
            BaseMode.SaveDialogType type) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            onMissionCleared(missionManager, controller.getMissionType(), type, dialog, editText.getText().toString(),
                    new Callback2<Void>() {
                @Override
                public Void invoke() {
                    dialog.dismiss();
                    WayPointMode.saveMissionNamed(WayPointMode.this, editText.getText().toString(),
                            type == BaseMode.SaveDialogType.CreateTask);
                    return null;
                }
            });
        }
    }

    /**
     * Runs only for `LandPatchMode` routes whose settings hold a non-empty file name. The KML is
     * copied into the mission manager's KML directory, and any copy still in progress is disposed
     * first.
     */
    public final void loadKmlMission() {
        BaseWayPointMode.RouteController controller = this.controller;
        if (controller instanceof LandPatchMode) {
            String fileName = ((KmlImportSettings) controller.getWaypointMissionData()).getName();
            if (!TextUtils.isEmpty(fileName)) {
                String targetDir = LocalMissionManager.getInstance(activity).getKmlDir();
                Disposable kmlSubscription = this.kmlSubscription;
                if (kmlSubscription != null) {
                    kmlSubscription.dispose();
                }
                this.kmlSubscription = LocalKmlManager.INSTANCE.copyKml(fileName, targetDir).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> onKmlLoaded(result), error -> logKmlLoadError(error));
            }
        }
    }

    @Override
    public void onDrawStart() {}

    @Override
    public void onHomeCancelled() {
        WaypointEventReporter.report("home");
    }

    /**
     * Tapping undo first runs `onWaypointTypeClick` for that button. Two map clicks then add the
     * drone's position and a point 0.0001 degrees of latitude north of it, about 11 m. The mission
     * finish action becomes `NO_ACTION`.
     */
    public final void addCenterPointsPair() {
        onWaypointTypeClick(undoButton);
        onMapClick(GeoUtils.toAmapLatLng(activity.getApplicationContext(), droneLocation,
                "CoordinateConverter.CoordType.GPS"));
        onMapClick(GeoUtils.toAmapLatLng(activity.getApplicationContext(),
                new Coordinate(droneLocation.getLatitude() + 0.0001, droneLocation.getLongitude()),
                "CoordinateConverter.CoordType.GPS"));
        missionSettings.finishedAction = RainbowWaypointMissionFinishedAction.NO_ACTION;
    }

    /**
     * Looper identity decides the thread. Off the main thread the work is posted to
     * `finishSaveOnMain`. On it, the mission is saved directly with result notification and
     * without auto-save, so a backup is written.
     */
    public final void saveMissionAsync(String missionName, boolean quiet) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            WayPointMode mode = this;
            mainHandler.post(() -> mode.finishSaveOnMain(missionName, quiet));
        } else {
            saveMissionInternal(missionName, true, quiet, false);
        }
    }

    /**
     * Needs both the saver and the root view; if either is missing, nothing happens.
     */
    public final void hideLayoutView() {
        MissionSaver missionSaver = this.missionSaver;
        if (missionSaver != null) {
            View rootView = this.rootView;
            if (rootView != null) {
                missionSaver.setShown(rootView, false);
            }
        }
    }

    /**
     * The mission type and serialized content both come from the controller. With `autoSave` set,
     * no backup is written and empty content ends the call silently. The backup is written before
     * the empty-content check.
     */
    public final void saveMissionInternal(String missionName, boolean notifyResult, boolean quiet, boolean autoSave) {
        mapManager.getSnapshotByMap();
        LocalMissionManager.MissionType type = controller.getMissionType();
        String payload = prepareMissionPayload(type, missionName, missionMeta, shouldSaveSnapshot());
        String content = controller.serializeMission(missionName, payload);
        if (!autoSave) {
            // Keep a backup copy of the mission, limited to the latest five
            RainbowFiles.Companion files = RainbowFiles.Companion;
            String backupDir = LocalMissionManager.BACKUP_DIR;
            files.writeToFile(content, backupDir, missionName);
            files.keepLatestFiles(backupDir, 5);
        }
        if (TextUtils.isEmpty(content) && autoSave) {
            return;
        }
        // Only the toast depends on `quiet`. Empty content that is not an auto-save still goes on
        // to the save below.
        if (TextUtils.isEmpty(content) && !quiet) {
            showResourceToast(activity, com.rainbow.drone.R.string.mission_empty);
        }
        // Disposing the previous save means only the most recent request reaches `onMissionSaved`.
        Disposable saveSubscription = this.saveSubscription;
        if (saveSubscription != null) {
            saveSubscription.dispose();
        }
        WayPointMode mode = this;
        this.saveSubscription = missionManager.saveMission(missionName, content, type, false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> mode.onMissionSaved(notifyResult, missionName, autoSave, result),
                        error -> logMissionSaveError(error));
    }

    /**
     * While a mission is executing, the drawn path is rejected and the draw view is reset.
     * Otherwise the points are kept in `lastDrawPaths`, and drawing is frozen until the new dialog
     * reports back through this instance.
     */
    @Override
    public void updateDrawPaths(DrawPathView.PathPoint[] pathPoints) {
        if (missionExecuting) {
            showResourceToast(activity, com.rainbow.drone.R.string.waypoint_execute_toast_content);
            resetDrawView();
            return;
        }
        this.lastDrawPaths = pathPoints;
        closeOpenDialogs();
        (drawPathDialog = new DrawPathDialog(activity)).setRootView(rootLayout);
        drawPathDialog.show2();
        drawPathView.setIsCanDraw(false);
        drawPathDialog.setCallback(this);
    }

    /**
     * Appends the drone's current position after conversion, then passes the whole list to the map
     * each time. The list grows until `resetMap` clears it.
     */
    public final void addFlightPathPoint() {
        Coordinate location = new Coordinate(droneLocation.getLatitude(), droneLocation.getLongitude());
        flightPathPoints.add(GeoUtils.toAmapLatLng(activity, location, "CoordinateConverter.CoordType.GPS"));
        mapManager.addLine("flight_path", flightPathPoints);
    }

    /**
     * Records the mode switch before reporting the mode start.
     */
    public void showWaypointMenu() {
        recordModeSwitch("waypoint");
        reportModeStart();
    }

    /**
     * With a controller, the mission is serialized under its current name with an empty payload.
     * Without one, the base content is returned.
     */
    @Override
    public String getMissionContent() {
        BaseWayPointMode.RouteController controller = this.controller;
        if (controller == null) {
            return super.getMissionContent();
        }
        return controller.serializeMission(controller.getMissionName(), "");
    }

    /**
     * After the base handling, the controller is suspended and markers become draggable again.
     * Clearing `isRunning` stops `onAircraftState` from adding flight-path points.
     */
    @Override
    public void saveFlyRecordIfPending() {
        super.saveFlyRecordIfPending();
        controller.onSuspend();
        mapManager.setMapScreenMarkersDrag(true);
        super.isRunning = false;
    }
}

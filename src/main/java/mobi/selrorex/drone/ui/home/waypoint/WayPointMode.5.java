/*
 * Runs the waypoint-planning screen: it wires the mode's buttons and panels to their handlers,
 * opens the route-mode, camera-point, mission-list and save dialogs, and turns the controller's
 * plan into progress text, flight-time estimates and save prompts. Missions and KML files load on
 * an RxJava io thread and are handled on the main thread, where they feed the open dialogs or
 * onMissionReady. The methods share the controller, waypointMap, cameraFocusPoints,
 * pendingInputStream and the dialog fields, so each dialog method builds a fresh dialog into its
 * field before configuring it. isMissionChanged compares the rebuilt plan with savedMission, and
 * runCallback uses trySaveMission to decide whether a save prompt comes before the caller's
 * callback.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.SurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission;
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import unnamed.AircraftStatus;
import unnamed.AppContext;
import unnamed.Callback2;
import unnamed.Coordinate;
import unnamed.DeviceInfo2;
import unnamed.DialogHelper;
import unnamed.GeoUtils;
import unnamed.KeyBuilder;
import unnamed.KmlImportSettings;
import unnamed.MapGeoHelper;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionMatcher;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.ProgressListener2;
import unnamed.RouteModeUtils;
import unnamed.WaypointEventReporter;

/**
 * 航点飞行模式
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback,
        DrawPathListener, ProgressListener2 {
    /**
     * Static, so one value is shared by every instance of this mode rather than held per screen.
     */
    public static boolean isRunning;
    public ViewGroup panelContainer;
    public ImageButton centerButton;
    public LinearLayout leftPanel;
    public ImageButton undoButton;
    public LinearLayout mapTypeMenu;
    public ImageButton redoButton;
    public ImageButton deleteButton;
    /**
     * Holds the subscription of the most recent KML load; importKmlMission disposes a still-live
     * one first so only the newest load reaches the flight dialog.
     */
    public Disposable mKmlRxSubpmt;
    public ImageButton fifthButton;
    public ImageButton deleteButton2;
    public ImageButton settingsButton;
    public ImageButton clearButton;
    public LinearLayout flightPanel;
    public ImageButton addPointButton;
    public LinearLayout altitudePanel;
    public ImageButton captureButton;
    public LinearLayout bottomPanel2;
    public LinearLayout footerPanel;
    public ImageButton zoomOutButton;
    public LinearLayout cameraPanel;
    public ImageButton locateButton;
    public ImageButton fourteenthButton;
    public ImageButton deleteButton3;
    public ImageButton centerButton2;
    public ImageButton cancelButton;
    public ImageButton areaButton;
    public ImageButton saveButton;
    public ImageButton previewButton;
    public ImageButton exitButton;
    public ImageButton clearButton2;
    public ImageButton menuButton;
    public ImageButton centerButton3;
    public ImageButton headingButton;
    public ImageButton altitudeButton;

    /**
     * The planning style chosen in the route-mode dialog; onHeadingChanged treats WayPoint
     * specially, and reselecting the current value in the dialog skips the map reset.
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
     * 给控件绑定监听器
     */
    public final void bindClicks() {
        //顶部menu
        if (this.menuButton != null) {
            // Each view is null-checked because a layout may omit it; an absent view simply gets
            // no listener, so this must run after the view fields are assigned.
            this.menuButton.setOnClickListener(this::onClick);
        }
        if (this.centerButton3 != null) {
            this.centerButton3.setOnClickListener(this::onClick);
        }
        if (this.exitButton != null) {
            this.exitButton.setOnClickListener(this::onClick);
        }
        if (this.previewButton != null) {
            this.previewButton.setOnClickListener(this::onClick);
        }
        if (this.clearButton2 != null) {
            this.clearButton2.setOnClickListener(this::onClick);
        }
        //左侧
        if (this.deleteButton2 != null) {
            // All left-side buttons share one handler, which therefore has to tell them apart by
            // the View it is given.
            this.deleteButton2.setOnClickListener(this::onWaypointTypeClick);
        }
        if (this.redoButton != null) {
            this.redoButton.setOnClickListener(this::onWaypointTypeClick);
        }
        if (this.undoButton != null) {
            this.undoButton.setOnClickListener(this::onWaypointTypeClick);
        }
        if (this.centerButton2 != null) {
            this.centerButton2.setOnClickListener(this::onWaypointTypeClick);
        }
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(this::onWaypointTypeClick);
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(this::onWaypointTypeClick);
        }
        if (this.areaButton != null) {
            this.areaButton.setOnClickListener(this::onWaypointTypeClick);
        }
        //右侧
        if (this.addPointButton != null) {
            // This button takes both a tap and a long press; the long-press handler's boolean
            // return decides whether the press is consumed.
            this.addPointButton.setOnClickListener(this::onMyLocationClick);
            addPointButton.setOnLongClickListener(this::onLongClickLocation);
        }
        if (this.captureButton != null) {
            // The right-side buttons share one handler, which receives the clicked View to tell
            // them apart.
            this.captureButton.setOnClickListener(this::onMapTypeClick);
        }
        if (this.headingButton != null) {
            this.headingButton.setOnClickListener(this::onMapTypeClick);
        }
        if (this.centerButton != null) {
            this.centerButton.setOnClickListener(this::onMapTypeClick);
        }
        if (this.altitudeButton != null) {
            this.altitudeButton.setOnClickListener(this::onMapTypeClick);
        }
        // 飞行 面板
        if (this.flightPanel != null) {
            // Setting a click listener also makes these LinearLayout panels clickable, so a tap
            // anywhere on a panel reaches the handler.
            this.flightPanel.setOnClickListener(this::onAddPointClick);
        }

        //航点 面板
        if (this.altitudePanel != null) {
            this.altitudePanel.setOnClickListener(this::onAddPointClick);
        }
        if (bottomPanel2 != null) {
            this.bottomPanel2.setOnClickListener(this::onAddPointClick);
        }
        if (this.footerPanel != null) {
            this.footerPanel.setOnClickListener(this::onAddPointClick);
        }
        if (this.cameraPanel != null) {
            this.cameraPanel.setOnClickListener(this::onAddPointClick);
        }

        // The remaining buttons each get a handler of their own, so no view check is needed inside
        // those handlers.
        if (this.locateButton != null) {
            this.locateButton.setOnClickListener(this::onWizardHelpClick);
        }
        if (this.fourteenthButton != null) {
            this.fourteenthButton.setOnClickListener(this::showMissionSettingTip);
        }
        if (this.settingsButton != null) {
            this.settingsButton.setOnClickListener(this::onRefreshClick);
        }
        if (this.fifthButton != null) {
            this.fifthButton.setOnClickListener(this::onRouteClick);
        }
        if (this.saveButton != null) {
            this.saveButton.setOnClickListener(this::onSaveAndSwitch);
        }
        if (this.clearButton != null) {
            this.clearButton.setOnClickListener(this::onStopRecord);
        }
    }

    /**
     * 进度文字：已飞距离/总距离
     */
    public final String getMissionProgressText() {
        StringBuilder sb;
        // After the mission finishes, the total is shown over itself, for example "1.2km/1.2km",
        // whatever the aircraft's current position.
        if (this.wayPointState == BaseWayPointMode.WayPointState.FINISH) {
            sb = new StringBuilder();
            sb.append(GeoUtils.formatDistance(super.totalDistance)).append("/").append(GeoUtils.formatDistance(super.totalDistance));
            return sb.toString();
        }
        int indexpoint = this.getCurrentWaypointIndex();
        String progressText = "";
        // Index 0 returns an empty string, so no progress appears before the first waypoint index
        // is reported.
        if (indexpoint == 0) {
            return "";
        }
        // An index past the last waypoint, a missing activity or an unknown aircraft position all
        // leave the text empty.
        if (indexpoint <= this.getWaypointMap().size()) {
            Context activity = this.activity;
            if (activity != null && this.aircraftLocation != null) {
                // The aircraft position is converted from GPS to the map's coordinate type before
                // the remaining route length is measured from the current waypoint index; e.g. 450
                // against a total of 1200 gives "450/1200" after formatting.
                float distance = GeoUtils.calcRouteDistance(activity.getApplicationContext(), this.getWaypointMap(), indexpoint,
                        GeoUtils.toAmapLatLng(this.activity.getApplicationContext(), this.aircraftLocation, "CoordinateConverter.CoordType.GPS"), marginValueText);
                sb = new StringBuilder();
                sb.append(GeoUtils.formatDistance(distance)).append("/").append(GeoUtils.formatDistance(super.totalDistance));
                progressText = sb.toString();
            }
        }
        return progressText;
    }

    public final void showCameraPointDialog(String markerName) {
        // An unknown marker name finds no focus point, and the method returns without moving the
        // map or opening anything.
        CameraFocusPoint point = cameraFocusPoints.get(markerName);
        if (point == null) {
            return;
        }
        LatLng latLng = point.position;
        Coordinate coordinate = new Coordinate(latLng.latitude, latLng.longitude);
        mapManager.camera2Position(markerName, coordinate, false);
        // Other dialogs are released first so only this panel is on screen; the new dialog gets
        // the whole focus-point map plus the selected marker.
        releaseDialogs();
        (cameraPointDialog = new CameraPointDialog(activity)).setRootView(rootLayout);
        cameraPointDialog.setCallback(this);
        cameraPointDialog.setCameraMap(cameraFocusPoints);
        cameraPointDialog.setMarkerName(markerName);
        // The dialog receives the mission-executing flag so it can behave differently while a
        // mission is flying.
        cameraPointDialog.setMissionExecute(missionExecuting);
        cameraPointDialog.showDialog();
    }

    /**
     * 更新相机焦点的方向
     */
    @Override
    public void onRenamed(String oldName, String newName) {
        MissionWaypoint waypoint = waypointMap.get(oldName);
        CameraFocusPoint point = cameraFocusPoints.get(newName);
        // When the waypoint under the old name has a focus point under the new name, its heading
        // is aimed at that point, its index is parsed from the new name and it is hidden.
        if (waypoint != null && point != null) {
            updateCameraPointHeading(waypoint, point);
            waypoint.setIndex(KeyBuilder.parseIndex(newName));
            waypoint.setVisible(false);
        } else {
            // Otherwise the index is reset only for an existing waypoint that has no focus point
            // under the new name while other focus points exist; every other case returns without
            // refreshing.
            if (waypoint == null || point != null || cameraFocusPoints.size() == 0) {
                return;
            }
            waypoint.setIndex(0);
            // The index is cleared both on the waypoint and on its info, so the two stay in
            // agreement.
            waypoint.getInfo().index = 0;
        }

        // The marker is refreshed by the key looked up from the waypoint object, not by either
        // name passed in.
        refreshMarker(findWaypointKey(waypoint));
    }

    public final float getEstimatedFlightTime() {
        Coordinate location = AircraftStatus.getLocation();
        // A null aircraft location is passed on as null; otherwise it is converted from GPS to the
        // map's coordinate type to match the waypoint coordinates.
        Coordinate gpsLocation = location != null
                ? GeoUtils.toAmapLatLng(AppContext.getContext(), location, "CoordinateConverter.CoordType.GPS") : location;
        // The cast requires the route settings to be a MissionSettings; any other type throws
        // ClassCastException here.
        return RouteModeUtils.estimateFlightTime(activity, getWaypointMap(), gpsLocation,
                ((MissionSettings) getRouteSettings()).flightAltitude, getRouteSettings().flightSpeed, getRouteSettings().returnAltitude);
    }

    public final void showRouteModeDialog(Callback2<Void> callback) {
        this.releaseDialogs();
        (this.routeModeDialog = new ChooseRouteModeDialog(this.activity)).setRootView(this.rootLayout);
        this.routeModeDialog.setCallback(new ChooseRouteModeDialog.Callback() {
            @Override
            public void onMoreModes() {
                WayPointMode.startMissionByName(WayPointMode.this, "NewTask");
            }

            @Override
            public void onBuildModel() {
                WayPointMode.openHelpSettings(WayPointMode.currentActivity(WayPointMode.this));
            }

            @Override
            public void onModeSelected(RouteMode newRouteMode) {
                // The dialog is dismissed before anything else, so toasts and the next dialog are
                // not drawn beneath it.
                WayPointMode.this.routeModeDialog.dismiss();
                RouteMode defaultMode = RouteMode.WayPoint;
                WayPointMode mode = WayPointMode.this;
                // Picking the mode already in use skips the map reset, so the current plan
                // survives.
                if (newRouteMode == mode.routeMode) {
                    // With no pending input stream the normal waypoint dialog opens; with one, an
                    // import is waiting, so the caller's callback runs and the stream is dropped
                    // before the new-mission dialog.
                    if (mode.pendingInputStream == null) {
                        WayPointMode.openWayPointDialog(mode);
                    } else {
                        if (callback != null) {
                            callback.invoke();
                        }
                        mode.pendingInputStream = null;
                        mode.showNewMissionDialog();
                    }
                    return;
                }
                // routeMode is assigned before the reset and apply steps, so any code that reads
                // it during them sees the new mode.
                mode.routeMode = newRouteMode;
                WayPointMode.resetMap(mode);
                WayPointMode.applyRouteMode(WayPointMode.this, newRouteMode);
                WayPointMode.this.updateRouteModeViews();
                WayPointMode.showRouteModeToast(WayPointMode.this, RouteModeUtils.routeModeNameRes(newRouteMode));
                if (mode.pendingInputStream == null) {
                    WayPointMode.openWayPointDialog(mode);
                } else {
                    if (callback != null) {
                        callback.invoke();
                    }
                    mode.pendingInputStream = null;
                    mode.showNewMissionDialog();
                }
            }

            @Override
            public void onCloseClicked() {
                WayPointMode.this.routeModeDialog.dismiss();
                // Closing matters only while an import is pending: the callback still runs and the
                // stream is dropped, just as after a selection.
                if (WayPointMode.this.pendingInputStream != null) {
                    if (callback != null) {
                        callback.invoke();
                    }
                    WayPointMode.this.pendingInputStream = null;
                    WayPointMode.this.showNewMissionDialog();
                }
            }
        });
        this.routeModeDialog.showDialog();
    }

    public int getPauseTextRes() {
        // Non-final, so a subclass can override it to supply a different pause label.
        return com.rainbow.drone.R.string.waypoint_pause;
    }

    public final void showMissionOpenDialog(List<LocalMission> list, LocalMissionManager.MissionType type,
            MissionOpenDialog.CurrentInterface currentInterface) {
        (missionOpenDialog = new MissionOpenDialog(activity)).setRootView(rootLayout);
        // The same list serves as both the mission list and the local-missions info;
        // openLocalMissions passes an empty list here and fills it once the query returns.
        missionOpenDialog.setMissionList(list);
        missionOpenDialog.setLocalMissionsInfo(list);
        missionOpenDialog.setMissionType(type);
        missionOpenDialog.setShowOptions(true, true);
        missionOpenDialog.setNeedCreateItem(true);
        missionOpenDialog.setShowAllMissionLayout(true);
        missionOpenDialog.setIsCloudMission(false);
        missionOpenDialog.setCallback(this);
        missionOpenDialog.setIActionHandlerCallback(actionHandlerCallback);
        missionOpenDialog.loadData();
        missionOpenDialog.showDialog();
        // KMZ import mode is switched on only for the Kmz interface and is set after the dialog is
        // already showing.
        if (currentInterface == MissionOpenDialog.CurrentInterface.Kmz) {
            missionOpenDialog.setImportKmz(true);
        }
        missionOpenDialog.setCurrentInterface(currentInterface);
    }

    public int getResumeTextRes() {
        return com.rainbow.drone.R.string.waypoint_resum;
    }

    public final void showLandPatchTips() {
        WayPointMode mode = this;
        // The user's choice on this confirm dialog is forwarded unchanged to
        // handleLandPatchAction; importKmlMission calls this when the import settings carry no
        // file path.
        DialogHelper.getInstance().showDialogByResId(activity,
                com.rainbow.drone.R.string.create_landpatch_tips,
                com.rainbow.drone.R.string.import_title,
                dji.ux.R.string.cancel,
                action -> mode.handleLandPatchAction(action));
    }

    public final String getSaveDialogTitle(BaseMode.SaveDialogType type) {
        String title = "";
        switch (type) {
            case SaveTask:
                title = activity.getResources().getString(com.rainbow.drone.R.string.waypoint_mission_save_title);
                break;
            case CreateTask:
                title = activity.getResources().getString(com.rainbow.drone.R.string.create_a_new_task);
                break;
            case SwitchTask:
                title = activity.getResources().getString(com.rainbow.drone.R.string.task_modified);
                break;
            case TaskChange:
                title = activity.getResources().getString(com.rainbow.drone.R.string.waypoint_has_changed);
                break;
            // A type not handled here leaves the title as an empty string.
            default:
                break;
        }
        return title;
    }

    /**
     * 确定导入和自动编辑默认
     *
     * @param kmlImportInfo
     * @param filePath
     * @param isAutoEdit
     */
    public final void importKmlMission(KmlImportSettings kmlImportInfo, String filePath, boolean isAutoEdit) {
        // Cancelling an earlier load that is still running keeps its result from arriving after
        // this newer import.
        if (this.mKmlRxSubpmt != null && !this.mKmlRxSubpmt.isDisposed()) {
            this.mKmlRxSubpmt.dispose();
        }

        // An empty path in the import settings starts no load and shows the land-patch prompt
        // instead.
        if (TextUtils.isEmpty(kmlImportInfo.getFilePath())) {
            this.showLandPatchTips();
            return;
        }
        // The settings' path and the filePath argument both go to loadKmlFile; the work runs on
        // the io scheduler and the result arrives on the main thread, where dialogs can be
        // touched.
        this.mKmlRxSubpmt = LocalKmlManager.INSTANCE
                .loadKmlFile(kmlImportInfo.getFilePath(), filePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceInfo2>() {
                    @Override
                    public void accept(DeviceInfo2 deviceInfo) throws Exception {
                        // The lines below use wayPointFlightDialog directly, so they rely on
                        // showWayPointDialog having assigned it.
                        if (WayPointMode.this.wayPointFlightDialog == null) {
                            WayPointMode.this.showWayPointDialog();
                        }

                        // With auto-edit on, the imported shape and its colour, stroke, fill and
                        // transparency indices are applied directly; otherwise the dialog checks
                        // the device info and lets the user confirm.
                        if (isAutoEdit) {
                            WayPointFlightDialog flightDialog = WayPointMode.this.wayPointFlightDialog;
                            flightDialog.saveAndApplySettings(kmlImportInfo, deviceInfo, kmlImportInfo.isBlendEnabled(),
                                    kmlImportInfo.getFillColorIndex(), kmlImportInfo.getStrokeColorIndex(), kmlImportInfo.getStrokeWidthIndex(),
                                    kmlImportInfo.getCompleteFillIndex(), kmlImportInfo.getTransparencyIndex());
                        } else {
                            WayPointMode.this.wayPointFlightDialog.checkAndShowDialog(deviceInfo, kmlImportInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * 航点模式下航向由遥控器控制时不处理
     */
    @Override
    public void onHeadingChanged(int value) {
        // In every route mode other than WayPoint the heading is always passed on, whatever the
        // heading mode is.
        if (routeMode != RouteMode.WayPoint
                || controller.getMissionSettings().headingMode != RainbowWaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
            super.onHeadingChanged(value);
        }
    }

    public int getStartTextRes() {
        return com.rainbow.drone.R.string.waypoint_mission_start;
    }

    public final void openLocalMissions() {
        // In fly-add-point mode only a toast is shown; the method does not return here and goes on
        // to open the list.
        if (mapMode == BaseWayPointMode.MapMode.FlyAddPoint) {
            showResourceToast(activity, com.rainbow.drone.R.string.exit_flying_add_point);
        }
        // While the mode is busy nothing opens and no event is reported.
        if (isBusy()) {
            return;
        }
        LocalMissionManager.MissionType type = controller.getMissionType();
        if (missionRepository != null) {
            WayPointMode mode = this;
            // The query reports through two callbacks, one to show the list and one to update it;
            // the dialog opens at once with an empty list so it is visible while results load.
            LocalMissionManager.getInstance(activity).queryMissions(missionRepository, type, false,
                    list -> mode.showLocalMissions(list), list -> mode.updateLocalMissions(list));
            showMissionOpenDialog(new ArrayList<>(), type, MissionOpenDialog.CurrentInterface.Local);
        }
        // The event is reported even when no repository exists and no dialog was shown.
        WaypointEventReporter.report("import");
    }

    /**
     * 拖拽结束后更新地图标记，刷新航线
     */
    @Override
    public void onPlanUpdated(String id, Coordinate latLng) {
        WayPointMode mode = this;
        // Posting defers the move and route refresh until the current drag callback has returned,
        // running it on the handler's thread.
        pendingHandler.post(() -> mode.moveWaypointAndRefresh(id, latLng));
    }

    public void showDefaultButtons() {
        // Unlike bindClicks there are no null checks here, so all five buttons must already be
        // bound.
        addPointButton.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        locateButton.setVisibility(View.VISIBLE);
        zoomOutButton.setVisibility(View.GONE);
        deleteButton3.setVisibility(View.GONE);
    }

    public void refreshController() {
        controller.refresh();
    }

    @Override
    public boolean handleAction(Intent intent, View view, Object data) {
        String action = intent.getAction();
        // A null or empty action is not handled and returns false without reaching the base class.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if (action.equals("import_local_mission")) {
            MaterialDialog missionDialog = this.missionDialog;
            if (missionDialog != null) {
                missionDialog.dismiss();
            }
            LocalMission localMission = (LocalMission) intent.getParcelableExtra("local_mission");
            // The file loads on an io thread; the loaded mission is handed to onMissionReady under
            // its own name, and a failure shows only a toast.
            missionRepository.loadMission(localMission, localMission.getFilePath(), false).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MissionInfo>() {
                @Override
                public void accept(MissionInfo missionInfo) throws Exception {
                    WayPointMode.this.onMissionReady(missionInfo.getName(), missionInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    WayPointMode mode = WayPointMode.this;
                    WayPointMode.showResourceToastFor(mode, WayPointMode.ownerActivity(mode), com.rainbow.drone.R.string.fail);
                }
            });
        } else if (action.equals("delete_local_mission")) {
            LocalMission localMission = (LocalMission) intent.getParcelableExtra("item_position");
            // A delete request without a mission extra is reported as handled, and the base class
            // never sees it.
            if (localMission == null) {
                return true;
            }
            this.missionDialog.dismiss();
            deleteLocalMission(localMission);
        }
        // Both handled actions still fall through to the base class, and its result is returned.
        return super.handleAction(intent, view, data);
    }

    public final void hideMenusExcept(View view) {
        // Every menu except the given view is hidden; passing null hides both menus.
        if (view != this.leftPanel) {
            this.leftPanel.setVisibility(View.GONE);
        }
        if (view != this.mapTypeMenu) {
            this.mapTypeMenu.setVisibility(View.GONE);
        }
    }

    public void promptSaveMission(BaseMode.SaveDialogType type) {
        // The save dialog is shown with no follow-up callback.
        showSaveDialog(type, null);
    }

    @Override
    public void onModeStopped() {
        // The base mode stops first and the controller stops after it.
        super.onModeStopped();
        controller.stop();
    }

    public void handleImportResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        // Only a successful result for the import request code that carries data is processed;
        // anything else is ignored.
        if (requestCode == BaseWayPointMode.IMPORT_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                InputStream inputStream = this.activity.getContentResolver().openInputStream(data.getData());
                // 文件不超过 16MB
                if (inputStream.available() > 16777216) {
                    return;
                }
                String fileName = DocumentFile.fromSingleUri(this.activity, data.getData()).getName();
                // The display name comes from DocumentFile, and the same URI and open stream are
                // passed on together with 0 as the last argument.
                this.importFile(data.getData(), inputStream, fileName, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isMissionChanged() {
        LocalMissionManager.MissionType type = this.controller.getMissionType();
        // The result of saveMissionCover for the current snapshot becomes the file of the mission
        // built from the plan.
        String newMissionFile = this.saveMissionCover(type, this.controller.getMissionName(), snapshotBitmap, isCloudTask());
        BaseWayPointMode.MissionController controller = this.controller;
        BaseCommonMission mission = controller.buildBaseMission(controller.getMissionName(), newMissionFile);

        try {
            // The result is true when either mission is missing; otherwise it is the matcher's
            // comparison for the mission type.
            if (savedMission != null && mission != null) {
                MissionMatcher missionMatcher = new MissionMatcher();
                switch (type) {
                    case WAYPOINT_MISSION:
                        return missionMatcher.isSameWaypointMission((WaypointMission) savedMission,
                                (RainbowWaypointMission) mission);
                    // Area-plan, oblique and linear-area missions all go through the same
                    // area-plan comparison.
                    case AREA_PLAN_MISSION:
                    case OBLIQUE_MISSION:
                    case LINEAR_AREA_MISSION:
                        return missionMatcher.isSameAreaPlan((AreaPlanMission) savedMission,
                                (RainbowAreaPlanMission) mission);
                    case SURROUND_MISSION:
                        return missionMatcher.isSameSurroundMission((SurroundMission) savedMission,
                                (RainbowSurroundMission) mission);
                    // Mission types without a comparison always give true.
                    default:
                        return true;
                }
            }
            return true;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return true;
        }
    }

    public final void showSaveDialog(BaseMode.SaveDialogType type, Callback2<Void> callback) {
        Location location = this.mapManager.getPersonLocation();
        // The reverse address lookup for the user's location starts before the dialog is built,
        // and its result is not used in this method.
        if (location != null) {
            Coordinate pointLocation = new Coordinate(location.getLatitude(), location.getLongitude());
            MapGeoHelper.INSTANCE.fetchAddress(pointLocation, activity);
        }
        View bodyView = LayoutInflater.from(this.activity).inflate(com.rainbow.drone.R.layout.dialog_mission_save, null);
        EditText editText = (EditText) bodyView.findViewById(com.rainbow.drone.R.id.mission_name);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity).title(this.getSaveDialogTitle(type))
                .customView(bodyView, false).autoDismiss(false);
        String conferString;
        if (type == BaseMode.SaveDialogType.CreateTask) {
            conferString = this.activity.getResources().getString(com.rainbow.drone.R.string.establish);
        } else {
            conferString = this.activity.getResources().getString(com.rainbow.drone.R.string.save);
        }

        MaterialDialog dialog = builder.positiveText(conferString).negativeText(this.activity.getResources().getString(dji.ux.R.string.cancel))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                // The per-type mission count is saved before the mission itself is
                                // saved from the name field.
                                LocalMissionManager.getInstance(WayPointMode.hostActivity(WayPointMode.this))
                                        .saveMissionCount(WayPointMode.this.controller.getMissionType());
                                WayPointMode.saveMissionFromDialog(WayPointMode.this, dialog, editText, type);
                                break;
                            case NEGATIVE:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                        // For CreateTask the route is reset after any button, cancel included, and
                        // the callback likewise runs after every button.
                        if (type == BaseMode.SaveDialogType.CreateTask) {
                            WayPointMode.this.resetRoute();
                        }
                        if (callback != null) {
                            callback.invoke();
                        }
                    }
                }).build();
        // The name field is filled with the current mission name before the dialog appears.
        editText.setText(controller.getMissionName());
        dialog.show();
    }

    @Override
    public void runCallback(Callback2<Void> callback) {
        // A successful trySaveMission on a non-cloud task defers the callback until the user
        // answers the SwitchTask dialog.
        if (this.trySaveMission() && !this.isCloudTask()) {
            this.showSaveDialog(BaseMode.SaveDialogType.SwitchTask, callback);
        } else {
            // Otherwise the mission name is cleared and the callback runs at once; this path calls
            // it without a null check, so the callback must not be null.
            this.missionName = "";
            callback.invoke();
        }
    }
}

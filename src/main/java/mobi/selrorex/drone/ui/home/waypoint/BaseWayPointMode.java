/*
 * Shared state of the waypoint screen (WayPointMode) and the contract of its per-route controllers.
 * It holds the planned points (waypointMap keyed by keyForIndex, cameraFocusPoints keyed by the POI
 * key), the route configs of every route kind, the flight bookkeeping (indexes, resume and finish
 * points, state) and the dialogs the screen opens, so one dialog can be released before another.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.disposables.Disposable;
import mobi.selrorex.drone.data.BaseAreaMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import com.rainbow.drone.R;
import mobi.selrorex.drone.data.BaseCommonMission;
import unnamed.DrawPathDialog;
import unnamed.PopupDialog;
import unnamed.TooltipHelper;
import unnamed.BaseMissionConfig;
import unnamed.Coordinate;
import unnamed.FlightTelemetry;
import unnamed.KeyBuilder;
import unnamed.KmlDocument;
import unnamed.LandPatchConfig;
import unnamed.MarkerIconHelper;
import unnamed.MissionInfo;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.MultiAreaConfig;
import unnamed.VideoEvent;
import unnamed.WaypointArranger;

public abstract class BaseWayPointMode extends BaseMode {

    /** Request code of the KML file picker. */
    public static final int KML_REQUEST_CODE = 1001;
    /** Request code of the mission file (JSON, KML, KMZ) picker. */
    public static final int IMPORT_REQUEST_CODE = 1002;
    /** Request code of the mission list opened from other modes. */
    public static final int MISSION_REQUEST_CODE = 1003;
    /** Request code of the shapefile picker of the SHP library. */
    public static final int SHP_REQUEST_CODE = 1004;

    /** What a tap on the map adds. */
    public enum MapMode {
        WayPoint, CameraPoint, LockPoint, FlyAddPoint
    }

    /** The flight state of the current mission. */
    public enum WayPointState {
        NONE, FLIGHT, PAUSE, RESUME, STOP, FINISH
    }

    /**
     * One route kind's planning and flight logic. The screen forwards map events, the fly button
     * and the mission life cycle to it.
     */
    public interface WayPointController {
        void onPrepared();

        void onResume();

        void onPause();

        void onStop();

        void onStateChanged(VideoEvent event);

        void showSettings();

        boolean hasEnoughPoints(AreaPlanFlightRecord flightRecord);

        void onStart(int finishPoint);

        boolean ensureWaypoints();

        void startMission();

        boolean canStart();

        void resumeMission();

        AreaPlanFlightRecord createRecord();

        void onMissionStarted(int mode);

        void onMapClick(Coordinate pointPosition);

        void onMarkerClick(String pointName);

        void onMarkerDragEnd(String key, Coordinate position);

        void updateProgress();

        void onMissionLoaded(MissionInfo data);

        boolean isRecovering();

        LocalMissionManager.MissionType getMissionType();

        boolean checkExecuting(AreaPlanFlightRecord flightRecord);

        void onConfigChanged(FlightTelemetry telemetryUpdate);

        void saveRecord(int finishPoint);

        void onResumePoint();

        void setFlightEnabled(boolean enabled);

        void updateUi();

        void selectLastWaypoint();

        void setMissionName(String name);

        void importKml(KmlDocument kmlDocument, boolean isRelativeHeight);

        void setLastFinishPoint(AreaPlanFlightRecord r);

        void onSaveMode();

        void resetLastWaypointIndex();

        void loadMission(MissionInfo loadedMission);

        MissionSettings getWaypointMissionData();

        void useWaypointHeading();

        Map<String, MissionWaypoint> getWaypoints();

        String toJsonString(String waylineName, String captureMode);

        BaseCommonMission buildBaseMission(String name, String mode);

        MissionSettings getWaypointMissionState();

        void onMissionCleared();

        String getMissionName();

        // Hooks that only some route kinds take up.

        default void onStart() {
        }

        default boolean isMissionActive() {
            return false;
        }

        default void onReset() {
        }

        default void reset() {
            onReset();
        }

        default void removeLastFlyingPoint() {
        }

        default void fillAreaMissionInfo(BaseAreaMission mission, String missionDir, String kmlPath, int missionType) {
        }

        default void renameMission(String name) {
            setMissionName(name);
        }

        default void onKmlImported(KmlDocument kmlDocument, boolean convert) {
            importKml(kmlDocument, convert);
        }

        default void completeFlyingArea() {
        }

        default void onModeExit() {
        }

        default void syncMissionConfig() {
        }

        default void openAreaSettings() {
            showSettings();
        }

        default boolean hasWaypoints() {
            return !getWaypoints().isEmpty();
        }

        default void addFlightRecord() {
        }

        default void sendVirtualStickTarget() {
        }

        default void useCourseHeading() {
        }

        default void updateCurvedPath(int index) {
        }

        default void logAddEvent() {
        }

        default void onClearAll() {
        }

        default void onIndexChanged(int index) {
        }

        default void onFlyClick() {
        }

        default void refresh() {
        }

        default void onModeStopped() {
        }

        default void onModeStarted() {
        }

        default void onStateChanged(KmlDocument kmlDocument, boolean fromUser) {
        }

        default void onTaskDone() {
        }

        default void startFly() {
        }

        default void showFinished() {
        }

        default void onStopFlight() {
        }

        default void stopFlight() {
        }

        default boolean toggleFlight(AreaPlanFlightRecord record) {
            return false;
        }

        default void onSuspend() {
        }

        default void onIdle() {
        }

        default void onProgressTick() {
        }

        default void setCurrentIndex(int index) {
        }

        default AreaPlanFlightRecord getFlightRecord() {
            return createRecord();
        }

        default boolean isAdvanced() {
            return false;
        }

        default boolean canEnterFlyAddPoint() {
            return false;
        }

        default void startFlyAddPoint() {
        }
    }

    // The per-route controller and what it plans.
    public WayPointController controller;
    public WayPointController executor;
    public final Map<String, MissionWaypoint> waypointMap = new LinkedHashMap<>();
    public final Map<String, CameraFocusPoint> cameraFocusPoints = new LinkedHashMap<>();
    public MissionSettings missionConfig = new MissionSettings();
    public MissionSettings missionSettings = new CaptureSettings();
    public AreaPathMissionConfig areaPathConfig = new AreaPathMissionConfig();
    public ObliqueMissionConfig obliqueConfig = new ObliqueMissionConfig();
    public AreaPathMissionSettings surroundConfig = new AreaPathMissionSettings();
    public FacadeMissionConfig facadeMission = new FacadeMissionConfig();
    public AreaPathMissionConfig crossObliqueMission = new AreaPathMissionConfig();
    public CircularMissionConfig orbitObliqueMission = new CircularMissionConfig();
    public WaypointArranger linearOrbitSettings = new WaypointArranger();
    public MultiAreaConfig settings = new MultiAreaConfig();
    public LandPatchConfig landPatchConfig = new LandPatchConfig();
    public final List<Coordinate> pathPoints = new ArrayList<>();
    public List<Coordinate> routePoints = new ArrayList<>();
    public final List<Coordinate> flightPathPoints = new ArrayList<>();

    // Mission identity and the saved or loaded copy it is compared with.
    public String missionName = "";
    public WayPointMode.RouteMode routeMode = WayPointMode.RouteMode.WayPoint;
    public MapMode mapMode = MapMode.WayPoint;
    public WayPointState wayPointState = WayPointState.NONE;
    public MissionInfo loadedMission;
    public MissionInfo savedMission;

    // Flight bookkeeping: indexes are 1-based waypoint numbers, -1 for none.
    public int currentIndex = -1;
    public int currentPoint = 1;
    public int currentPointIndex;
    public int pointIndex;
    public int pendingIndex = -1;
    public int nextIndex = 1;
    /** The route being flown within a multi-route (oblique) mission, -1 before the first. */
    public int routeIndex = -1;
    public int progressIndex;
    public int progressCount;
    public int progressDone;
    public int startIndex = 1;
    public int lastIndex = -1;
    public int indexOffset;
    public int lastWaypointIndex = -1;
    public int minWaypointIndex;
    public int finishPoint = -1;
    public int resumePoint = 1;
    public int locateMode = 1;
    public long timestamp;
    public long startTime;
    public float totalDistance;
    public float routeLength;
    public AreaPlanFlightRecord flightRecord;
    public boolean isRunning;
    public boolean isActive;
    public boolean visible;
    public boolean modeVisible;
    public boolean routeReady;
    public boolean routeActive;
    public boolean missionRunning;
    public boolean keepPlanOpen;
    public boolean needsConfirmation;
    public boolean hasPendingPlan;

    // Views, helpers and the dialogs the screen opens.
    public RelativeLayout rootLayout;
    public View rootView;
    public DrawPathView drawPathView;
    public DrawPathView.PathPoint[] drawPoints;
    public MarkerIconHelper markerIconProvider;
    public Handler handler;
    public Runnable pendingRunnable;
    public MissionRepository missionManager;
    public MissionSaver missionSaver;
    public MissionOpenDialog missionOpenDialog;
    public MissionSettingDialog areaPlanDialog;
    public AreaPlanSettingDialog settingDialog;
    public ChooseRouteModeDialog routeModeDialog;
    public ObliqueLinePickerView linePicker;
    public KmlImportPanel wayPointFlightDialog;
    public KmlImportDialog2 kmlImportDialog;
    public FacadeMissionDialog facadeDialog;
    public AreaPlanSettingDialog surroundSettingDialog;
    public AreaPlanSettingDialog linearOrbitObliqueSettingDialog;
    public AreaPlanSettingDialog orbitObliqueSettingDialog;
    public AreaPlanSettingDialog facadeSettingDialog;
    public AreaPlanSettingDialog linearAreaSettingDialog;
    public AreaPlanSettingDialog obliqueSettingDialog;
    public AreaPlanSettingDialog crossObliqueSettingDialog;
    public AreaPlanSettingDialog areaPlanSettingDialog;
    public MaterialDialog missionDialog;
    public WayPointDialog wayPointDialog;
    public CameraPointDialog cameraPointDialog;
    public DrawPathDialog drawPathDialog;
    public LandPatchSettingDialog settingsDialog;
    public PopupDialog guideDialog;
    public PopupDialog tipDialog;
    public final TooltipHelper tooltipHelper = new TooltipHelper();
    public View tipAnchorView;
    public String fileName = "";
    public String missionMeta = "";
    public Uri pendingUri;
    public final List<Coordinate> drawnPoints = new ArrayList<>();
    public InputStream pendingInputStream;
    public InputStream kmlInputStream;
    public Disposable kmlSubscription;
    public Disposable importSubscription;
    public Disposable saveSubscription;
    public Disposable disposable;

    public BaseWayPointMode(Activity activity, MapManager mapManager) {
        super(activity);
        this.mapManager = mapManager;
    }

    /** True while a mission is being resumed from a stored index. */
    public boolean isResumeMode() {
        return wayPointState == WayPointState.RESUME;
    }

    /** The map and mission key of the waypoint with the given 1-based number. */
    public String keyForIndex(int index) {
        return KeyBuilder.buildKey(activity, index, 0);
    }

    /** The map and mission key of the camera point (POI) with the given 1-based number. */
    public String keyForIndexCloud(int index) {
        return KeyBuilder.buildKey(activity, index, 1);
    }

    /** The key under which the waypoint is kept: its own number. */
    public String findWaypointKey(MissionWaypoint waypoint) {
        return keyForIndex(waypoint.getIndex());
    }

    public void setMissionName(String name) {
        missionName = name;
    }

    public String getMissionFileName() {
        return missionName;
    }

    /** A copy of the controller's waypoints, so trimming it for an upload leaves the plan as it is. */
    public Map<String, MissionWaypoint> copyWaypointMap() {
        return new LinkedHashMap<>(getWaypointMap());
    }

    /** The config of the route kind being planned. */
    public MissionSettings getMissionConfig() {
        return controller != null ? controller.getWaypointMissionData() : missionConfig;
    }

    public Map<String, MissionWaypoint> getWaypointMap() {
        return controller != null ? controller.getWaypoints() : waypointMap;
    }

    /**
     * Dismisses every planning dialog, so only one shows at a time. The start panels (the waypoint
     * panel, the oblique route picker) close themselves, or with the mode (hide): a save's reload
     * leaves them open.
     */
    public void releaseDialogs() {
        if (areaPlanDialog != null) {
            areaPlanDialog.dismiss();
            areaPlanDialog = null;
        }
        if (settingDialog != null) {
            settingDialog.hide();
        }
        if (routeModeDialog != null) {
            routeModeDialog.dismiss();
        }
    }

    /** The screen's route kinds, the controller of each and the views they need. */
    public abstract WayPointController createController();

    public abstract void setRouteMode(WayPointMode.RouteMode routeMode);

    public abstract void onClearAll();

    public abstract void hideBottomPanels();

    public abstract void removeWaypoint(String name, int index, boolean selectNext);

    public abstract void onIdle();

    public abstract void onPause();

    public abstract boolean isBusy();

    /** The mode is active (and its map feed followed) while it is shown. */
    @Override
    public void show() {
        super.show();
        isActive = true;
        visible = true;
    }

    @Override
    public void hide() {
        super.hide();
        isActive = false;
    }

    /** The heading of the aircraft as the compass reports it. */
    public void onHeadingChanged(int heading) {
        aircraftHeading = heading;
    }

    /** Draws the outline of the planned area (one polygon, replaced on each call). */
    public void drawAreaPolygon(List<Coordinate> vertices) {
        mapManager.addPolygonZone("area_plan_polygon", vertices, activity.getResources().getColor(R.color.area_plan_fill),
                activity.getResources().getColor(R.color.area_plan_stroke), 4);
    }
}

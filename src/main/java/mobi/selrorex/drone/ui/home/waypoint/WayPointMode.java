/*
 * Runs the waypoint flight mode on the map screen. The constructor looks up views from the
 * activity and builds the main-thread handler, mission repository, mission saver and mode entry.
 * Flight and mission callbacks can arrive off the main thread, so results are posted through
 * mainHandler before any UI is touched. KML saving runs on an IO thread and its result comes back
 * on the main thread. There it stores the name, updates the mission config, saves and reloads the
 * KML mission. Before a flight, callers pass through a safety-height gate, which either runs the
 * confirm action at once or shows a dialog first.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.example.sdk.ux.RainbowCameraControlsWidget;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mobi.selrorex.drone.cloud.RainbowCloudActivity;
import mobi.selrorex.drone.codec.SignatureVerifier;
import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseAreaMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.FacadeMission;
import mobi.selrorex.drone.data.LandPatchMission;
import mobi.selrorex.drone.data.LinearAreaMission;
import mobi.selrorex.drone.data.LinearOrbitObliqueMission;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.OrbitObliqueMission;
import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.shpFile.LocalShpManager;
import mobi.selrorex.drone.data.shpFile.ParsingShpManager;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.MapType;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.SurroundMission;
import mobi.selrorex.drone.ui.home.mediaManager.RainbowMediaManagerActivity;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanFlyRecord;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaVertex;
import mobi.selrorex.drone.ui.home.mission.RainbowCameraPoint;
import mobi.selrorex.drone.ui.home.mission.RainbowFacadeMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLandPatchMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearAreaMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearOrbitObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowOrbitObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypoint;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointAction;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.view.MapPointListener;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.home.view.mapview.WaypointMapMarker;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.RainbowFiles;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.Analytics;
import unnamed.AppContext;

import unnamed.AreaPlanCallback;
import unnamed.MissionSettingCallback;
import unnamed.AreaPlanSettingPanel;
import unnamed.BaseOverlayView;
import unnamed.BaseMissionConfig;
import unnamed.Callback2;
import unnamed.CameraController;
import unnamed.VideoEvent;
import unnamed.ClearConfirmCallback;
import unnamed.ClearConfirmDialog;
import unnamed.ConnectionMonitor;
import unnamed.Coordinate;
import unnamed.CrossObliqueSettingDialog;
import unnamed.DeviceInfo2;
import unnamed.DeviceUtils;
import unnamed.DialogHelper;
import unnamed.DrawPathDialog;
import unnamed.DroneActionHandler;
import unnamed.DroneApp;
import unnamed.DroneSettings;
import unnamed.ErrorInfo;
import unnamed.ExecutionListener;
import unnamed.ExtendDistancePanel;
import unnamed.ExtendDistanceSettingDialog;
import unnamed.FlightControllerBridge;
import unnamed.FlightFailReporter;
import unnamed.FlightRecordManager;
import unnamed.FlightTelemetry;
import unnamed.GeoUtils;
import unnamed.GuideListener;
import unnamed.ShowcaseHelper;
import unnamed.ImportPoint;
import unnamed.ImportPolygon;
import unnamed.KeyBuilder;
import unnamed.KmlDocument;
import unnamed.KmlImportSettings;
import unnamed.KmlImportListener;
import unnamed.KmzReader;
import unnamed.DeviceInfo;
import unnamed.LandPatchConfig;
import unnamed.LatLng2;
import unnamed.LatLngAlt;
import unnamed.LinearAreaMissionChecker;
import unnamed.MapGeoHelper;
import unnamed.MarkerIconHelper;
import unnamed.MissionCallback;
import unnamed.MissionComparator;
import unnamed.MissionInfo;
import unnamed.MissionMatcher;
import unnamed.MissionPathPlanner;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionSettings;
import unnamed.MissionStore;

import unnamed.MissionWaypoint;
import unnamed.ModeEntry;

import unnamed.ModeMarker;
import unnamed.MultiAreaConfig;
import unnamed.Callback2;
import unnamed.ObliqueMissionSettingDialog;
import unnamed.OrbitObliqueSettingDialog;
import unnamed.PathPoint;
import unnamed.PathSimplifier;
import unnamed.PathUtils;
import unnamed.PopupDialog;
import unnamed.ProductManager;
import unnamed.ProgressListener;
import unnamed.ProgressListener2;

import unnamed.SessionManager;
import unnamed.SettingsStore;
import unnamed.StringHelper;
import unnamed.SurroundMissionDiffer;
import unnamed.TimelineMissionManager;
import unnamed.ToastHelper;
import unnamed.TooltipBuilder;
import unnamed.TooltipHelper;

import unnamed.UnitConverter;
import unnamed.VideoEvent;
import unnamed.Waypoint2;
import unnamed.Attitude2;
import unnamed.WaypointMissionPlan;

import unnamed.WaypointAction2;
import unnamed.WaypointArranger;

import unnamed.WaypointEditListener;
import unnamed.WaypointEventReporter;

import unnamed.WaypointMissionManager;

import unnamed.WaypointMissionUtils;
import unnamed.WaypointPanelBinding;
import unnamed.WaypointPathCalculator;
import unnamed.WebMissionData;
import kotlin.Unit;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback,
        MissionCallback, MissionSaveListener, MissionSaver.SaveCallback,
        DrawPathListener, ProgressListener2, WaypointEditListener, MapPointListener,
        mobi.selrorex.drone.ui.home.view.HomeViewCallback, ProgressListener,
        MissionOpenDialog.MissionActionListener, KmlImportListener {

    /**
     * Static and shared by every instance; checkFlightHeight passes its negation as v6beta, so
     * while this is true the safety dialog is never shown and confirmation runs at once.
     *
     * Static, so it is shared by all instances; show resets it to false each time the screen
     * opens.
     */
    public static boolean enabled;
    /**
     * Static, so one value is shared by every instance of this mode rather than held per screen.
     */
    public static boolean isRunning;
    /**
     * Static, so a single value is shared by every instance of this class.
     */
    public static boolean isModeActive;
    /**
     * Static, so the flag is shared by every WayPointMode instance rather than held per screen.
     */
    public static boolean isActive;
    public static boolean hasEnteredWaypointMode = false;

    /**
     * Kinds of route the screen can plan. `WaypointMissionUtils.toRouteMode` maps a saved mission
     * type to one of these, and `setRouteMode` installs it.
     *
     * Route types the screen can plan; applyRouteModeVisibility groups them into free waypoints,
     * survey-style area modes, LandPatch and WebWaypoint.
     *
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
        WebWaypoint;

        /**
         * Builds a new array on each call, holding every constant in declaration order, so callers
         * may change it without affecting others.
         */
        public static RouteMode[] getAllModes() {
            return new RouteMode[]{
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
            };
        }
    }

    public ViewGroup contentGroup;
    // The overlays this screen opens; uninit dismisses each one that is still open.
    public WayPointDialog wayPointDialog;
    public CameraPointDialog cameraPointDialog;
    public DrawPathDialog drawPathDialog;
    public WaypointView waypointView;
    public PopupDialog guideDialog;
    public PopupDialog tipDialog;
    public TooltipHelper tooltipHelper = new TooltipHelper();
    /** Camera focus points matched to waypoints while headings are recomputed. */
    public final Map<String, CameraFocusPoint> focusPointMap = new HashMap<>();
    /** Set once the missing-controller warning has been shown, so later taps go through. */
    private boolean connectionWarned;
    public ImageButton firstToolButton;
    public LinearLayout firstToolLayout;
    public RainbowReturnHomeWidget returnHomeWidget;
    public ImageButton secondToolButton;
    public LinearLayout secondToolLayout;
    public RelativeLayout toolPanel;
    public TextView firstToolLabel;
    public ImageButton thirdToolButton;
    public LinearLayout thirdToolLayout;
    public TextView secondToolLabel;
    public ImageButton fourthToolButton;
    public LinearLayout fourthToolLayout;
    public TextView thirdToolLabel;
    public Disposable taskDisposable;
    public ImageButton fifthToolButton;
    public LinearLayout fifthToolLayout;
    public TextView fourthToolLabel;
    public ImageButton sixthToolButton;
    public LinearLayout sixthToolLayout;
    public TextView fifthToolLabel;
    public ImageButton seventhToolButton;
    public LinearLayout seventhToolLayout;
    public TextView sixthToolLabel;
    public ImageButton eighthToolButton;
    public LinearLayout eighthToolLayout;
    public TextView seventhToolLabel;
    public ImageButton ninthToolButton;
    public LinearLayout ninthToolLayout;
    public TextView eighthToolLabel;
    public ImageButton tenthToolButton;
    public LinearLayout tenthToolLayout;
    public TextView ninthToolLabel;
    public ImageButton eleventhToolButton;
    public LinearLayout eleventhToolLayout;
    public TextView tenthToolLabel;
    public ImageButton twelfthToolButton;
    public LinearLayout twelfthToolLayout;
    public TextView eleventhToolLabel;
    public ImageButton thirteenthToolButton;
    public TextView twelfthToolLabel;
    public ImageButton fourteenthToolButton;
    public ImageButton fifteenthToolButton;
    public ImageButton sixteenthToolButton;
    public ImageButton seventeenthToolButton;
    public ImageButton eighteenthToolButton;
    public ImageButton nineteenthToolButton;
    public ImageButton twentiethToolButton;
    public ImageButton twentyFirstToolButton;
    public ImageButton twentySecondToolButton;
    public ImageButton twentyThirdToolButton;
    public ImageButton twentyFourthToolButton;
    public ImageButton twentyFifthToolButton;
    public ImageButton twentySixthToolButton;
    public MaterialDialog activeDialog = null;
    public RainbowCameraControlsWidget cameraControlsWidget;
    public ImageButton deleteButton;
    public ImageButton undoButton;
    public ViewGroup modeContainer;
    /**
     * Panel holding the point-tool choices (waypoint, drawn path, interest point, lock); its
     * children carry the selected state set by `selectChildView`.
     */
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
     * Root of the waypoint panel, assigned in bindViews; like the view fields below, it is null
     * until bindViews has run.
     *
     * Hidden in WAY_POINT mode, where the route-mode dialog is shown instead, and made visible
     * together with bottomBar in every other mode.
     *
     * These views must be bound before AreaPlanMode2.updateUi runs, since it writes to both area
     * layouts and to hintText, detailText, altitudeText and unitText without null checks.
     */
    public ViewGroup container;
    public ImageButton centerButton;
    /**
     * Map-type menu: toggled by the map-type button and hidden again once a type is picked.
     */
    public LinearLayout mapTypeMenu;
    public TextView titleText;
    public ImageButton redoButton;
    /**
     * Shows the current waypoint number over the total, written by updateWaypointIndex.
     *
     * Shown when a mission starts, with the text "currentPoint/total".
     */
    public TextView countText;
    /**
     * Made visible in onMissionStarted and hidden in updateUi, always the opposite of
     * areaInfoLayout.
     */
    public LinearLayout areaPlanPanel;
    public TextView distanceLabel;
    public ImageButton startWaypointButton;
    public LinearLayout areaInfoLayout;
    public TextView durationLabel;
    public ImageButton waypointTypeButton;
    public ImageButton wizardHelpLayout;
    public TextView editCountText;
    public ImageButton clearButton;
    public LinearLayout altitudePanel;
    /**
     * updateUi writes the waypoint count into altitudeText, the route length into hintText and the
     * mission time into detailText, so these widgets show values other than their names suggest.
     *
     * updateUi writes the waypoint count here, not an altitude.
     */
    public TextView altitudeText;
    public ImageButton stopWaypointButton;
    public ImageButton cameraPanel;
    public TextView editUnitText;
    public ImageButton addPointButton;
    public LinearLayout currentModeLayout;
    public TextView editTimeText;
    public ImageButton captureButton;
    public LinearLayout mapLayerLayout;
    public LinearLayout addPointEnterText;
    public ImageButton photoShootButton;
    public LinearLayout missionSettingLayout;
    /**
     * updateUi puts the formatted estimated flight time here.
     */
    public TextView detailText;
    public ImageButton previewVideoButton;
    public ImageButton mapPlainLayout;
    public ImageButton saveLabel;
    public ImageButton showTipLapseButton;
    public ImageButton clearLabel;
    public TextView pictureCountButton;
    public ImageButton lockPointButton;
    public ImageButton locateButton;
    public TextView shootStatusButton;
    public TextView maxSpeedButton;
    public ImageButton importButton;
    public ImageButton cancelButton;
    public ImageButton areaButton;
    public ImageButton previewButton;
    public ImageButton exitButton;
    public LinearLayout addPointCompleteButton;
    public LinearLayout addPointAddButton;
    public LinearLayout addPointRevokeButton;
    public ViewGroup panelContainer;
    /**
     * Holds the subscription of the most recent KML load; importKmlMission disposes a still-live
     * one first so only the newest load reaches the flight dialog.
     */
    public Disposable mKmlRxSubpmt;
    /**
     * Its icon is swapped at runtime by handleMessage, and it anchors the start-mission tip.
     */
    public ImageButton fifthButton;
    public ImageButton deleteButton2;
    public ImageButton settingsButton;
    /**
     * Hidden while fly-add-point mode is active. altitudePanel is shown in its place, and
     * onAddPointClick swaps them back on completion.
     *
     * Its position depends on the mode; `updateMapTypeLayout` sets which view it sits to the right
     * of.
     */
    public LinearLayout flightPanel;
    public LinearLayout bottomPanel2;
    public LinearLayout footerPanel;
    public ImageButton zoomOutButton;
    public ImageButton fourteenthButton;
    public ImageButton deleteButton3;
    public ImageButton centerButton2;
    public ImageButton saveButton;
    public ImageButton clearButton2;
    public ImageButton menuButton;
    public ImageButton centerButton3;
    public ImageButton headingButton;
    public ImageButton altitudeButton;
    public ImageButton centerRemoveButton;
    public ImageButton centerAddButton;
    public ImageButton removeButton;
    public TextView messageText;
    /**
     * Shown or hidden only through setLabelVisible, which handles calls made off the main thread.
     */
    public TextView labelView;
    public ImageButton flySettingsButton;
    public ImageButton flyClearButton;
    public ImageButton flySaveButton;
    public ImageButton flyPreviewButton;
    public ImageButton flyExitButton;
    public ImageButton startButton;
    /**
     * Visible during flight only when the mission has at least one take-photo action; otherwise it
     * is set to GONE.
     */
    public LinearLayout bottomPanel;
    /**
     * updateProgress writes the photo progress here as "done/total".
     */
    public TextView pointCountText;
    public ImageButton cameraButton;
    public ImageButton zoomInButton;
    /**
     * updateUi puts the formatted remaining route length here.
     */
    public TextView hintText;
    /**
     * Holds the feet or meter unit label, chosen by UnitConverter's imperial setting.
     */
    public TextView unitText;
    public ImageButton zoomOutButton2;
    public ImageButton clearButton3;

    /**
     * The activity layout must already be inflated, because the views are found by id here.
     * mainHandler is created before initHandler() runs. The saver receives this instance as its
     * save callback.
     */
    public WayPointMode(Activity activity, MapManager mapManager) {
        super(activity, mapManager);
        this.mapManager = mapManager;
        rootLayout = (RelativeLayout) this.activity.findViewById(dji.ux.R.id.root_layout);
        cameraControlsWidget = (RainbowCameraControlsWidget) this.activity.findViewById(R.id.CameraCapturePanel);
        drawPathView = (DrawPathView) this.activity.findViewById(R.id.draw_path_view);
        mainHandler = new Handler(this);
        markerIconProvider = new MarkerIconHelper();
        missionManager = new MissionRepository(this.activity);
        initTimerHandler();
        missionSaver = new MissionSaver(this);
        modeItem = new ModeEntry(activity.getString(R.string.mode_wp), R.mipmap.ic_waypoint,
                RainbowMode.WAY_POINT);
    }

    /**
     * Three early exits skip the dialog and run onConfirm directly, or do nothing if it is null.
     * They apply when DroneApp.isCnVersion() is false, when altitude is below threshold, or when
     * v6beta is false. The dialog is reached only when all three checks pass.
     */
    public static void showSafetyHeightDialog(Context context, int altitude, int threshold, Runnable onConfirm, Runnable onCancel, boolean showCancel, boolean v6beta) {
        String title;
        String msg;
        String button;
        if (!DroneApp.isCnVersion()) {
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }
            return;
        }
        if (altitude < threshold) {
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }
            return;
        }
        if (!v6beta) {
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }
            return;
        }
        // Each text comes from CloudClient when that field is non-empty, and otherwise from a
        // bundled string resource.
        if (!TextUtils.isEmpty(CloudClient.safetyTitle)) {
            title = CloudClient.safetyTitle;
        } else {
            title = context.getString(R.string.safety_height_title);
        }
        if (!TextUtils.isEmpty(CloudClient.safetyContent)) {
            msg = CloudClient.safetyContent;
        } else {
            msg = context.getString(R.string.safety_height_warning);
        }
        if (!TextUtils.isEmpty(CloudClient.safetyButtonText)) {
            button = CloudClient.safetyButtonText;
        } else {
            button = context.getString(dji.ux.R.string.ok);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(button)
                .onAny((dialog1, which) -> {
                    // runDialogChoice gets both runnables and the pressed action, and decides
                    // which one to run.
                    runDialogChoice(onConfirm, onCancel, dialog1, which);
                });
        // The cancel label is added only when showCancel is true.
        if (showCancel) {
            builder.negativeText(dji.ux.R.string.cancel);
        }
        MaterialDialog dialog = builder.build();
        dialog.getWindow().setFlags(8, 8);
        dialog.show();
        // sizeDialogContent is deferred through a post, so it runs after show() has returned.
        dialog.getView().post(() -> {
            sizeDialogContent(dialog, context);
        });
    }

    /**
     * Moves the status onto the main thread; if mainHandler is null the status is dropped without
     * notice.
     */
    private void postMissionStatus(ErrorInfo info) {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(() -> {
                handleMissionStatus(info);
            });
        }
    }

    /**
     * Uses a fixed threshold of 120 and always offers cancel. For example, altitude 100 is below
     * 120, so runWhenAltitudeReached(100, onConfirm) runs with no dialog. Altitude 150 with
     * enabled false shows the dialog first, provided DroneApp.isCnVersion() is true.
     */
    public static void checkFlightHeight(Context context, int altitude, Runnable onConfirm, Runnable onCancel) {
        showSafetyHeightDialog(context, altitude, 120, () -> {
            runWhenAltitudeReached(altitude, onConfirm);
        }, onCancel, true, !enabled);
    }

    private void applyMissionInfo(MissionInfo missionInfo) throws Throwable {
        controller.loadMission(missionInfo);
    }

    public static void ignoreError(Throwable th) throws Throwable {
    }

    /**
     * A null info means success. The label suffix is then the "successful" string, or "" when
     * activity is null. On failure the suffix is the error description and the state is left
     * unchanged.
     */
    private void onFlightResult(ErrorInfo info) {
        String resume;
        if (activity != null) {
            resume = activity.getString(R.string.successful);
        } else {
            resume = "";
        }
        showResourceWithSuffix(activity, getResumeTextRes(), info != null ? info.getDescription() : resume);
        if (info == null) {
            // Only on success is the pause icon sent, the state set to FLIGHT and message 1 sent
            // to the base handler.
            sendHandlerMessage(R.mipmap.ic_waypoint_pause);
            setWayPointState(WayPointState.FLIGHT);
            super.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same main-thread hop as postMissionStatus; nothing happens if mainHandler is null.
     */
    private void postFlightResult(ErrorInfo errorInfo) {
        Handler handler = this.mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            onFlightResult(errorInfo);
        });
    }

    private void onKmlSaved(String str, Boolean bool) throws Throwable {
        onSaveFinished(str, bool);
    }

    public static void onKmlImportError(Throwable th) throws Throwable {
    }

    /**
     * Disposes any earlier import first, so only the latest save delivers a result. buildKmlFile
     * is evaluated on the calling thread while building the argument. Only the import itself runs
     * on Schedulers.io(), and both callbacks arrive on the main thread.
     */
    private void saveKmlFile(List list, String str) {
        Disposable disposable = this.kmlSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.kmlSubscription = this.missionManager.importKmlFile(LocalKmlManager.INSTANCE.buildRainbowKmlFile(list, str))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    onKmlSaved(str, b);
                }, th -> {
                    onKmlImportError(th);
                });
    }

    private void notifySaveFinished(String str, Boolean bool) throws Throwable {
        onSaveFinished(str, bool);
    }

    // Depth-first search for the first TextView inside the given view tree.
    public static TextView findFirstTextView(View root) {
        if (root == null) {
            return null;
        }
        if (root instanceof TextView) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are checked in index order, so a match in an earlier child's subtree wins
            // over a later sibling.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findFirstTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    public static void ignoreSaveError(Throwable th) throws Throwable {
    }

    public static void ignoreResult(Boolean result) throws Throwable {
    }

    /**
     * Logs only the message, under the tag "WayPointMode".
     */
    public static void logKmlSaveError(Throwable th) throws Throwable {
        Log.d("WayPointMode", "save mission kml " + th.getMessage());
    }

    /**
     * Always passes true and false for the second and fourth arguments of saveMissionInternal;
     * only the third varies.
     */
    private void saveMissionWithFlag(String str, boolean flag) {
        saveMissionInternal(str, true, flag, false);
    }

    /**
     * bool is unboxed, so it must not be null. flag controls only the success toast. When flag2 is
     * true, the name is stored and the KML mission reloaded, but the mission name, config and
     * saveMission() are left untouched.
     */
    private void onSaveResult(boolean flag, String str, boolean flag2, Boolean bool) throws Throwable {
        if (bool) {
            if (flag) {
                showResourceToast(activity, R.string.save_success);
            }
            // The saved name is kept under a fixed settings key, so each successful save replaces
            // the previous value.
            SettingsStore.putString("648a364121902dbcc0932b329bbb1bfe", str);
            if (!flag2) {
                setMissionName(str);
                // An AreaPathMissionConfig takes the new name unless it equals the last_mission
                // string, in which case its own name is kept.
                if (getMissionConfig() instanceof AreaPathMissionConfig && !str.equals(activity.getString(R.string.last_mission))) {
                    ((AreaPathMissionConfig) getMissionConfig()).setMissionName(str);
                }
                saveMission();
            }
            // Reloads on every successful save, whatever flag2 is.
            loadKmlMission();
        } else {
            showResourceToast(activity, R.string.save_failed);
        }
    }

    /**
     * Exits the mode and returns null as its Unit result.
     */
    private Unit invoke() {
        exitMode();
        return null;
    }

    /**
     * A null info means success and moves the displayed waypoint index to index. A description
     * containing CONTROL_AUTH_RC_NOT_P_MODE gets the not_in_normal toast. Any other error text is
     * shown as it is.
     */
    private void showMissionError(ErrorInfo info, int index) {
        if (info != null) {
            if (info.getDescription().contains("CONTROL_AUTH_RC_NOT_P_MODE")) {
                showResourceToast(activity, R.string.not_in_normal);
            } else {
                showToastMessage(activity, info.getDescription());
            }
        } else {
            updateWaypointIndex(index);
        }
    }

    /**
     * Posts without checking mainHandler for null; the constructor assigns it.
     */
    private void postMissionError(int index, ErrorInfo info) {
        mainHandler.post(() -> {
            showMissionError(info, index);
        });
    }

    /**
     * Only the positive button opens the KML file picker; any other action returns null and does
     * nothing.
     */
    private Void onDialogAction(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            onImportKml();
        }
        return null;
    }

    /** Opens the system picker for a KML or KMZ file; handlePickedFile takes the result. */
    @Override
    public final void onImportKml() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, KML_REQUEST_CODE);
    }

    /** Opens the system picker for a mission file (JSON, KML); handleImportResult takes the result. */
    @Override
    public final void onHelp() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, IMPORT_REQUEST_CODE);
    }

    /*
     * Drives the waypoint mission mode on the map: it keeps the mission dialog list in step, moves
     * waypoint and camera point markers and redraws routes, reacts to resume and KML import dialog
     * choices, and hands a started waypoint index to the virtual stick manager and the controller.
     * Most members are static bridges that take a WayPointMode as their first argument and either
     * return one of its inherited fields (activity, mapManager, mainHandler, aircraftLocation,
     * modeHost, flightState, missionExecuting) or forward a call unchanged to an instance method.
     * State shared across these paths lives in inherited fields such as controller, waypointMap,
     * cameraFocusPoints and missionOpenDialog, plus the static enabled flag that every instance sees.
     * Work started from a mission result is posted to mainHandler, so it runs later on that handler's
     * thread rather than inside the result callback.
     *
     * The static bridges add no checks of their own: a null mode throws NullPointerException on the
     * field read or call, and each returns the field's value at call time, so a later reassignment in
     * the base class is seen by the next call.
     */

    /**
     * Does nothing while no mission dialog is open. Otherwise the same list is stored twice, as
     * the displayed missions and as the local mission info, and only then is refreshList called,
     * so the refresh draws from the new data; refreshing first would show the old list.
     */
    private void updateMissionDialogList(java.util.List missions) {
        MissionOpenDialog dialog = this.missionOpenDialog;
        if (dialog != null) {
            dialog.setMissionList(missions);
            this.missionOpenDialog.setLocalMissionsInfo(missions);
            this.missionOpenDialog.refreshList();
        }
    }

    /**
     * Passes the callback through untouched; this bridge returns nothing itself.
     */
    public static void callShowRouteModeDialog(WayPointMode mode, Callback2 callback) {
        mode.showRouteModeDialog(callback);
    }

    /**
     * Returns the aircraftLocation field as it stands; nothing here copies it,
     * so the caller gets whatever object the field currently holds.
     */
    public static Coordinate aircraftLocationOf(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    /**
     * Unlike updateMissionDialogList, this hands the list to a single updateMissionList call and
     * issues no separate refresh; it too does nothing when no dialog is open.
     */
    private void refreshMissionDialogList(java.util.List missions) {
        MissionOpenDialog dialog = this.missionOpenDialog;
        if (dialog != null) {
            dialog.applyMissionList(missions);
        }
    }

    public static void callApplyKmlImport(WayPointMode mode, KmlImportSettings settings, String text, boolean flag) {
        mode.importKmlMission(settings, text, flag);
    }

    /**
     * Only calls hideLayoutView; no other state changes.
     */
    private void retryHomeAction() {
        hideLayoutView();
    }

    public static void callImportMission(WayPointMode mode) {
        mode.onHelp();
    }

    /**
     * The virtual stick manager singleton is given the waypoint index before the controller hears
     * of the start, so by the time onMissionStarted runs the manager already holds that index.
     * Example: index 2 sets current waypoint 2, then calls onMissionStarted(2).
     */
    private void sendStickCommandAndNotify(int index) {
        VirtualStickManager.getInstance().setCurrentWaypoint(index);
        controller.onMissionStarted(index);
    }

    public static void callShowStartTip(WayPointMode mode) {
        mode.showStartTip();
    }

    /**
     * Acts only on success: a non-null error drops the request with no toast or retry, and a null
     * mainHandler also skips it. Example: index 4 with a null error posts a task that later sets
     * current waypoint 4 and calls onMissionStarted(4).
     */
    private void postStickCommandIfNoResult(int index, ErrorInfo error) {
        if (error == null) {
            Handler handler = this.mainHandler;
            if (handler != null) {
                WayPointMode mode = this;
                // Posting rather than calling directly means the work runs after this method
                // returns, on the handler's own thread; the index is captured by value at this
                // point.
                handler.post(() -> mode.sendStickCommandAndNotify(index));
            }
        }
    }

    /**
     * Forwards the marker key text to showMarkerEditDialog unchanged.
     */
    public static void callShowMarkerEditDialog(WayPointMode mode, String text) {
        mode.showMarkerEditDialog(text);
    }

    /**
     * Private alias for drawKmlPolygon with identical arguments; callDrawKmlPolygon reaches the
     * same method from outside the instance.
     */
    private void redrawKmlPolygon(KmlImportSettings settings, String text, int index) {
        drawKmlPolygon(settings, text, index);
    }

    public static void callReloadAreaPlanRecord(WayPointMode mode, AreaPlanFlightRecord record) {
        mode.reloadAreaPlanRecord(record);
    }

    public static void callShowToastMessage(WayPointMode mode, Activity activity, String text) {
        mode.showToastMessage(activity, text);
    }

    /**
     * Private alias for setLabelVisible; callSetLabelVisible is its static counterpart.
     */
    private void applyLabelVisible(boolean flag) {
        setLabelVisible(flag);
    }

    public static void callSetTitleText(WayPointMode mode, int titleRes) {
        mode.setTitleText(titleRes);
    }

    /**
     * The boolean and text go straight to recalculateRoutes; the shown callers in this class
     * always pass true.
     */
    public static void callRecalculateRoutes(WayPointMode mode, boolean flag, String text) {
        mode.recalculateRoutes(flag, text);
    }

    public static void callDrawKmlPolygon(WayPointMode mode, KmlImportSettings settings, String text, int index) {
        mode.drawKmlPolygon(settings, text, index);
    }

    public static void callUpdateStatsLabels(WayPointMode mode) {
        mode.updateStatsLabels();
    }

    public static void callUpdateAreaPlanPoints(WayPointMode mode, Map points) {
        mode.updateAreaPlanPoints(points);
    }

    /**
     * Text and point map pass through to rebuildAreaPlanPoints; the map is not copied here.
     */
    public static void callRebuildAreaPlanPoints(WayPointMode mode, String text, Map points) {
        mode.rebuildAreaPlanPoints(text, points);
    }

    public static void callSetLabelVisible(WayPointMode mode, boolean flag) {
        mode.setLabelVisible(flag);
    }

    public static void callCreateModeState(WayPointMode mode) {
        mode.createModeState();
    }

    /**
     * All six arguments pass through in order to showShowcaseDelayed; no delay is applied in this
     * bridge.
     */
    public static void callShowShowcaseDelayed(WayPointMode mode, View view, int firstValue, int secondValue, String text, int thirdValue, GuideListener listener) {
        mode.showShowcaseDelayed(view, firstValue, secondValue, text, thirdValue, listener);
    }

    /**
     * Same recalculation moveMarkerAndUpdate triggers: flag true and an empty text, so no marker
     * key is passed along.
     */
    private void resumeWithEmptyMessage() {
        recalculateRoutes(true, "");
    }

    /**
     * Runs two full recalculations in order, s1 first; passing the same text twice simply repeats
     * the work, nothing is merged.
     */
    private void notifyTwoMessages(String s1, String s2) {
        recalculateRoutes(true, s1);
        recalculateRoutes(true, s2);
    }

    /**
     * Exposes modeHost, the DroneActionHandler that handleFlyRecordChoice also
     * uses to dispatch the save intent.
     */
    public static DroneActionHandler modeHostOf(WayPointMode mode) {
        return mode.modeHost;
    }

    // Values of 120 and above raise the static flag before the task runs.
    public static void runWhenAltitudeReached(int index, Runnable runnable) {
        // The threshold test comes before the run, so the task already sees the flag raised.
        // Example: 119 leaves enabled as it was, 120 or 500 set it to true, and a later call with
        // 50 does not lower it.
        if (index >= 120) {
            enabled = true;
        }
        // Runs synchronously on the caller's thread in every case; a null runnable throws
        // NullPointerException here, after the flag may already have been raised.
        runnable.run();
    }

    /**
     * Only action chooses which runnable runs. action must be non-null, since a switch on a null
     * enum throws NullPointerException before any case is checked.
     */
    public static void runDialogChoice(Runnable positive, Runnable negative, MaterialDialog dialog, DialogAction action) {
        switch (action) {
            case POSITIVE:
                // A null runnable for the chosen side is skipped, so callers may pass null for a
                // choice that should have no effect.
                if (positive != null) {
                    positive.run();
                }
                break;
            case NEGATIVE:
                if (negative != null) {
                    negative.run();
                }
                break;
            // NEUTRAL and any other action run nothing.
            default:
                return;
        }
    }

    /**
     * Hands the URL supplied by HelpSettingFragment to its openUrlSafely together with the given
     * context.
     */
    public static void openHelpSettings(Context context) {
        HelpSettingFragment.openUrlSafely(context, HelpSettingFragment.getWechatUrl());
    }

    /**
     * Lifts every size limit from the dialog's message text so long content wraps fully, then
     * makes the window half the screen width with a height that wraps its content.
     */
    public static void sizeDialogContent(MaterialDialog dialog, Context context) {
        // findMessageTextView may return null; the text changes are then skipped but the window is
        // still sized.
        TextView view = findFirstTextView(dialog.getView());
        if (view != null) {
            view.setMaxLines(Integer.MAX_VALUE);
            view.setSingleLine(false);
            view.setMaxHeight(Integer.MAX_VALUE);
            // requestLayout makes the view measure again with the lifted limits instead of keeping
            // its old size until some later layout pass.
            view.requestLayout();
        }
        // The window can be null, in which case only the text limits change.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The product is truncated toward zero by the cast. Example: 1080 pixels gives 540,
            // and 1081 gives 540.5, stored as 540.
            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // setAttributes applies the edited width and height to the window.
            window.setAttributes(attributes);
        }
    }

    public static void callDrawAreaPlanMarkers(WayPointMode mode, Map points) {
        mode.drawAreaPlanMarkers(points);
    }

    /**
     * Maps the dialog buttons to controller calls: POSITIVE resumes from the given record,
     * NEGATIVE calls onResumePoint and NEUTRAL calls onMissionCleared; any other action does
     * nothing.
     */
    private void handleFlyRecordChoice(AreaPlanFlightRecord record, MaterialDialog dialog, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            // The finish point is set before resumeMission, so the controller already holds this
            // record when the resume call runs.
            controller.setLastFinishPoint(record);
            controller.resumeMission();
            // A fly record with action ResumeFly is built and sent only after resumeMission
            // returns, through modeHost with a save_fly_info intent and a null second argument.
            FlyRecord.FlyRecordInfo info = new FlyRecord.FlyRecordInfo();
            info.setAction(FlyRecord.Action.ResumeFly);
            modeHost.dispatchIntent(new Intent("save_fly_info"), null, info);
        } else if (action == DialogAction.NEGATIVE) {
            controller.onResumePoint();
        } else if (action == DialogAction.NEUTRAL) {
            controller.onMissionCleared();
        }
    }

    /**
     * Forwards the coordinate to addCameraPoint unchanged.
     */
    public static void callAddCameraPoint(WayPointMode mode, Coordinate point) {
        mode.addCameraPoint(point);
    }

    /**
     * Returns the flightState field as is.
     */
    public static Attitude2 flightStateOf(WayPointMode mode) {
        return mode.flightState;
    }

    /**
     * text must be a key already in cameraFocusPoints; a missing key makes get return null and the
     * setPosition call throw. The map marker moves first, routes are recalculated next, then the
     * icon is rebuilt.
     */
    private void moveMarkerAndUpdate(String text, Coordinate point) {
        cameraFocusPoints.get(text).setLatLng(new LatLng(point.getLatitude(), point.getLongitude()));
        recalculateRoutes(true, "");
        // The number on the rebuilt icon comes from the key itself via KeyBuilder.parseIndex, so
        // the label follows the key rather than the marker's position in any list.
        int index = KeyBuilder.parseIndex(text);
        // The icon is built from the camera_point_drawable resource name with the activity as
        // context; the last argument is passed as 0.
        mapManager.updateMarker(text, point, markerIconProvider.createNumberBitmap(String.valueOf(index), this.activity, "camera_point_drawable"), 0.0F);
    }

    /**
     * Point, index and altitude pass straight to addWaypoint in that order.
     */
    public static void callAddWaypoint(WayPointMode mode, Coordinate point, int index, float altitude) {
        mode.addWaypoint(point, index, altitude);
    }

    /**
     * Moves a waypoint by replacing the position on its stored waypoint, then redraws in a fixed
     * order: markers, routes with this key, polyline, curved paths, so every redraw reads the new
     * position.
     */
    private void moveWaypointAndRefresh(String text, Coordinate point) {
        // A fresh LatLng2 replaces the old one, so any holder of the previous position object
        // keeps the old coordinates. text must be an existing waypointMap key, or get returns null
        // and this line throws.
        waypointMap.get(text).getWaypoint().location = new LatLng2(point.getLatitude(), point.getLongitude());
        refreshAllMarkers();
        // Unlike moveMarkerAndUpdate, the waypoint key is passed along, and recalculation comes
        // after the markers refresh.
        recalculateRoutes(true, text);
        mapManager.updateAllWaypointDistance();
        drawCurvePaths(true);
    }

    /** Redraws every waypoint marker with its current number, altitude label and heading. */
    public final void refreshAllMarkers() {
        for (String key : waypointMap.keySet()) {
            refreshMarker(key);
        }
    }

    /**
     * Rebuilds the curve at every inner waypoint (redrawCurveAt draws only for curved paths). With
     * clear set, the curves drawn before are removed first, so none is left after a point is gone.
     */
    public final void drawCurvePaths(boolean clear) {
        if (clear) {
            removeCurvePaths();
        }
        for (String key : waypointMap.keySet()) {
            redrawCurveAt(key);
        }
    }

    /** Removes the curve drawn at each waypoint, leaving straight legs. */
    public final void removeCurvePaths() {
        for (String key : waypointMap.keySet()) {
            mapManager.removePath("waypoint_curvepath" + key);
        }
    }

    /**
     * Forwards the resource id to sendHandlerMessage unchanged.
     */
    public static void callSendHandlerMessage(WayPointMode mode, int resId) {
        mode.sendHandlerMessage(resId);
    }

    /**
     * Passes the pendingInputStream field along with the uri, text and index. Only IOException is
     * caught; any other exception from importFile reaches the caller.
     */
    private void importKmlFileOrReportError(Uri uri, String text, int index, MaterialDialog dialog, DialogAction action) {
        try {
            importFile(uri, pendingInputStream, text, index);
        } catch (IOException exception) {
            // On an IOException the trace is printed and a short toast with the KML parse error
            // string is shown; nothing is retried here.
            exception.printStackTrace();
            Context context = this.activity;
            // A duration of 0 is Toast.LENGTH_SHORT; the activity field serves as context and must
            // be non-null for getResources to succeed.
            Toast.makeText(context, context.getResources().getString(com.rainbow.drone.R.string.kml_split_file_parse_error), 0).show();
        }
    }

    /**
     * Forwards to isMissionReady on each call.
     */
    public static boolean callIsMissionReady(WayPointMode mode) {
        return mode.isMissionSaved();
    }

    /*
     * Drives the waypoint-planning screen of the drone app. It switches between route kinds, wipes and
     * rebuilds the map state, and converts planned waypoints into the form sent for execution. It also
     * saves missions to local storage and imports KML files. The route-specific work goes to the
     * shared `controller`, which gives the mission type, serializes the mission and resets itself.
     * Saves, imports and KML copies run on the IO scheduler and report back on the main thread, and
     * each one disposes the previous subscription of its kind. Switching route kind always goes
     * through `setRouteMode`, which clears the map with `resetMap`, so a mission must be reopened
     * after any switch.
     *
     * One instance receives mission, save, draw-path and progress callbacks together, so every
     * callback works on the same `waypointMap`, layers, `missionSettings` and `controller`.
     */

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

    /** Forgets the file that was waiting to be imported. */
    private void finishKmlImport() {
        kmlInputStream = null;
        pendingInputStream = null;
        pendingUri = null;
    }

    /**
     * Static accessors such as this one expose a mode's fields and helpers to code that holds only
     * a `WayPointMode` reference. Each field or helper has one such accessor.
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

    public static void showResourceToastOf(WayPointMode mode, Activity activity, int resId) {
        mode.showResourceToast(activity, resId);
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
            BaseOverlayView wayPointFlightDialog = this.wayPointFlightDialog;
            if (wayPointFlightDialog != null) {
                wayPointFlightDialog.dismiss();
            }
            if (!WaypointMissionUtils.toRouteMode(missionType).equals(routeMode)) {
                setRouteMode(WaypointMissionUtils.toRouteMode(missionType));
            }
            onOpen(new LocalMission(missionName, 0L, controller.getMissionType()), false, missionName);
        } else {
            showResourceToast(activity, com.rainbow.drone.R.string.save_failed);
        }
    }

    /** Loads the stored mission off the main thread and opens it under the given name. */
    @Override
    public final void onOpen(LocalMission mission, boolean isCloud, String name) {
        // A recent-records row keeps only the route's JSON, which is read as the current kind.
        LocalMissionManager.MissionType type = mission.getType() == LocalMissionManager.MissionType.LOCAL_IMPORT_RECORD
                ? controller.getMissionType() : mission.getType();
        // A mission of another kind (a cloud row) is opened by that kind's controller.
        RouteMode kind = WaypointMissionUtils.toRouteMode(type);
        if (kind != null && kind != routeMode) {
            setRouteMode(kind);
        }
        missionManager.queryMissionDetail(mission, type, isCloud)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> onMissionReady(name, info), error -> logSaveError(error));
    }

    /** Hands a loaded mission to the controller, which takes its settings and draws it. */
    public final void onMissionReady(String name, MissionInfo info) {
        controller.setMissionName(name);
        controller.loadMission(info);
        controller.onMissionLoaded(info);
    }

    public static AreaPathMissionConfig getAreaMissionConfigOf(WayPointMode mode) {
        return mode.getAreaMissionConfig();
    }

    public static boolean isMissionExecutingOf(WayPointMode mode) {
        return mode.missionExecuting;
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

    /**
     * The toast suffix is the error description, or the localized "successful" text; that text is
     * empty when there is no activity. Only a null error moves the state to `PAUSE`, sets the
     * mission-start icon and clears every pending handler message and callback. An error leaves
     * the state as it was.
     */
    private void handleMissionStatus(ErrorInfo error) {
        Context activity = this.activity;
        String successText = activity != null ? activity.getString(com.rainbow.drone.R.string.successful) : "";
        showResourceWithSuffix(this.activity, getPauseTextRes(), error != null ? error.getDescription() : successText);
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

    /** The KMZ entry of the import menu: the KML picker takes KMZ archives too. */
    @Override
    public void onImportSource() {
        onImportKml();
    }

    /** The copy gets the next numbered name and is inserted in the list at the row copied. */
    @Override
    public void onCopy(LocalMission mission, int index, boolean isCloud) {
        missionManager.exportMission(mission, mission.getType(), isCloud)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(title -> {
                    showResourceToast(activity, R.string.successful);
                    missionOpenDialog.insertMission(new LocalMission(title, System.currentTimeMillis(), mission.getType()), index);
                }, error -> showResourceToast(activity, R.string.fail));
    }

    @Override
    public void onRename(LocalMission mission, String name, boolean isCloud) {
        missionManager.renameMission(mission, mission.getType(), name, isCloud)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                    showResourceToast(activity, ok ? R.string.successful : R.string.fail);
                    if (ok) {
                        missionOpenDialog.renameMissionItem(mission, name);
                    }
                }, error -> showResourceToast(activity, R.string.fail));
    }

    @Override
    public void onShare(List<LocalMission> missions, boolean isCloud) {
        missionManager.exportMissionFiles(missions, controller.getMissionType(), isCloud, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> shareFiles(files), error -> showResourceToast(activity, R.string.fail));
    }

    /** Each deleted mission leaves the list; the dialog redraws it. */
    @Override
    public void onDelete(List<LocalMission> missions, boolean isCloud) {
        for (LocalMission mission : missions) {
            deleteLocalMission(mission, isCloud);
        }
    }

    // Switching tabs and web-mission caching need nothing from this mode.
    @Override
    public void onDismiss() {
    }

    @Override
    public void onCache(LocalMission mission) {
    }

    /**
     * Builds a new `Waypoint2` from position, altitude, heading, turn mode, speed and corner
     * radius. Gimbal pitch is converted and copied only when pitch is enabled or the route is
     * `AreaPlanMode2` or `AreaPlanMode`; otherwise it keeps the default of a new `Waypoint2`. The
     * controller local is assigned only when the pitch test fails, because of short-circuit
     * evaluation.
     */
    @Override
    public Waypoint2 toExecutableWaypoint(Waypoint2 source) {
        Waypoint2 result = new Waypoint2(source.location.getLatitude(), source.location.getLongitude(), source.altitude);
        BaseWayPointMode.WayPointController controller;
        if (getMissionConfig().pitchMode != WaypointMissionPitchMode.PITCH_DISABLE_MODE
                || (controller = this.controller) instanceof AreaPlanMode2
                || controller instanceof AreaPlanMode) {
            result.gimbalPitch = convertGimbalPitch(source.gimbalPitch);
        }
        result.heading = source.heading;
        result.turnMode = source.turnMode;
        result.speed = source.speed;
        result.radius = source.radius;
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
                if (action.actionType == RainbowWaypointActionType.STAY && !DroneApp.refreshModel()) {
                    // For example, a stay parameter of 3 becomes 3000. The original action is
                    // reused for `STAY` because only photo actions are rebuilt above.
                    converted = new WaypointAction2(converted.actionType, converted.actionParam * 1000);
                }
                result.addAction(converted);
            }
        }
        return result;
    }

    /** The gimbal takes pitches from -90 (straight down) to 0 (level). */
    public final float convertGimbalPitch(float pitch) {
        return Math.max(-90.0F, Math.min(0.0F, pitch));
    }

    /** A virtual-stick flight runs the actions in the app, so they are handed over unconverted. */
    public final boolean usesRawActions() {
        return isVirtualStickMission();
    }

    /** Small aircraft without the waypoint operator fly the route by virtual stick. */
    public final boolean isVirtualStickMission() {
        return DroneApp.refreshModel();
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
            manager.pauseMission(error -> mode.handleMissionStatus(error));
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
        if ("cloud".equals(getMissionConfig().source)) {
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
            // `changeSpan` (it names the change) is shown when `isMissionChanged()` is true, and
            // `recordSpan` otherwise.
            SpannableString content = isMissionChanged() ? changeSpan : recordSpan;
            WayPointMode mode = this;
            MaterialDialog.Builder dialogBuilder = builder.content(content).negativeText(com.rainbow.drone.R.string.restart)
                    .positiveText(com.rainbow.drone.R.string.keep_flight)
                    .negativeColor(activity.getColor(com.rainbow.drone.R.color.dialog_tip_gray))
                    .onAny((dialog1, action) -> mode.handleFlyRecordChoice(record, dialog1, action));
            // Only `AreaPlanMode` passes the `continue_flight_record` label and its colour to the
            // builder. The callback receives whichever action was pressed, together with the
            // record.
            if (controller instanceof AreaPlanMode2) {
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

    /** Hands the first parsed KML document to the controller, which turns its placemarks into the plan. */
    public final void loadKmlFromPlacemarks(List<KmlDocument> documents, String fileName) {
        if (documents == null || documents.isEmpty()) {
            return;
        }
        controller.onKmlImported(documents.get(0), false);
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
            point = cameraFocusPoints.get(keyForIndexCloud(waypoint.getCameraIndex()));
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
        areaPathConfig.reset();
        facadeMission.reset();
        orbitObliqueMission.reset();
        surroundConfig.reset();
        crossObliqueMission.reset();
        settings.reset();
        linearOrbitSettings.reset();
        obliqueConfig.reset();
        routePoints.clear();
        hasPendingPlan = false;
        AreaPlanSettingDialog surroundSettingDialog = this.surroundSettingDialog;
        if (surroundSettingDialog != null) {
            surroundSettingDialog.clearSelection();
            this.surroundSettingDialog.hide();
        }
        AreaPlanSettingDialog linearOrbitObliqueSettingDialog = this.linearOrbitObliqueSettingDialog;
        if (linearOrbitObliqueSettingDialog != null) {
            linearOrbitObliqueSettingDialog.clearSelection();
            this.linearOrbitObliqueSettingDialog.hide();
        }
        AreaPlanSettingDialog orbitObliqueSettingDialog = this.orbitObliqueSettingDialog;
        if (orbitObliqueSettingDialog != null) {
            orbitObliqueSettingDialog.clearSelection();
            this.orbitObliqueSettingDialog.hide();
        }
        AreaPlanSettingDialog facadeSettingDialog = this.facadeSettingDialog;
        if (facadeSettingDialog != null) {
            facadeSettingDialog.clearSelection();
            this.facadeSettingDialog.hide();
        }
        AreaPlanSettingDialog linearAreaSettingDialog = this.linearAreaSettingDialog;
        if (linearAreaSettingDialog != null) {
            linearAreaSettingDialog.clearSelection();
            this.linearAreaSettingDialog.hide();
        }
        AreaPlanSettingDialog obliqueSettingDialog = this.obliqueSettingDialog;
        if (obliqueSettingDialog != null) {
            obliqueSettingDialog.clearSelection();
            this.obliqueSettingDialog.hide();
        }
        AreaPlanSettingDialog crossObliqueSettingDialog = this.crossObliqueSettingDialog;
        if (crossObliqueSettingDialog != null) {
            crossObliqueSettingDialog.clearSelection();
            this.crossObliqueSettingDialog.hide();
        }
        AreaPlanSettingDialog areaPlanSettingDialog = this.areaPlanSettingDialog;
        if (areaPlanSettingDialog != null) {
            areaPlanSettingDialog.clearSelection();
            this.areaPlanSettingDialog.hide();
        }
        BaseWayPointMode.WayPointController controller = this.controller;
        if (controller != null && controller instanceof AreaPlanMode) {
            ((AreaPlanMode) controller).removeAreaMarkers();
        }
        // Mission defaults are restored here: heading mode 1, pitch disabled, an empty name and
        // local storage. `toExecutableWaypoint` then copies pitch only for `AreaPlanMode2` or
        // `AreaPlanMode` routes.
        MissionSettings missionSettings = this.missionSettings;
        missionSettings.headingMode = RainbowWaypointMissionHeadingMode.USING_INITIAL_DIRECTION;
        missionSettings.pitchMode = WaypointMissionPitchMode.PITCH_DISABLE_MODE;
        releaseDialogs();
        this.controller.reset();
        setMissionName("");
        getMissionConfig().source = "local";
        List<Coordinate> flightPathPoints = this.flightPathPoints;
        if (flightPathPoints != null) {
            flightPathPoints.clear();
        }
        // `refreshViews` runs last so the views show the state after everything above was cleared.
        updateStatsLabels();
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
            importKmlMission(kmlSettings, LocalKmlManager.INSTANCE.getKmlDirectory(), false);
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
                mainHandler.post(getCameraFollowRunnable());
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
     * Redraws the marker of a waypoint (number, the altitude label kept in its heading field in
     * feet when imperial, turned by its waypointIndex) or of a camera point (its number).
     */
    public final void refreshMarker(String key) {
        MissionWaypoint waypoint = waypointMap.get(key);
        if (waypoint != null && waypoint.getWaypoint() != null) {
            Waypoint2 point = waypoint.getWaypoint();
            int altitude = (int) (UnitConverter.INSTANCE.isImperial() ? UnitConverter.INSTANCE.metersToFeet(point.heading) : point.heading);
            mapManager.updateMarker(key, waypoint.getCoordinate(), markerIconProvider.createNumberBitmap(String.valueOf(waypoint.getIndex()),
                    activity, "way_point_drawable", String.valueOf(altitude)), point.waypointIndex);
        } else if (cameraFocusPoints.get(key) != null) {
            LatLng position = cameraFocusPoints.get(key).getLatLng();
            mapManager.updateMarker(key, new Coordinate(position.latitude, position.longitude),
                    markerIconProvider.createNumberBitmap(String.valueOf(KeyBuilder.parseIndex(key)), activity, "camera_point_drawable"), 0);
        }
    }

    public final void showLayoutView(LinearLayout panel, ImageButton button) {
        panel.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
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
                    .subscribe(result -> mode.notifySaveFinished(fileName, result), error -> ignoreSaveError(error));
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
            checkMissionNameThenSave(missionManager, controller.getMissionType(), type, dialog, editText.getText().toString(),
                    new Callback2<Void>() {
                @Override
                public Void invoke() {
                    dialog.dismiss();
                    WayPointMode.callSaveMissionAsync(WayPointMode.this, editText.getText().toString(),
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
        BaseWayPointMode.WayPointController controller = this.controller;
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
                        .subscribe(result -> ignoreResult(result), error -> logKmlSaveError(error));
            }
        }
    }

    @Override
    public void clearDrawPath() {}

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
        onMapClick(GeoUtils.toAmapLatLng(activity.getApplicationContext(), aircraftLocation,
                "CoordinateConverter.CoordType.GPS"));
        onMapClick(GeoUtils.toAmapLatLng(activity.getApplicationContext(),
                new Coordinate(aircraftLocation.getLatitude() + 0.0001, aircraftLocation.getLongitude()),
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
            mainHandler.post(() -> mode.saveMissionWithFlag(missionName, quiet));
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
        String payload = saveMissionCover(type, missionName, snapshotBitmap, isCloudTask());
        String content = controller.toJsonString(missionName, payload);
        if (!autoSave) {
            // Keep a backup copy of the mission, limited to the latest five
            RainbowFiles.Companion files = RainbowFiles.Companion;
            String backupDir = LocalMissionManager.localRecordPath;
            files.writeTextFileInDir(content, backupDir, missionName);
            files.deleteOldestFiles(backupDir, 5);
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
        this.saveSubscription = missionManager.createMission(missionName, content, type, false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> mode.onSaveResult(notifyResult, missionName, autoSave, result),
                        error -> logSaveError(error));
    }

    /**
     * While a mission is executing, the drawn path is rejected and the draw view is reset.
     * Otherwise the points are kept in `drawPoints`, and drawing is frozen until the new dialog
     * reports back through this instance.
     */
    @Override
    public void updateDrawPaths(DrawPathView.PathPoint[] pathPoints) {
        if (missionExecuting) {
            showResourceToast(activity, com.rainbow.drone.R.string.waypoint_execute_toast_content);
            resetDrawView();
            return;
        }
        this.drawPoints = pathPoints;
        releaseDialogs();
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
        Coordinate location = new Coordinate(aircraftLocation.getLatitude(), aircraftLocation.getLongitude());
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
    public String getMissionString() {
        BaseWayPointMode.WayPointController controller = this.controller;
        if (controller == null) {
            return super.getMissionString();
        }
        return controller.toJsonString(controller.getMissionName(), "");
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

    /**
     * One bridge for each remaining thing that the inner controllers and the KML import helpers
     * reach through a WayPointMode instance. Like the accessors above, each forwards to a single
     * member of the given mode and adds no checks of its own.
     */
    public static void callSaveMissionAsync(WayPointMode mode, String missionName, boolean quiet) {
        mode.saveMissionAsync(missionName, quiet);
    }

    public static void callSaveMissionInternal(WayPointMode mode, String missionName, boolean notifyResult, boolean quiet, boolean autoSave) {
        mode.saveMissionInternal(missionName, notifyResult, quiet, autoSave);
    }

    public static void callApplySource(WayPointMode mode, MissionInfo info) {
        mode.applySource(info);
    }

    public static void callMoveCameraToMarker(WayPointMode mode, Coordinate pos) {
        mode.moveCameraToMarker(pos);
    }

    public static void callRefreshController(WayPointMode mode) {
        mode.refreshController();
    }

    public static float estimatedFlightTimeOf(WayPointMode mode) {
        return mode.getEstimatedFlightTime();
    }

    public static void callImportKmlMission(WayPointMode mode, Uri uri, List<KmlDocument> documents, String fileName) {
        mode.importKmlMission(uri, documents, fileName);
    }

    public static void callImportFile(WayPointMode mode, Uri uri, InputStream stream, String fileName, int action) throws IOException {
        mode.importFile(uri, stream, fileName, action);
    }

    public static void callShowCameraPointDialog(WayPointMode mode, String markerName) {
        mode.showCameraPointDialog(markerName);
    }

    public static void callAddMarkers(WayPointMode mode, Map<String, MissionWaypoint> waypointMap, int rangeIdx) {
        mode.addMarkers(waypointMap, rangeIdx);
    }

    public static void callCheckCloudAndSave(WayPointMode mode, MaterialDialog dialog, EditText editText, BaseMode.SaveDialogType type) {
        mode.checkCloudAndSave(dialog, editText, type);
    }

    public static void callStartVirtualStickMission(WayPointMode mode, int startIndex) {
        mode.startVirtualStickMission(startIndex);
    }

    public static void callPauseMissionIfRunning(WayPointMode mode) {
        mode.pauseMissionIfRunning();
    }

    public static void callApplyRouteModeVisibility(WayPointMode mode, RouteMode routeMode) {
        mode.applyRouteModeVisibility(routeMode);
    }

    public static void callResetMap(WayPointMode mode) {
        mode.resetMap();
    }

    public static void callShowToast(WayPointMode mode, Activity activity, String message, int duration) {
        mode.showToast(activity, message, duration);
    }

    public static void callCheckBeforeFlight(WayPointMode mode, float flightHeight, ArrayList<String> warnings, boolean needsConfirmation, Callback2<Void> onConfirm) {
        mode.checkBeforeFlight(flightHeight, warnings, needsConfirmation, onConfirm);
    }

    public static void callShowWayPointDialog(WayPointMode mode) {
        mode.showWayPointDialog();
    }

    public static void callOpenHelpOrCloud(WayPointMode mode, String target) {
        mode.openHelpOrCloud(target);
    }

    public static int currentIndexOf(WayPointMode mode) {
        return mode.currentIndex;
    }

    public static void setCurrentIndexOf(WayPointMode mode, int index) {
        mode.currentIndex = index;
    }

    /** Resumes the paused mission; its result is shown and applied by onFlightResult, as the pause's by handleMissionStatus. */
    public static void continueFlight(WayPointMode mode) {
        WaypointMissionManager.INSTANCE.resumeMission(mode::postFlightResult);
    }

    /**
     * These bridges forward to members that no part of this class declares, so BaseWayPointMode
     * has to supply them under these names.
     */
    public static void clearMapSelection(WayPointMode mode) {
        mode.releaseDialogs();
    }

    public static boolean isResumeMode(WayPointMode mode) {
        return mode.isResumeMode();
    }

    public static void setWaypointCount(WayPointMode mode, int count) {
        mode.setWaypointCount(count);
    }

    /** Shows the waypoint the route has reached against the waypoint count, e.g. "3/12". */
    public final void setWaypointCount(int count) {
        countText.setText(count + "/" + getWaypointMap().size());
    }

    public static void drawLandPatches(WayPointMode mode, LandPatchConfig config, String kmlDir, boolean redraw) {
        mode.drawLandPatches(config, kmlDir, redraw);
    }

    public static void updatePatchMarker(WayPointMode mode, LandPatchConfig config, String patchName, int color) {
        mode.updatePatchMarker(config, patchName, color);
    }

    /**
     * Reads the patch polygons of the config's KML (kept under kmlDir) off the main thread, keeps
     * them in the config for the nearest-patch search and draws each in the fill colour. A redraw
     * removes the polygons drawn before. Nothing is drawn while land patches are off.
     */
    public final void drawLandPatches(LandPatchConfig config, String kmlDir, boolean redraw) {
        if (redraw) {
            mapManager.clearKmlPolygons();
        }
        if (!config.isEnabled() || TextUtils.isEmpty(config.getKmlPath())) {
            return;
        }
        kmlSubscription = LocalKmlManager.INSTANCE.loadKmlFile(config.getKmlPath(), kmlDir)
                .flatMap(file -> LocalKmlManager.INSTANCE.readMissions(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(patches -> {
                    config.getPatchPolygons().clear();
                    config.getPatchPolygons().addAll(patches);
                    for (DeviceInfo patch : patches) {
                        updatePatchMarker(config, patch.getSettings().getName(), config.getFillColor());
                        // A patch whose last window is still open (its start tapped) keeps its end marker.
                        LandPatchItemInfo item = config.getItem(patch.getSettings().getName());
                        if (item != null && item.getLastExecutionTime() != null && item.getLastExecutionTime().getEndTime() == 0L) {
                            mapManager.addMarker("land_patch_centroid_end-" + item.getName(), null, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_end), 0f);
                        }
                    }
                }, error -> logKmlSaveError(error));
    }

    /** Draws the named patch again, filled with the given colour (start or end of its recording). */
    public final void updatePatchMarker(LandPatchConfig config, String patchName, int color) {
        for (DeviceInfo patch : config.getPatchPolygons()) {
            if (patch.getSettings() != null && patch.getSettings().getName().equals(patchName)) {
                mapManager.drawKmlPolygons(patch.getSettings().styles, color, config.getStrokeColor(), config.getStrokeWidth());
            }
        }
    }

    /*
     * Runs the waypoint planning and flight screen on the map. bindViews wires the panel views and
     * sets the default map mode. applyRouteModeVisibility then shows the controls for the chosen
     * RouteMode, while the edit paths (onProgress from the draw-path dialog, removeWaypoint, the KML/KMZ import in
     * handlePickedFile and the area plan dialog) change the shared waypointMap and then redraw markers
     * and routes through mapManager. A flight with virtual stick control starts in
     * startVirtualStickMission, whose listener updates currentPointIndex, the current index and the
     * count label as points are reached. getCurrentWaypointIndex later reads currentPointIndex.
     */

  /**
   * Field names often differ from the binding views they hold (undoButton takes waypointButton,
   * locateButton takes importKmlButton), so the binding name on the right is the one that tells
   * which view a field controls.
   */
  public void bindViews(@NonNull View container) {
    this.container = (ViewGroup) container;
    WaypointPanelBinding binding = WaypointPanelBinding.bind(container);
    this.bottomBar = binding.waypointMapBtnContainer;
    this.mapTypeMenu = binding.waypointMapTypeSelector;
    this.leftPanel = binding.waypointTypeSelector;
    this.centerButton = binding.waypointMapSatellite;
    this.undoButton = binding.waypoint;
    this.redoButton = binding.interestPoint;
    this.deleteButton = binding.drawWaypont;
    this.startWaypointButton = binding.startWaypoint;
    this.sidePanel = binding.waypointMissionStorageContainer;
    this.returnHomeWidget = binding.waypointReturnHomeWidget;
    this.areaPlanPanel = binding.flyInfo;
    this.titleText = binding.flyInfoUnit;
    this.countText = binding.missionCount;
    this.distanceLabel = binding.missionDistance;
    this.durationLabel = binding.missionTime;
    this.areaInfoLayout = binding.editInfo;
    this.editCountText = binding.editMissionCount;
    this.altitudeText = binding.editMissionCount;
    this.editUnitText = binding.editInfoUnit;
    this.editTimeText = binding.editMissionTime;
    this.hintText = binding.editMissionDistance;
    this.unitText = binding.editInfoUnit;
    this.waypointTypeButton = binding.btnWaypointType;
    this.clearButton = binding.stopWaypoint;
    this.stopWaypointButton = binding.stopWaypoint;
    this.addPointButton = binding.waypointBtnMylocationType;
    this.captureButton = binding.waypointBtnMapType;
    this.photoShootButton = binding.startPhotoShoot;
    this.previewVideoButton = binding.previewVideo;
    this.wizardHelpLayout = binding.wizardHelp;
    this.altitudePanel = binding.flyingAddPointModel;
    this.showTipLapseButton = binding.showTipLapse;
    this.pictureCountButton = binding.editPictureCount;
    this.lockPointButton = binding.lockPoint;
    this.addPointEnterText = binding.flyingAddPointEnter;
    this.flightPanel = binding.flyingAddPointEnter;
    this.detailText = binding.editMissionTime;
    this.locateButton = binding.importKml;
    // The mission list's KML entry (onClearAll) runs this button's path.
    this.clearAllButton = binding.importKml;
    this.cameraPanel = binding.importShp;
    this.currentModeLayout = binding.linearlayoutCurrentMode;
    this.messageText = binding.textviewCurrentMode;
    this.labelView = binding.textviewCurrentShootStatus;
    this.maxSpeedButton = binding.flightMaxSpeed;
    this.importButton = binding.waypointBtnImport;
    this.saveLabel = binding.waypointBtnSave;
    this.clearLabel = binding.waypointBtnClear;
    this.cancelButton = binding.openCloudMission;
    this.areaButton = binding.waypointBtnCompassLock;
    this.mapLayerLayout = binding.waypointBtnContainer;
    this.previewButton = binding.waypointMapHybrid;
    this.exitButton = binding.switchWaypointModeBtn;
    this.addPointCompleteButton = binding.flyingAddPointComplete;
    this.addPointAddButton = binding.flyingAddPointAdd;
    this.addPointRevokeButton = binding.flyingAddPointRevoke;
    this.missionSettingLayout = binding.obliqueFlightLineInfo;
    this.mapPlainLayout = binding.waypointMapPlain;
    this.fifthButton = binding.startWaypoint;
    importButton.setOnClickListener(this::onClick);
    saveLabel.setOnClickListener(this::onClick);
    clearLabel.setOnClickListener(this::onClick);
    binding.switchWaypointModeBtn.setOnClickListener(this::onSaveAndSwitch);
    // The panels are refreshed once before and once after the selection flags and mapMode change,
    // so the second pass sees the WayPoint map mode.
    refreshPanels();
    centerButton.setSelected(true);
    undoButton.setSelected(true);
    mapMode = MapMode.WayPoint;
    returnHomeWidget.setOnClickListener(() -> {
      handleReturnHome(returnHomeWidget);
      return Unit.INSTANCE;
    });
    refreshPanels();
    // The views bindClicks wires, by the ids their handlers switch on.
    this.fifthButton = binding.startWaypoint;
    this.centerButton2 = binding.lockPoint;
    this.deleteButton2 = binding.btnWaypointType;
    this.menuButton = binding.waypointBtnClear;
    this.centerButton3 = binding.waypointBtnSave;
    this.clearButton2 = binding.waypointBtnImport;
    this.headingButton = binding.waypointMapHybrid;
    this.altitudeButton = binding.waypointMapPlain;
    this.bottomPanel2 = binding.flyingAddPointComplete;
    this.footerPanel = binding.flyingAddPointRevoke;
    this.saveButton = binding.switchWaypointModeBtn;
    this.bottomPanel = binding.flyPicture;
    this.pointCountText = binding.flyPictureCount;
    bindClicks();
    binding.openCloudMission.setOnClickListener(this::onClick);
    binding.waypointBtnCompassLock.setOnClickListener(this::onClick);
    binding.importKml.setOnClickListener(this::onWaypointTypeClick);
    binding.importShp.setOnClickListener(this::onWaypointTypeClick);
    binding.flyingAddPointAdd.setOnClickListener(this::onAddPointClick);
    binding.wizardHelp.setOnClickListener(this::onWizardHelpClick);
    binding.waypointMissionSetting.setOnClickListener(v -> controller.showSettings());
  }

  /** Closes the tool menus and marks the waypoint tool while taps add waypoints. */
  public final void refreshPanels() {
    hideMenusExcept(null);
    undoButton.setSelected(mapMode == MapMode.WayPoint);
  }

  public final AreaPathMissionConfig getAreaMissionConfig() {
    // The cast assumes the controller's mission data is an AreaPathMissionConfig; any other type
    // throws ClassCastException.
    return (AreaPathMissionConfig) controller.getWaypointMissionData();
  }

  public void handlePickedFile(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
    // Only a KML pick that returned RESULT_OK (-1) with a non-null Intent goes on; any other
    // request or a cancelled picker is ignored.
    if (requestCode != KML_REQUEST_CODE || resultCode != -1 || data == null) {
      return;
    }

    try {
      Uri uri = data.getData();
      String uriName = KmzReader.resolveName(activity, uri);
      // KMZ archives are unpacked first; every extracted file is imported on its own
      if (uriName != null && uriName.toLowerCase().endsWith(".kmz")) {
        // The callback gets each file that readKmz extracts and imports each one separately,
        // tagged with the archive's name.
        KmzReader.readKmz(activity, uri, new KmzReader.KmzCallback() {

          private void showKmzError() {
            WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), R.string.kmz_file_error_rainbow_cloud);
          }

          @Override
          public void onRetry() {
            (new Handler(Looper.getMainLooper())).postDelayed(
                () -> showKmzError(),
                2000 + (int) (Math.random() * 1000.0d)
            );
          }

          @Override
          public void onExtracted(List<File> list) {
            for (File file : list) {
              try {
                // The name is recomputed for each file; for example "field.KMZ" becomes "field",
                // because the check ignores case and cuts the last four characters.
                String nameWithoutExt = uriName;
                if (nameWithoutExt.toLowerCase().endsWith(".kmz")) {
                  nameWithoutExt = nameWithoutExt.substring(0, nameWithoutExt.length() - 4);
                }
                FileInputStream inputStream = new FileInputStream(file);
                // An IOException here is only printed, so one unreadable extracted file does not
                // stop the import of the rest.
                WayPointMode.callImportFile(WayPointMode.this, null, inputStream, nameWithoutExt, 0);
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        });
      } else {
        // Plain KML goes straight to openKmlUri with the same trailing 0 that the KMZ path passes
        // to importKmlStream.
        openKmlUri(uri, 0);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final CameraFocusPoint getCameraFocusPoint(int index) {
    // Index 0 and negative indexes always give null, as does a map that has not been set;
    // otherwise the point is looked up under the key keyForIndexCloud builds.
    return cameraFocusPoints != null && index > 0 ?
            cameraFocusPoints.get(keyForIndexCloud(index)) : null;
  }

  /**
   * Clears every earlier virtual stick task, sends the target and the curved path from startIndex,
   * and only then seeds the aircraft state and the listener. The map command at the end starts the
   * run, and its result goes to handleRouteResult with the same startIndex.
   */
  public final void startVirtualStickMission(final int startIndex) {
    VirtualStickManager.getInstance().resetHeadingTask();
    VirtualStickManager.getInstance().stopTasks();
    controller.sendVirtualStickTarget();
    controller.updateCurvedPath(startIndex);
    VirtualStickManager.getInstance().setTargetState(aircraftLocation, altitude, aircraftHeading);
    VirtualStickManager.getInstance().setMissionListener(new VirtualStickManager.MissionListener() {

      private void resumeController() {
        controller.onStart();
      }

      private void updateCount(int count) {
        countText.setText(String.valueOf(count) + "/" + getWaypointMap().size());
      }

      @Override
      public void onComplete() {
        // Setting the current index to -1 marks that no point is active once the route is done.
        WayPointMode.setCurrentIndexOf(WayPointMode.this, -1);
        if (WayPointMode.mainHandlerOf(WayPointMode.this) == null) return;
        // The controller restarts on the work handler, not on the manager's callback thread.
        WayPointMode.mainHandlerOf(WayPointMode.this).post(() -> resumeController());
        routeActive = false;
        if (routePoints != null) routePoints.clear();
      }

      @Override
      public void onTakePhoto() {
        // The photo event goes to the handler as message 2, and it is written to the fly record
        // only when a record listener is set.
        handler.sendEmptyMessage(2);
        if (WayPointMode.modeHostOf(WayPointMode.this) != null) {
          FlyRecord.FlyRecordInfo info = new FlyRecord.FlyRecordInfo();
          info.setAction(FlyRecord.Action.TakePhoto);
          WayPointMode.modeHostOf(WayPointMode.this).dispatchIntent(new Intent("save_fly_info"), null, info);
        }
      }

      @Override
      public void onFlightEnabledChanged(boolean enabled) {
        WayPointMode.callSetLabelVisible(WayPointMode.this, enabled);
      }

      @Override
      public void onPointReached(int reachedIndex) {
        // currentPointIndex and the current index hold the next point, one past the point just
        // reached; for example reaching point 2 sets them to 3 (the rewind then records 2).
        currentPointIndex = reachedIndex + 1;
        WayPointMode.setCurrentIndexOf(WayPointMode.this, currentPointIndex);
        int displayIndex = WayPointMode.currentIndexOf(WayPointMode.this);
        routeActive = true;
        // A display index of 0 posts no count update, and the label is posted on the main handler
        // only when a UI handler exists.
        if (displayIndex == 0) return;
        if (WayPointMode.mainHandlerOf(WayPointMode.this) == null) return;
        WayPointMode.mainHandlerOf(WayPointMode.this).post(() -> updateCount(displayIndex));
      }

      @Override
      public void onPointRewind(int commandCode) {
        // A rewind saves the record for the point before the current index and then moves the
        // current index back by one.
        onSettingChanged(commandCode);
        controller.saveRecord(WayPointMode.currentIndexOf(WayPointMode.this) - 1);
        WayPointMode.setCurrentIndexOf(WayPointMode.this, WayPointMode.currentIndexOf(WayPointMode.this) - 1);
      }
    });
    // Without a main handler the listener stays set but no map command is sent, so the mission
    // does not start.
    if (mainHandler == null) return;
    VirtualStickManager.getInstance().sendMapCommand(true, 1.3d, code -> postMissionError(startIndex, code));
  }

  @Override
  public void configureVirtualStick() {
    super.configureVirtualStick();
  }

  public String getModeName() {
    // The label comes from the string resource WaypointMissionUtils picks for currentRouteMode.
    return activity.getResources().getString(
        WaypointMissionUtils.routeModeNameRes(routeMode)
    );
  }

  public final void applySource(MissionInfo info) {
    // TextUtils.isEmpty is true for both null and "", so a mission with no source is stored as
    // "local".
    getMissionConfig().source = TextUtils.isEmpty(info.getSource()) ? "local" : info.getSource();
  }

  @Override
  public void onModeShown() {
    bottomBar.setVisibility(View.VISIBLE);
    sidePanel.setVisibility(View.VISIBLE);
    showDefaultButtons();
  }

  @Override
  public boolean isRecordable() {
    return controller.isRecovering();
  }

  @Override
  public BaseWayPointMode.WayPointController createController() {
    // Each call builds a new WayPointExecutor, passing null to its constructor.
    return new WayPointExecutor(null);
  }

  public int getActionTipResId() {
    // The tip tells the user how to stop moving with the sticks while that is on; otherwise it
    // shows the finish-waypoint text.
    return moveStickActive ? R.string.move_stick_stop_tip : R.string.finish_waypoint;
  }

  /**
   * Clears any pending route, shows the shared controls, marks the route ready and resets the
   * finish action to GO_HOME before the per-mode switch.
   */
  public final void applyRouteModeVisibility(RouteMode mode) {
    hasPendingPlan = false;
    container.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    importButton.setVisibility(View.VISIBLE);
    previewButton.setVisibility(View.VISIBLE);
    showDefaultButtons();
    super.routeReady = true;
    setGoHomeAction();
    View target;
    switch (mode) {
      case WayPoint:
        maxSpeedButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        locateButton.setVisibility(View.VISIBLE);
        cameraPanel.setVisibility(View.VISIBLE);
        target = waypointTypeButton;
        break;
      case AreaPlan:
      case Oblique:
      case Surround:
      case Facade:
      case OrbitOblique:
      case CrossOblique:
      case LinearArea:
      case LinearOrbitOblique:
        // Area-style modes hide the point editing buttons and the left panel but keep speed and
        // camera settings.
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        locateButton.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        maxSpeedButton.setVisibility(View.VISIBLE);
        cameraPanel.setVisibility(View.VISIBLE);
        target = waypointTypeButton;
        break;
      // LandPatch returns early, so the preview button stays hidden and the trailing target and
      // preview lines are skipped.
      case LandPatch:
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        locateButton.setVisibility(View.GONE);
        leftPanel.setVisibility(View.GONE);
        cameraPanel.setVisibility(View.GONE);
        maxSpeedButton.setVisibility(View.GONE);
        waypointTypeButton.setVisibility(View.VISIBLE);
        previewButton.setVisibility(View.GONE);
        return;
      case WebWaypoint:
        leftPanel.setVisibility(View.GONE);
        cameraPanel.setVisibility(View.GONE);
        waypointTypeButton.setVisibility(View.GONE);
        // WebWaypoint leaves the undo, redo, delete and locate buttons as they were and makes the
        // speed button the target shown below.
        target = maxSpeedButton;
        break;
      default:
        return;
    }
    // Reached only by the WayPoint, area-style and WebWaypoint branches; an unlisted mode returns
    // in default without it.
    target.setVisibility(View.VISIBLE);
    previewButton.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAircraftLocationUpdate(FlightTelemetry info, boolean b) {
    super.onAircraftLocationUpdate(info, b);
    // The base class handles the location first, then the controller gets the same telemetry.
    controller.onConfigChanged(info);
  }

  public final RainbowWaypointMissionFinishedAction getFinishedAction(int index) {
    // The index is the ordinal of RainbowWaypointMissionFinishedAction; an index outside values()
    // throws ArrayIndexOutOfBoundsException.
    return RainbowWaypointMissionFinishedAction.values()[index];
  }

  public void setupWaypointDialog() {
    areaPlanDialog.setCallback(new MissionSettingCallback() {

      @Override
      public void onFlightPathModeChanged(boolean b) {
        // Toggling the curve option either redraws the curved paths or removes them.
        if (b) drawCurvePaths(true);
        else removeCurvePaths();
      }

      @Override
      public void onMissionConfigUpdated(Boolean clearCurve) {
        WayPointMode.callRecalculateRoutes(WayPointMode.this, true, "");
        // The dialog field is cleared after routes are recalculated, so the next
        // setupWaypointDialog needs a new dialog assigned first.
        areaPlanDialog = null;
        if (clearCurve) controller.resetLastWaypointIndex();
      }

      @Override
      public void onNotify() {
        // Other dialogs are released before the point editor opens, which shares waypointMap and
        // the camera map with this screen and reports back through this class.
        releaseDialogs();
        wayPointDialog = new WayPointDialog(WayPointMode.activityOf(WayPointMode.this));
        wayPointDialog.setWaypointMap(waypointMap);
        // The curve flag follows the mission's flight path mode, so the editor shows curves only
        // for CURVED missions.
        if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED)
          wayPointDialog.setIsCurve(true);
        else wayPointDialog.setIsCurve(false);
        wayPointDialog.setCallback(WayPointMode.this);
        wayPointDialog.setCameraMap(cameraFocusPoints);
        // The editor opens on the first waypoint's key.
        wayPointDialog.setMarkerName(keyForIndex(1));
        wayPointDialog.setRootView(rootLayout);
        wayPointDialog.setMissionExecute(WayPointMode.isMissionExecutingOf(WayPointMode.this));
        wayPointDialog.show();
      }

      @Override
      public void onDismissed() {
        onStopMode();
      }
    });
    // The area dialog gets the live waypoint map and mission config, not copies made here, before
    // show is called.
    areaPlanDialog.setWaypointMap(waypointMap);
    areaPlanDialog.setRootView(rootLayout);
    areaPlanDialog.setMissionConfig(missionConfig);
    areaPlanDialog.setMissionExecute(missionExecuting);
    areaPlanDialog.show();
  }

  public int getLoadFailedResId() {
    return R.string.mission_load_failed;
  }

  public void setWayPointState(BaseWayPointMode.WayPointState wayPointState) {
    this.wayPointState = wayPointState;
  }

  @Override
  public void onProgress(int spacing, int altitudeMeters) {
    // Nothing happens until a path has been drawn, because drawPoints is null before that.
    if (drawPoints == null) return;
    Analytics.INSTANCE.logEvent("Draw path add waypoint", null);
    resetDrawView();
    // The key points are indexes into drawPoints, and spacing 0 uses them to pick which samples
    // become waypoints.
    List<Integer> sample = PathSimplifier.INSTANCE.findKeyPoints(drawPoints);
    List<WaypointMapMarker> markers = new LinkedList<>();
    // The aircraft icon is scaled to one third and tinted once, and this one pin bitmap is shared
    // by all new markers.
    Bitmap baseBitmap = BitmapFactory.decodeResource(activity.getResources(),
        R.drawable.ic_aircraft);
    baseBitmap = MarkerIconHelper.scaleBitmap(baseBitmap, 1.0f / 3.0f);
    Bitmap pinBitmap = markerIconProvider.tintBitmap(baseBitmap, activity.getResources().getColor(R.color.waypoint_aircraft));
    Coordinate lastCoord = null;
    for (int i = 0; i < drawPoints.length; i++) {
      Coordinate coordinate = mapManager.getLatLngByPoint(new Point((int) drawPoints[i].getX(), (int) drawPoints[i].getY()));
      // A sample inside a no-fly zone shows a toast and ends the path there; the waypoints added
      // earlier in the loop keep their markers and route.
      if (FlyZoneChecker.INSTANCE.isInFlyZone(coordinate)) {
        showResourceToast(activity, R.string.nofly_zone_disable_add_waypoint);
        break;
      }
      if (spacing == 0) {
        // without a spacing only the path's ends and its key points become waypoints
        if (i != 0 && i != drawPoints.length - 1 && !containsIndex(sample, i))
          continue;
        // New waypoints get the key and order after the current last one, so drawn points are
        // appended after any existing route.
        String markerName = keyForIndex(waypointMap.size() + 1);
        Waypoint2 data = new Waypoint2(coordinate.getLatitude(),
            coordinate.getLongitude(), altitudeMeters);
        MissionWaypoint waypoint = new MissionWaypoint(data, false, waypointMap.size() + 1);
        waypointMap.put(markerName, waypoint);
        UnitConverter converter = UnitConverter.INSTANCE;
        // The marker label shows the altitude in feet for imperial units and in meters otherwise,
        // cut to an int.
        int altDisplay = converter.isImperial()
            ? (int) converter.metersToFeet(altitudeMeters)
            : altitudeMeters;
        markers.add(new WaypointMapMarker(markerName, coordinate,
            markerIconProvider.createNumberBitmap(String.valueOf(waypoint.getIndex()), activity, "way_point_drawable",
                    String.valueOf(altDisplay)),
                pinBitmap, waypoint.getWaypoint().waypointIndex));
      } else {
        // In spacing mode a sample the map cannot convert is skipped.
        if (coordinate == null) continue;
        if (lastCoord != null) {
          double distance = MapGeoHelper.distanceMeters(
              new LatLng(lastCoord.getLatitude(), lastCoord.getLongitude()),
              new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
          // The first converted sample is always kept, and each later one only if it is at least
          // spacing meters from the last kept one; with spacing 20 and samples 0, 12 and 25 m
          // along the path, the ones at 0 and 25 m become waypoints.
          if (distance < spacing) continue;
        }
        String markerName = keyForIndex(waypointMap.size() + 1);
        Waypoint2 data = new Waypoint2(coordinate.getLatitude(),
            coordinate.getLongitude(), altitudeMeters);
        MissionWaypoint waypoint = new MissionWaypoint(data, false, waypointMap.size() + 1);
        waypointMap.put(markerName, waypoint);
        UnitConverter converter = UnitConverter.INSTANCE;
        int altDisplay = converter.isImperial()
            ? (int) converter.metersToFeet(altitudeMeters)
            : altitudeMeters;
        markers.add(new WaypointMapMarker(markerName, coordinate,
            markerIconProvider.createNumberBitmap(String.valueOf(waypoint.getIndex()), activity, "way_point_drawable",
                    String.valueOf(altDisplay)),
                pinBitmap, waypoint.getWaypoint().waypointIndex));
        lastCoord = coordinate;
      }
    }
    // Path order is refreshed before the markers are rotated, so each marker reads its
    // waypointIndex after the reorder.
    refreshPathOrder();
    for (WaypointMapMarker m : markers)
      m.setRotateAngle(waypointMap.get(m.getMarkerName()).getWaypoint().waypointIndex);
    mapManager.addMultipleWaypointMarker(markers);
    mapManager.updateAllWaypointDistance();
    // Drawn routes are set to straight NORMAL segments whatever the path mode was before.
    controller.getWaypointMissionData().flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
  }

  public int getLoadSuccessResId() {
    return R.string.mission_load_success;
  }

  public void setGoHomeAction() {
    missionConfig.finishedAction = RainbowWaypointMissionFinishedAction.GO_HOME;
  }

  @Override
  public void removeWaypoint(String name, int index, boolean selectNext) {
    // The selected waypoint is compared by the digits in the marker name, so a name like "WP3"
    // counts as 3; if it is being removed, selection moves back to 1.
    Pattern replace = Pattern.compile("[^0-9]");
    int idx = Integer.parseInt(replace.matcher(name).replaceAll("").trim());
    if (idx == missionConfig.selectedIndex) missionConfig.selectedIndex = 1;
    // Waypoints after the removed order number are moved down one, keeping the order a run from 1
    // with no gap.
    for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
      int order = entry.getValue().getIndex();
      if (order > index) entry.getValue().setIndex(order - 1);
    }
    controller.resetLastWaypointIndex();
    mapManager.removeMarker(name);
    // shift every following waypoint one key down
    for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
      int i = KeyBuilder.parseIndex(entry.getKey());
      if (i >= index) {
        String nextKey = keyForIndex(i + 1);
        waypointMap.put(entry.getKey(), waypointMap.get(nextKey));
        refreshMarker(entry.getKey());
      }
    }
    // After the shift the last key holds a duplicate, so it is removed, and the new last waypoint
    // gets waypointIndex 0.
    waypointMap.remove(keyForIndex(waypointMap.size()));
    if (waypointMap.size() > 0) waypointMap.get(keyForIndex(waypointMap.size())).getWaypoint().waypointIndex = 0;
    recalculateRoutes(true, "");
    mapManager.updateAllWaypointDistance();
    if (wayPointDialog != null) wayPointDialog.refresh();
    // Once the map is empty, no selection is fixed and no curves are drawn.
    if (waypointMap.size() <= 0) return;
    if (missionConfig.selectedIndex > waypointMap.size()) missionConfig.selectedIndex = 1;
    String markerName = name;
    // If the removed key no longer exists because it was the last one, the key before it is
    // selected instead.
    if (waypointMap.get(markerName) == null) markerName = keyForIndex(KeyBuilder.parseIndex(markerName) - 1);
    if (selectNext) showMarkerEditDialog(markerName);
    drawCurvePaths(true);
  }

  public final int getCurrentWaypointIndex() {
    // In a virtual stick mission the index comes from the manager's task list. An empty or null
    // list gives 0, a missing task gives currentPointIndex, and a task with a resume index other
    // than -1 gives that resume index.
    if (isVirtualStickMission()) {
      Map<String, MissionWaypoint> tasks = VirtualStickManager.getInstance().getLatLngOfTask();
      if (tasks == null || tasks.size() <= 0) return 0;
      MissionWaypoint waypoint = tasks.get(keyForIndex(currentPointIndex));
      if (waypoint == null) return currentPointIndex;
      int resumeIndex = waypoint.getOriginalIndex();
      return resumeIndex != -1 ? resumeIndex : currentPointIndex;
    } else {
      // Otherwise the index is moved by indexOffset and made zero-based; for example
      // currentPointIndex 3 with indexOffset 2 gives 4.
      return (currentPointIndex + indexOffset) - 1;
    }
  }

    /*
     * Runs the waypoint-planning screen: it wires the mode's buttons and panels to their handlers,
     * opens the route-mode, camera-point, mission-list and save dialogs, and turns the controller's
     * plan into progress text, flight-time estimates and save prompts. Missions and KML files load on
     * an RxJava io thread and are handled on the main thread, where they feed the open dialogs or
     * onMissionReady. The methods share the controller, waypointMap, cameraFocusPoints,
     * pendingInputStream and the dialog fields, so each dialog method builds a fresh dialog into its
     * field before configuring it. isChangedFromSavedMission compares the rebuilt plan with savedMission, and
     * runCallback uses trySaveMission to decide whether a save prompt comes before the caller's
     * callback.
     *
     * 航点飞行模式
     */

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
                        GeoUtils.toAmapLatLng(this.activity.getApplicationContext(), this.aircraftLocation, "CoordinateConverter.CoordType.GPS"), 0);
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
        LatLng latLng = point.latLng;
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
            waypoint.getWaypoint().waypointIndex = 0;
        }

        // The marker is refreshed by the key looked up from the waypoint object, not by either
        // name passed in.
        refreshMarker(findWaypointKey(waypoint));
    }

    public final float getEstimatedFlightTime() {
        Coordinate location = aircraftLocation;
        // A null aircraft location is passed on as null; otherwise it is converted from GPS to the
        // map's coordinate type to match the waypoint coordinates.
        Coordinate gpsLocation = location != null
                ? GeoUtils.toAmapLatLng(AppContext.getContext(), location, "CoordinateConverter.CoordType.GPS") : location;
        // The route's duration from its start point plus the finishing action's return leg.
        MissionSettings settings = getMissionConfig();
        return WaypointMissionUtils.estimateDuration(activity, getWaypointMap(), settings.startIndex, settings.speed)
                + WaypointMissionUtils.computeReturnDistance(activity, getWaypointMap(), settings.finishedAction, settings.speed, gpsLocation, 2.5f);
    }

    public final void showRouteModeDialog(Callback2<Void> callback) {
        this.releaseDialogs();
        (this.routeModeDialog = new ChooseRouteModeDialog(this.activity)).setRootView(this.rootLayout);
        this.routeModeDialog.setCallback(new ChooseRouteModeDialog.ChooseRouteModeListener() {
            @Override
            public void onMoreModes() {
                WayPointMode.callOpenHelpOrCloud(WayPointMode.this, "NewTask");
            }

            @Override
            public void onBuildModel() {
                WayPointMode.openHelpSettings(WayPointMode.activityOf(WayPointMode.this));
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
                        WayPointMode.callShowWayPointDialog(mode);
                    } else {
                        if (callback != null) {
                            callback.invoke();
                        }
                        mode.pendingInputStream = null;
                        mode.promptSaveMission(BaseMode.SaveDialogType.CreateTask);
                    }
                    return;
                }
                // routeMode is assigned before the reset and apply steps, so any code that reads
                // it during them sees the new mode.
                mode.routeMode = newRouteMode;
                mode.createModeState();
                WayPointMode.callResetMap(mode);
                WayPointMode.callApplyRouteModeVisibility(WayPointMode.this, newRouteMode);
                WayPointMode.this.updateRouteModeViews();
                WayPointMode.callSetTitleText(WayPointMode.this, WaypointMissionUtils.routeModeNameRes(newRouteMode));
                if (mode.pendingInputStream == null) {
                    WayPointMode.callShowWayPointDialog(mode);
                } else {
                    if (callback != null) {
                        callback.invoke();
                    }
                    mode.pendingInputStream = null;
                    mode.promptSaveMission(BaseMode.SaveDialogType.CreateTask);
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
                    WayPointMode.this.promptSaveMission(BaseMode.SaveDialogType.CreateTask);
                }
            }
        });
        this.routeModeDialog.show2();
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
        missionOpenDialog.setTabFlags(true, true);
        missionOpenDialog.setNeedCreateItem(true);
        missionOpenDialog.setShowAllMissionLayout(true);
        missionOpenDialog.setIsCloudMission(false);
        missionOpenDialog.setCallback(this);
        missionOpenDialog.setIActionHandlerCallback(modeHost);
        missionOpenDialog.loadContent();
        missionOpenDialog.show2();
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
                action -> mode.onDialogAction(action));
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
                            KmlImportPanel flightDialog = WayPointMode.this.wayPointFlightDialog;
                            flightDialog.saveAndApplySettings(kmlImportInfo, deviceInfo, kmlImportInfo.isCoordinateConversion(),
                                    kmlImportInfo.getStrokeWidthPosition(), kmlImportInfo.getFillColorPosition(), kmlImportInfo.getStrokeColorPosition(),
                                    kmlImportInfo.getCompleteFillColorPosition(), kmlImportInfo.getTransparencyPosition());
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
                || controller.getWaypointMissionData().headingMode != RainbowWaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER) {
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
        if (missionManager != null) {
            WayPointMode mode = this;
            // The query reports through two callbacks, one to show the list and one to update it;
            // the dialog opens at once with an empty list so it is visible while results load.
            LocalMissionManager.getInstance(activity).importAllMissions(missionManager, type, false,
                    list -> mode.updateMissionDialogList(list), list -> mode.refreshMissionDialogList(list));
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
        mainHandler.post(() -> mode.moveWaypointAndRefresh(id, latLng));
    }

    public void showDefaultButtons() {
        // Unlike bindClicks there are no null checks here, so all five buttons must already be
        // bound.
        addPointButton.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        locateButton.setVisibility(View.VISIBLE);
        if (zoomOutButton != null) zoomOutButton.setVisibility(View.GONE);
        if (deleteButton3 != null) deleteButton3.setVisibility(View.GONE);
    }

    public void refreshController() {
        controller.refresh();
    }

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object data) {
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
            missionManager.fetchMissionDetail(localMission, false).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MissionInfo>() {
                @Override
                public void accept(MissionInfo missionInfo) throws Exception {
                    WayPointMode.this.onMissionReady(missionInfo.getName(), missionInfo);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    WayPointMode mode = WayPointMode.this;
                    WayPointMode.showResourceToastOf(mode, WayPointMode.activityOf(mode), com.rainbow.drone.R.string.fail);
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
            deleteLocalMission(localMission, false);
        }
        // Both handled actions still fall through to the base class, and its result is returned.
        return super.dispatchIntent(intent, view, data);
    }

    /** Deletes the mission's file off the main thread and toasts the outcome; a deleted row leaves the open list. */
    public final void deleteLocalMission(LocalMission mission, boolean isCloud) {
        Observable<Boolean> delete = missionManager.updateMissionStatus(mission, mission.getType(), isCloud);
        if (delete == null) {
            return;
        }
        delete.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> {
                            showResourceToast(activity, ok ? com.rainbow.drone.R.string.successful : com.rainbow.drone.R.string.fail);
                            if (ok && missionOpenDialog != null) {
                                missionOpenDialog.removeMission(mission);
                            }
                        },
                        error -> showResourceToast(activity, com.rainbow.drone.R.string.fail));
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
        controller.onModeStopped();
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

    public final boolean isChangedFromSavedMission() {
        LocalMissionManager.MissionType type = this.controller.getMissionType();
        // The result of saveMissionCover for the current snapshot becomes the file of the mission
        // built from the plan.
        String newMissionFile = this.saveMissionCover(type, this.controller.getMissionName(), snapshotBitmap, isCloudTask());
        BaseWayPointMode.WayPointController controller = this.controller;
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
                                LocalMissionManager.getInstance(WayPointMode.activityOf(WayPointMode.this))
                                        .saveMissionCount(WayPointMode.this.controller.getMissionType());
                                WayPointMode.callCheckCloudAndSave(WayPointMode.this, dialog, editText, type);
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
        if (this.isMissionChanged() && !this.isCloudTask()) {
            this.showSaveDialog(BaseMode.SaveDialogType.SwitchTask, callback);
        } else {
            // Otherwise the mission name is cleared and the callback runs at once; this path calls
            // it without a null check, so the callback must not be null.
            this.missionName = "";
            callback.invoke();
        }
    }

    /*
     * Runs the waypoint-mission screen. It turns button clicks, marker selections and dialog results
     * into calls on a shared controller, which holds the waypoints and starts missions. Edits flow
     * through WaypointView and WayPointDialog into waypointMap and missionConfig. isMissionChanged
     * rebuilds a mission from the controller and compares it with loadedMission, which decides whether
     * a save prompt appears before switching tasks or flight records. A one-second handler tick, the
     * cached camera-follow runnable and the locate-mode cycle all read the same state: controller,
     * mapManager, mapMode, currentIndex and mainHandler. initTimerHandler must install the handler
     * before any message is sent to it.
     *
     * Acts as its own Handler.Callback, where only message 123 is handled, and as the callback for
     * marker dialogs, saving, path drawing and progress.
     */

    /**
     * Replaces the inherited handler. What 1 is a self-rescheduling tick: it calls onTimerTick,
     * advances timestamp by 1000 and re-posts itself after 1000 ms, so one initial message keeps
     * it running until removed. What 2 counts progress ticks and forwards each one to the
     * controller. Returning false lets the Handler's own handleMessage run as well.
     */
    public final void initTimerHandler() {
        super.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case 1:
                        callUpdateStatsLabels(WayPointMode.this);
                        // After three ticks, timestamp has moved forward by 3000, one second per
                        // tick.
                        timestamp = timestamp + 1000;
                        handler.sendEmptyMessageDelayed(1, 1000);
                        break;
                    case 2:
                        progressCount++;
                        controller.onProgressTick();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Always reports that waypoints cannot be edited in this mode.
     */
    public boolean canEditWaypoints() {
        return false;
    }

    /**
     * Forwards the controller's current flight record, so all the gating in switchFlightRecord
     * applies to a route click.
     */
    public void onRouteClick(View view) {
        switchFlightRecord(controller.getFlightRecord());
    }

    public void resetExtraState() {

    }

    @Override
    public void onIdle() {
        controller.onIdle();
    }

    /** The flight the pre-flight checks let through starts here (onPause is this mode's start). */
    @Override
    public void startFly() {
        onPause();
    }

    /**
     * Starts the controller's mission from currentPoint after the fly check. Route points are
     * cleared and marker dragging is turned off before the no-fly-zone test, so markers stay
     * locked even when that test aborts the start.
     */
    @Override
    public void onPause() {
        if (!checkCanFly()) {
            return;
        }
        if (routePoints != null) {
            routePoints.clear();
        }
        mapManager.setMapScreenMarkersDrag(false);
        if (isWaypointInNoFlyZone(controller.getWaypoints())) {
            return;
        }
        controller.onStart(currentPoint);
    }

    /** The land patch settings panel, made once by LandPatchMode.getMissionPanel. */
    public LandPatchSettingDialog settingsDialog;

    /**
     * Flight and max distances stay 0 when the aircraft position is unknown. Otherwise the
     * position is converted to GPS coordinates and measured against the waypoint map from
     * missionConfig.index onward. releaseDialogs runs first, so only one configuration view exists
     * at a time.
     */
    public final void showWaypointConfigDialog() {
        float flyDistance = 0.0f;
        float maxDistance = 0.0f;
        if (aircraftLocation != null) {
            Coordinate gpsPoint = GeoUtils.toAmapLatLng(activity.getApplicationContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
            flyDistance = GeoUtils.distanceToRouteMarker(activity, gpsPoint, getWaypointMap(), missionConfig.startIndex);
            maxDistance = GeoUtils.maxDistanceFromPoint(gpsPoint, getWaypointMap(), missionConfig.startIndex);
        }

        releaseDialogs();
        waypointView = new WaypointView(activity);
        if (controller.isAdvanced()) {
            waypointView.setAdvanced(true);
        }
        waypointView.setRootView(rootLayout);
        waypointView.setWayPointConfig(getMissionConfig());
        waypointView.setWaypointMap(getWaypointMap());
        waypointView.setMaxDistance(maxDistance);
        waypointView.setFlyDistance(flyDistance);
        waypointView.setHeadingTime(getHeadingOffset());
        waypointView.setRouteMode(routeMode);
        // Runs when the view confirms. It collects warnings, decides whether an extra confirmation
        // is needed and then shows the speed and height warnings. Speeds are capped only after the
        // user accepts.
        waypointView.setCallback(new Callback2<Unit>() {
            @Override
            public Unit invoke() {
                ArrayList<String> warnings = new ArrayList<>();
                // The else-if makes the negative-height warning take precedence, so at most one
                // height warning is added.
                if (WaypointMissionUtils.hasNegativeHeight(getWaypointMap())) {
                    warnings.add(activityOf(WayPointMode.this).getString(com.rainbow.drone.R.string.waypoint_negative_height_warnings));
                }else if(WaypointMissionUtils.hasLowHeight(getWaypointMap())){
                    String height = "10m";
                    if(UnitConverter.INSTANCE.isImperial()){
                        // In imperial units the 10 m threshold is converted to feet and truncated
                        // by the int cast, so a value of 32.8 becomes "32ft".
                        height = ((int) UnitConverter.INSTANCE.metersToFeet(10.0F)) + "ft";
                    }
                    warnings.add(String.format(activityOf(WayPointMode.this).getString(com.rainbow.drone.R.string.waypoint_low_height_warnings),height));
                }

                // Reset on every confirmation. The first branch compares by identity against the
                // three preset configs.
                needsConfirmation = false;
                if (getMissionConfig() == areaPathConfig || getMissionConfig() == obliqueConfig || getMissionConfig() == surroundConfig) {
                    needsConfirmation = true;
                } else if (getMissionConfig() == missionConfig && !(cameraFocusPoints.isEmpty() || getMissionConfig().headingMode != RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING)) {
                    needsConfirmation = true;
                }
                // Either speed exceeding its limit adds the same single warning.
                if (((MissionSettings) getMissionConfig()).speed > safetyDistanceOf(WayPointMode.this) || getMissionConfig().toStartPointSpeed > safetyDistanceOf(WayPointMode.this)) {
                    warnings.add(activityOf(WayPointMode.this).getString(com.rainbow.drone.R.string.excessive_flight_speed));
                }
                // The speed warnings join the pre-flight ones; the plan was saved before this panel
                // opened (runCallback would start a new, unnamed task).
                new Callback2<Void>() {
                    @Override
                    public Void invoke() {
                        // The altitude of the waypoint with index 1 is passed, truncated to int by
                        // the cast.
                        callCheckBeforeFlight(WayPointMode.this, (int) ((MissionWaypoint) getWaypointMap().get(keyForIndex(1))).getWaypoint().heading, warnings, needsConfirmation, new Callback2<Void>() {
                            @Override
                            public Void invoke() {
                                // Both values are only lowered, to the capped limits, and never
                                // raised, so speeds already within range are kept.
                                if (getMissionConfig().toStartPointSpeed > safetyDistanceOf(WayPointMode.this)) {
                                    getMissionConfig().toStartPointSpeed = (float) safetyDistanceOf(WayPointMode.this);
                                }
                                if (((MissionSettings) getMissionConfig()).speed > safetyDistanceOf(WayPointMode.this)) {
                                    ((MissionSettings) getMissionConfig()).speed = (float) safetyDistanceOf(WayPointMode.this);
                                }
                                return null;
                            }

                        });
                        return null;
                    }
                }.invoke();
                return null;
            }

        });
        // Cancelling leaves the configuration untouched; the callback does nothing.
        waypointView.setCancelCallback(new Callback2<Unit>() {
            @Override
            public Unit invoke() {
                return null;
            }
        });
    }

    /**
     * Clears the pending-record flag and, when a host exists, dispatches a "save_fly_info" intent
     * carrying a Stop action. It then saves any pending record and checks go-home warnings. The
     * subscription is disposed and set to null, so a second call skips the dispose.
     */
    public void onStopRecord(View view) {
        // The executor's own stop (its onStart()); the oblique's onStart() loads its next route.
        WayPointExecutor executor = (WayPointExecutor) controller;
        if (executor.isFlightActive()) executor.startFlightMode(); else executor.loadMission();
        ((BaseMode) this).flyRecordPending = false;
        if (modeHost != null) {
            Intent saveIntent = new Intent("save_fly_info");
            FlyRecord.FlyRecordInfo info = new FlyRecord.FlyRecordInfo();
            info.setAction(FlyRecord.Action.Stop);
            modeHost.dispatchIntent(saveIntent, null, info);
        }
        saveFlyRecordIfPending();
        checkGoHomeWarnings(mainHandler, activity);
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = null;
    }

    /**
     * Builds a tooltip with the pressed-button color, the given offset and the default style,
     * hiding the layout view before showing it. The shown view is kept in rootView. When
     * mainHandler exists, retryHomeAction runs 10 seconds later.
     */
    public void showTooltip(View anchorView, String message, int gravity, int xOffset) {
        TooltipBuilder.Builder builder = new TooltipBuilder.Builder(activity, anchorView, rootLayout, message, gravity);
        builder.setColor(activity.getResources().getColor(com.rainbow.drone.R.color.btn_bg_pressed));
        builder.setOffset(xOffset);
        builder.setStyle(com.rainbow.drone.R.style.TooltipDefaultStyle);
        hideLayoutView();
        rootView = tooltipHelper.show(builder.build());
        if (mainHandler != null) {
            WayPointMode activity = WayPointMode.this;

            mainHandler.postDelayed(() -> activity.retryHomeAction(), 10000);
        }
    }

    /**
     * The base class handles the event first; only then is it passed on to the controller.
     */
    @Override
    public void onRecordEvent(VideoEvent event) {
        super.onRecordEvent(event);
        controller.onStateChanged(event);
    }

    /**
     * For each waypoint, routes are recalculated first. Markers are added only for indices above
     * rangeIdx, so a rangeIdx of 2 draws markers for waypoint 3 onward while routes still update
     * for every entry.
     */
    public final void addMarkers(Map<String, MissionWaypoint> waypointMap, int rangeIdx) {
        for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
            int idx = KeyBuilder.parseIndex(entry.getKey());
            recalculateRoutes(true, entry.getKey());
            // A curved segment needs two earlier points. For example, idx 5 uses waypoints 3, 4
            // and 5 and stores the path under "waypoint_curvepath" plus the key of 4, the middle
            // point.
            if (waypointMap.size() >= 3 && missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED
                    && idx > 2) {
                MissionWaypoint point1 = waypointMap.get(keyForIndex(idx - 1));
                MissionWaypoint point0 = waypointMap.get(keyForIndex(idx - 2));
                MissionWaypoint point2 = waypointMap.get(keyForIndex(idx));
                DrawPathView.PathPoint[] pathPoints = WaypointPathCalculator.INSTANCE.buildCurvePoints(mapManager, point1, point0, point2, true);

                mapManager.addPath("waypoint_curvepath" + keyForIndex(idx - 1), pathPoints);
            }
            if (idx > rangeIdx) {
                mapManager.addMarker(entry.getKey(),
                        entry.getValue().getCoordinate(), markerIconProvider.createNumberBitmap(String.valueOf(entry.getValue().getIndex()), activity, "way_point_drawable", String.valueOf((int) entry.getValue().getWaypoint().heading)), 0);
                refreshMarker(entry.getKey());
            }
        }
    }

    /**
     * Ignored while busy. If the mission changed and is not a cloud task, the save dialog runs
     * first and the route-mode dialog opens afterwards. Otherwise the route-mode dialog opens
     * straight away.
     */
    public void onSaveAndSwitch(View view) {
        if (isBusy()) {
            return;
        }
        if (isMissionChanged() && !isCloudTask()) {
            showSaveDialog(BaseMode.SaveDialogType.SwitchTask, new Callback2<Void>() {
                @Override
                public Void invoke() {
                    callShowRouteModeDialog(WayPointMode.this, null);
                    return null;
                }
            });
        } else {
            showRouteModeDialog(null);
        }
    }

    /**
     * An unknown marker name returns without doing anything. Otherwise the camera moves to the
     * marker, any open dialog is released and a new edit dialog opens with this mode as its
     * callback. The dialog is told whether the path is curved and whether a mission is executing.
     */
    public final void showMarkerEditDialog(String markerName) {
        MissionWaypoint point = waypointMap.get(markerName);
        if (point == null) {
            return;
        }
        Coordinate coordinate = point.getCoordinate();
        mapManager.camera2Position(markerName, coordinate, false);
        releaseDialogs();
        wayPointDialog = new WayPointDialog(activity);
        wayPointDialog.setWaypointMap(waypointMap);
        if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
            wayPointDialog.setIsCurve(true);
        } else {
            wayPointDialog.setIsCurve(false);
        }
        wayPointDialog.setCallback(this);
        wayPointDialog.setCameraMap(cameraFocusPoints);
        wayPointDialog.setMarkerName(markerName);
        wayPointDialog.setRootView(rootLayout);
        wayPointDialog.setMissionExecute(missionExecuting);
        wayPointDialog.display();
    }

    /**
     * TextUtils.equals treats null as a distinct value, so a null source yields false.
     */
    public final boolean isCloudTask() {
        if (TextUtils.equals(getMissionConfig().source, "cloud")) {
            return true;
        }
        return false;
    }

    /**
     * While a mission executes, every button is blocked except in FlyAddPoint mode. That exception
     * lets the add, revoke and complete buttons keep working during in-flight point adding.
     */
    public void onAddPointClick(View view) {
        if (isMissionExecuting() && mapMode != BaseWayPointMode.MapMode.FlyAddPoint) {
            showResourceToast(activity, com.rainbow.drone.R.string.mission_executing);
            return;
        }
        switch (view.getId()) {
            case com.rainbow.drone.R.id.flying_add_point_complete:
                flightPanel.setVisibility(View.VISIBLE);
                altitudePanel.setVisibility(View.GONE);
                // Completing restores the panels and returns to WayPoint map mode. The mission is
                // then saved, the save event is reported and the executing flag is cleared last.
                controller.completeFlyingArea();
                this.mapMode = BaseWayPointMode.MapMode.WayPoint;
                WayPointMode activity = WayPointMode.this;
                activity.onWaypointTypeClick(undoButton);
                promptSaveMission(BaseMode.SaveDialogType.SaveTask);
                WaypointEventReporter.report("save");
                setMissionExecuting(false);
                break;
            case com.rainbow.drone.R.id.flying_add_point_enter:
                boolean connected = ProductManager.INSTANCE.isConnected();
                // When connected but not flying, only a toast is shown and the code goes on to the
                // controller check. When disconnected with no aircraft location, the method stops
                // after its toast.
                if (!isFlightActive() && connected) {
                    Toast.makeText(this.activity, com.rainbow.drone.R.string.please_take_off, Toast.LENGTH_LONG).show();
                } else if (!connected && FlightControllerBridge.INSTANCE.getLastKnownLocation() == null) {

                    Toast.makeText(this.activity, com.rainbow.drone.R.string.no_gps_weak_gps, Toast.LENGTH_LONG).show();
                    return;
                }
                if (!controller.canStart()) {
                    return;
                }

                flightPanel.setVisibility(View.GONE);
                altitudePanel.setVisibility(View.VISIBLE);
                // Switching mapMode to FlyAddPoint before setting the executing flag keeps the
                // guard above from blocking the next add and revoke clicks.
                this.mapMode = BaseWayPointMode.MapMode.FlyAddPoint;
                setMissionExecuting(true);
                Toast.makeText(this.activity, com.rainbow.drone.R.string.enter_flying_add_point, Toast.LENGTH_LONG).show();
                this.controller.startFlyAddPoint();
                break;
            case com.rainbow.drone.R.id.flying_add_point_add:
                // Each route kind's startMission adds a point at the aircraft.
                controller.startMission();
                break;
            case com.rainbow.drone.R.id.flying_add_point_revoke:
                controller.removeLastFlyingPoint();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a TipCheckTask 200 ms later. Without a main handler it does nothing.
     */
    public void scheduleRefresh() {
        if (this.mainHandler == null) {
            return;
        }
        this.mainHandler.postDelayed(new TipCheckTask(this), 200);
    }

    /**
     * Created once and cached in pendingRunnable, so every call returns the same instance and it
     * can be removed from a handler by identity.
     */
    public final Runnable getCameraFollowRunnable() {
        if (pendingRunnable == null) {
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    // Acts only when the aircraft coordinate, telemetry and main activity are all
                    // present. Going home takes precedence and centers on the home point. During a
                    // mission the camera fits the target waypoint and the aircraft; otherwise it
                    // centers on the aircraft.
                    FlightTelemetry flightInfo = FlightControllerBridge.INSTANCE.getFlightState();
                    if (WayPointMode.aircraftLocationOf(WayPointMode.this) != null && flightInfo != null && activityOf(WayPointMode.this) != null) {
                        if (flightInfo.isHomePointRecorded()) {
                            mapManagerOf(WayPointMode.this).camera2Position("aircraft", GeoUtils.toAmapLatLng(activityOf(WayPointMode.this).getApplicationContext(), aircraftLocationOf(WayPointMode.this), "CoordinateConverter.CoordType.GPS"), false);
                        } else if (isMissionExecuting()) {
                            Coordinate targetPoint = computeTargetPoint(aircraftLocationOf(WayPointMode.this));
                            if (targetPoint != null) {
                                mapManagerOf(WayPointMode.this).adjustMapCamera(targetPoint, GeoUtils.toAmapLatLng(activityOf(WayPointMode.this).getApplicationContext(), aircraftLocationOf(WayPointMode.this), "CoordinateConverter.CoordType.GPS"));
                            }
                        } else {
                            mapManagerOf(WayPointMode.this).camera2Position("aircraft", GeoUtils.toAmapLatLng(activityOf(WayPointMode.this).getApplicationContext(), aircraftLocationOf(WayPointMode.this), "CoordinateConverter.CoordType.GPS"), false);
                        }
                    }
                }

                // Picks whichever of the current and previous waypoints lies closer to the given position.
                public final Coordinate computeTargetPoint(Coordinate coord) {
                    Map<String, MissionWaypoint> waypoints = VirtualStickManager.getInstance().getLatLngOfTask();
                    if (waypoints != null && waypoints.size() > 0) {
                        // Before index 2 there is no previous waypoint to compare with, so
                        // waypoint 1 is returned. The result is null when nothing is uploaded or
                        // the current waypoint is missing, and the current waypoint is returned
                        // when the previous one is missing.
                        if (currentIndex < 2) {
                            LatLng point = GeoUtils.toLatLng(waypoints.get(keyForIndex(1)).getWaypoint().location);
                            return new Coordinate(point.latitude, point.longitude);
                        } else {
                            Coordinate currentCoordinate = GeoUtils.toAmapLatLng(activityOf(WayPointMode.this).getApplicationContext(), coord, "CoordinateConverter.CoordType.GPS");
                            MissionWaypoint wp = waypoints.get(keyForIndex(currentIndex));
                            if (wp != null) {
                                LatLng target = GeoUtils.toLatLng(wp.getWaypoint().location);
                                MissionWaypoint prevWp = waypoints.get(keyForIndex(currentIndex - 1));
                                if (prevWp == null) {
                                    return new Coordinate(target.latitude, target.longitude);
                                } else {
                                    LatLng prevTarget = GeoUtils.toLatLng(prevWp.getWaypoint().location);
                                    double dist = MapGeoHelper.distanceMeters(new LatLng(currentCoordinate.getLatitude(), currentCoordinate.getLongitude()), target);
                                    // With currentIndex 4, an aircraft 30 m from waypoint 4 and 10
                                    // m from waypoint 3 gets waypoint 3. On a tie the current
                                    // waypoint wins, because the comparison is a strict
                                    // greater-than.
                                    return dist > MapGeoHelper.distanceMeters(new LatLng(currentCoordinate.getLatitude(), currentCoordinate.getLongitude()), prevTarget) ? new Coordinate(prevTarget.latitude, prevTarget.longitude) : new Coordinate(target.latitude, target.longitude);
                                }
                            }
                        }
                    }
                    return null;
                }
            };
        }
        return pendingRunnable;
    }

    /**
     * Empty ids and markers that are not camera focus points are ignored. For a focus point, every
     * waypoint with the same parsed index gets its pitch updated, unless pitch is disabled.
     */
    @Override
    public void onSelected(String markerId) {
        if (TextUtils.isEmpty(markerId)) {
            return;
        }
        CameraFocusPoint roi = cameraFocusPoints.get(markerId);
        if (roi != null) {
            int idx = KeyBuilder.parseIndex(markerId);
            for (MissionWaypoint waypoint : waypointMap.values()) {
                if (waypoint.getIndex() == idx && missionConfig.pitchMode != WaypointMissionPitchMode.PITCH_DISABLE_MODE) {
                    updateCameraPointPitch(waypoint, roi);
                }
            }
        }
    }

    /**
     * Linear scan that compares unboxed values; an empty list gives false.
     */
    public final boolean containsIndex(List<Integer> indices, int idx) {
        for (Integer item : indices) {
            if (item == idx) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centers on the last waypoint, found by using the map size as its index, so keys are expected
     * to run from 1 to n. Always returns true, consuming the long click.
     */
    public boolean onLongClickLocation(View view) {
        if (view.getId() == com.rainbow.drone.R.id.waypoint_btn_mylocation_type && !controller.getWaypoints().isEmpty()) {
            Coordinate point = new Coordinate(((MissionWaypoint) controller.getWaypoints().get(keyForIndex(controller.getWaypoints().size()))).getLatitude(), ((MissionWaypoint) controller.getWaypoints().get(keyForIndex(controller.getWaypoints().size()))).getLongitude());
            mapManager.camera2Position("LongClick", point, false);
        }
        return true;
    }

    public final void updateWaypointIndex(int idx) {
        // currentIndex comes from the config's index, not from idx. The counter then reads, for
        // example, "3/7" for waypoint 3 of 7.
        currentIndex = getMissionConfig().startIndex;
        countText.setText(currentPoint + "/" + getWaypointMap().size());
        // When the aircraft is not flying, it takes off first and the stick command is posted from
        // the reply. When flying (a run resumed in the air), the index goes directly to
        // VirtualStickManager and the controller, which hears of the start as after a take-off.
        if (!isFlightActive()) {
            FlightControllerBridge.INSTANCE.startTakeoff(error -> postStickCommandIfNoResult(idx, error));
        } else {
            VirtualStickManager.getInstance().setCurrentWaypoint(idx);
            controller.setCurrentIndex(idx);
            controller.onMissionStarted(idx);
        }

    }

    /**
     * arg1 carries the drawable resource for the fifth button. All other message codes are left
     * unhandled by returning false.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 123) {
            return false;
        }
        fifthButton.setImageResource(message.arg1);
        return true;
    }

    /**
     * Each click moves locateMode through 1, 2, 3: aircraft, then last waypoint, then the user's
     * own location. A case whose target is unavailable falls through to the next one. If none
     * applies, or locateMode holds any other value, the mode resets to 1 and a
     * "goto_person_location" intent is dispatched.
     */
    public void onMyLocationClick(View view) {
        if (view.getId() == com.rainbow.drone.R.id.waypoint_btn_mylocation_type) {
            switch (this.locateMode) {
                case 1:
                    if (this.aircraftLocation != null && !Double.isNaN(this.aircraftLocation.getLatitude())) {
                        Coordinate gpsPoint = GeoUtils.toAmapLatLng(activity, this.aircraftLocation, "CoordinateConverter.CoordType.GPS");
                        this.mapManager.camera2Position("AircraftGpsLatLng", gpsPoint, false);
                        this.locateMode = 2;
                        return;
                    }
                case 2:
                    if (!controller.getWaypoints().isEmpty()) {
                        Coordinate point = new Coordinate(((MissionWaypoint) controller.getWaypoints().get(keyForIndex(controller.getWaypoints().size()))).getLatitude(), ((MissionWaypoint) controller.getWaypoints().get(keyForIndex(controller.getWaypoints().size()))).getLongitude());
                        this.mapManager.camera2Position("LongClick", point, false);
                        this.locateMode = 3;
                        return;
                    }
                case 3:
                    if (this.mapManager.getPersonLocation() != null) {
                        this.mapManager.camera2Position("LongClick", new Coordinate(this.mapManager.getPersonLocation().getLatitude(), this.mapManager.getPersonLocation().getLongitude()), false);
                        this.locateMode = 1;
                        return;
                    }
            }
            // For example, mode 1 with no aircraft position and no waypoints, but with a known
            // person location, centers on the person and stays at 1.
            this.locateMode = 1;
            if (this.modeHost != null) {
                this.modeHost.dispatchIntent(new Intent("goto_person_location"), null, null);
            }
        }
    }

    /**
     * Skipped when the controller is a SpecialWayPointMode or the GPS check fails. A long route
     * creates the mode state first. The record loads directly when the mission is saved and a
     * loaded mission exists, or for any cloud task, because the && binds tighter than the ||.
     * Otherwise it loads after the save dialog.
     */
    public void switchFlightRecord(AreaPlanFlightRecord record) {
        if (controller instanceof LandPatchMode) {
            return;
        }
        if (!checkGpsSignal()) {
            return;
        }
        if (hasLongRoute()) {
            createModeState();
        }
        if (isMissionSaved() && loadedMission != null || isCloudTask()) {
            controller.toggleFlight(record);
        } else {
            showSaveDialog(BaseMode.SaveDialogType.TaskChange, new Callback2<Void>() {
                @Override
                public Void invoke() {
                    controller.toggleFlight(record);
                    return null;
                }
            });
        }
    }

    /** More waypoints than one upload takes (99): the route is flown in parts. */
    public final boolean hasLongRoute() {
        return getWaypointMap().size() > 99;
    }

    /** True when the plan on the map is the one last saved or loaded. */
    public final boolean isMissionSaved() {
        return !isMissionChanged();
    }

    /**
     * Rebuilds the current mission from the controller, including its snapshot path. When a loaded
     * mission exists, a type-specific comparator decides whether anything changed. Without one,
     * the mission counts as changed whenever it has content: area vertices, a valid surround
     * location or waypoints. A failed cast reports no change.
     */
    public final boolean isMissionChanged() {
        boolean changed;
        LocalMissionManager.MissionType type = controller.getMissionType();
        String snapshotPath = saveMissionCover(type, controller.getMissionName(), snapshotBitmap, isCloudTask());
        BaseCommonMission mission = controller.buildBaseMission(controller.getMissionName(), snapshotPath);
        try {
            if (this.loadedMission != null && mission != null) {
                switch (type) {
                    case LINEAR_AREA_MISSION:
                        changed = new LinearAreaMissionChecker().hasChanges((LinearAreaMission) this.loadedMission, (RainbowLinearAreaMission) mission);
                        break;

                    case WAYPOINT_MISSION:
                        MissionComparator waypointMissionDiffer = new MissionComparator();
                        changed = waypointMissionDiffer.missionDiffers((WaypointMission) this.loadedMission, (RainbowWaypointMission) mission);
                        break;
                    case OBLIQUE_MISSION:
                        changed = new ObliqueMissionComparator().isObliquePlanChanged((AreaPlanMission) this.loadedMission, (RainbowObliqueMission) mission);
                        break;

                    case AREA_PLAN_MISSION:
                    case CROSS_OBLIQUE_MISSION:
                        changed = new AreaMissionComparator().isAnyChanged((AreaPlanMission) this.loadedMission, (RainbowAreaPlanMission) mission);
                        break;
                    case SURROUND_MISSION:
                        changed = new SurroundMissionDiffer().differsFrom((SurroundMission) this.loadedMission, (RainbowSurroundMission) mission);
                        break;
                    default:
                        changed = false;
                        break;
                }
                return changed;
            }
            if (mission != null) {
                MissionMatcher missionMatcher = new MissionMatcher();
                switch (this.controller.getMissionType()) {
                    case OBLIQUE_MISSION:
                    case AREA_PLAN_MISSION:
                    case CROSS_OBLIQUE_MISSION:
                    case LINEAR_AREA_MISSION:
                        return missionMatcher.hasAreaVertices((RainbowAreaPlanMission) mission);
                    case SURROUND_MISSION:
                        return missionMatcher.hasValidLocation((RainbowSurroundMission) mission);
                    case WAYPOINT_MISSION:
                        return missionMatcher.hasWaypoints((RainbowWaypointMission) mission);
                    default:
                        return false;
                }
            }
            return false;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void showStartTip() {
        // The tip needs a connected product and at least 3 waypoints. It is shown on the fifth
        // button after 500 ms.
        if (ProductManager.INSTANCE.isConnected() && this.waypointMap.size() >= 3) {
            showShowcaseDelayed(this.fifthButton, com.rainbow.drone.R.string.waypoint_start_tip_title, com.rainbow.drone.R.string.waypoint_start_tip_text, "aedf8dd55aeacce59f6c9a60f09958532c3b60de8d63dc3d875616df815ef35b8a00e6f6b5ac1fe6", 500, null);
        }
    }

    /**
     * The base hide runs first. The open marker dialog and the oblique route picker are then
     * dismissed, the container is hidden and visible is cleared before the remaining dialogs and
     * the draw view are reset.
     */
    @Override
    public void hide() {
        super.hide();
        if (this.wayPointDialog != null) {
            this.wayPointDialog.dismissDialog();
        }
        if (this.linePicker != null) {
            this.linePicker.dismiss();
        }
        this.container.setVisibility(View.GONE);
        super.visible = false;
        releaseDialogs();
        resetDrawView();
    }

    /**
     * Readiness to save is the same check as isRecordable.
     */
    public boolean isReadyToSave() {
        return isRecordable();
    }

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
                hideMenusExcept(mapTypeMenu);
                currentState = mapTypeMenu.getVisibility();
                mapTypeMenu.setVisibility(currentState == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            default:
                break;
        }
        // The intent is dropped if no host is attached; the menu is still updated below.
        DroneActionHandler host = modeHost;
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
        return canStartMission();
    }

    public void onSettingChanged(int changeId) {

    }

    public final void setTitleText(int resId) {
        messageText.setText(activity.getResources().getString(resId));
    }

    @Override
    public void onCleared() {
        releaseDialogs();
        resetMap();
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
            SessionManager.startLogin(activity);
        } else {
            HelpSettingFragment.openUrlSafely(activity, DroneApp.buildRoutePlanUrl(getMissionFileName(), target));
        }
    }

    public void validateRoute() {
        importPendingFile();
    }

    public final void stopMission() {
        controller.updateUi();
    }

    /**
     * With curved paths, the curve around the changed point is rebuilt from the point and its two
     * neighbours and stored under "waypoint_curvepath" plus the key. Nothing is drawn for index 1,
     * or for an index that is not below the map size.
     */
    public void redrawCurveAt(String key) {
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

    /**
     * The route from waypoint index on as a virtual stick flies it on curved paths: every inner
     * waypoint gives way to the points of its curve, which keep its number as original index.
     * Keys run from 1 again.
     */
    public Map<String, MissionWaypoint> rebuildCurvedRoute(int index) {
        Map<String, MissionWaypoint> points = getWaypointMap();
        Map<String, MissionWaypoint> route = new LinkedHashMap<>();
        for (int i = Math.max(index, 1); i <= points.size(); i++) {
            MissionWaypoint point = points.get(keyForIndex(i));
            DrawPathView.PathPoint[] curve = i > 1 && i < points.size() ? WaypointPathCalculator.INSTANCE.buildCurvePoints(mapManager,
                    point, points.get(keyForIndex(i - 1)), points.get(keyForIndex(i + 1)), true) : null;
            MissionWaypoint[] curvePoints = curve == null ? new MissionWaypoint[]{point} : WaypointPathCalculator.INSTANCE.toWaypoints(mapManager, point, curve);
            for (MissionWaypoint curvePoint : curvePoints) {
                if (curvePoint == null) continue;
                curvePoint.setOriginalIndex(i);
                route.put(keyForIndex(route.size() + 1), curvePoint);
            }
        }
        return route;
    }

    /** A KML coordinate (WGS84) on this map: converted when convert is set, else as it is. */
    public Coordinate convertCoordinate(Coordinate point, boolean convert) {
        return convert ? GeoUtils.toAmapLatLng(activity, point, "CoordinateConverter.CoordType.GPS") : point;
    }

    /** Moves the map to the waypoint and keeps it as the last one; with edit its dialog opens. */
    public void focusWaypoint(String key, int index, boolean edit) {
        lastWaypointIndex = index;
        moveCameraToMarker(waypointMap.get(key).getCoordinate());
        if (edit) showMarkerEditDialog(key);
    }

    /** The altitude of a point added at the aircraft (FlyAddPoint): the aircraft's own, in meters. */
    public int getDefaultAltitude() {
        return (int) altitude;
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
        resetMap();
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
     * Skipped while a guide from the showcase helper is showing, so the two never overlap. The tip
     * points at the mission-setting button.
     */
    public void showMissionSettingTip(View v) {
        if (showcaseHelper.getShowcaseView() == null || !showcaseHelper.getShowcaseView().isShowing()) {
            showTooltip(container.findViewById(R.id.waypoint_mission_setting), activity.getResources().getString(R.string.mission_setting_tip_text), 4, 0);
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
        focusPointMap.clear();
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
                if (point.isNeedAutoMatch()) {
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
                        point.setCameraIndex(KeyBuilder.parseIndex(minPoint.getTitle()));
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
                    CameraFocusPoint cp = getCameraFocusPoint(point.getCameraIndex());
                    if (cp != null && point.getWaypoint() != null) {
                        float dis = MapGeoHelper.computeDistance(point.getCoordinate(), cp.toLocationPoint());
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

    /**
     * Turns the waypoint towards its camera focus point; a focus point under the waypoint (less
     * than 1 m away) keeps the heading of the leg from the previous waypoint.
     *
     * @return whether the heading changed by at least 2 degrees
     */
    public final boolean computeCurveTurn(float distance, Waypoint2 last, Waypoint2 current, CameraFocusPoint focus) {
        Coordinate from = new Coordinate(current.location.getLatitude(), current.location.getLongitude());
        Coordinate to = focus.toLocationPoint();
        if (distance < 1.0F) {
            if (last == null) {
                return false;
            }
            to = from;
            from = new Coordinate(last.location.getLatitude(), last.location.getLongitude());
        }
        int heading = (int) Math.round(VirtualStickManager.getInstance().signedBearingBetweenCoordinates(from, to));
        boolean changed = !(VirtualStickManager.angleDifference((float) current.waypointIndex, (float) heading) < 2.0F);
        current.waypointIndex = heading;
        return changed;
    }

    @Override
    public void openMediaManager() {
        // Land-patch routes open the media manager with the mission id taken from the controller's
        // settings, which this branch requires to be `KmlImportSettings`; other route modes use
        // the base behaviour. For land patch, builds other than the free one also send
        // "enter_vr_mode".
        if (routeMode == RouteMode.LandPatch) {
            Intent mediaManager = new Intent(activity, RainbowMediaManagerActivity.class);
            KmlImportSettings mapSettings = (KmlImportSettings) controller.getWaypointMissionData();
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
        SignatureVerifier.verify(activity, "create_task");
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
                promptSaveMission(BaseMode.SaveDialogType.CreateTask);
                return;
            case R.id.import_shp:
                onShapeImport();
                return;
            case R.id.btn_waypoint_type:
                hideMenusExcept(leftPanel);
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

    /** Tells the views that depend on the route kind which kind is chosen now. */
    public final void updateRouteModeViews() {
        if (wayPointFlightDialog != null) {
            wayPointFlightDialog.setCurrentRouteMode(routeMode);
        }
    }

    /** Opens the panel of stored KML files for the current route kind. */
    public final void showWayPointDialog() {
        releaseDialogs();
        if (wayPointFlightDialog == null) {
            (wayPointFlightDialog = new KmlImportPanel(activity)).setRootView(rootLayout);
            wayPointFlightDialog.loadContent();
            wayPointFlightDialog.setCallback(this);
        }
        wayPointFlightDialog.setCurrentRouteMode(routeMode);
        wayPointFlightDialog.show2();
    }

    /** The SHP button and the mission list's SHP entry open the panel of stored shapefiles. */
    @Override
    public final void onShapeImport() {
        releaseDialogs();
        if (kmlImportDialog == null) {
            (kmlImportDialog = new KmlImportDialog2(activity)).setRootView(rootLayout);
            kmlImportDialog.loadContent();
            kmlImportDialog.setCallback(this);
        }
        kmlImportDialog.setCurrentRouteMode(routeMode);
        kmlImportDialog.show2();
    }

    /** A stored mission tapped in the KML or SHP library goes to the current route kind as a picked KML does. */
    @Override
    public void onMissionClick(DeviceInfo mission, boolean coordinateConversion) {
        if (kmlImportDialog != null) {
            kmlImportDialog.hidePanel();
        }
        if (wayPointFlightDialog != null) {
            wayPointFlightDialog.hidePanel();
        }
        controller.onKmlImported(mission.getSettings(), coordinateConversion);
    }

    /** The library's import button opens the picker: of KML and KMZ files, or in the SHP library of a shapefile's .shp, .shx and .dbf. */
    @Override
    public void onImportClick() {
        if (kmlImportDialog == null || !kmlImportDialog.attached) {
            onImportKml();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, SHP_REQUEST_CODE);
    }

    /**
     * The picked .shp, .shx and .dbf are copied into the SHP library's folder of the shapefile's name, where
     * KmlFileAdapter reads them, and its shapes are kept beside them as missions (saveShp), by which the
     * library lists it. A set that can't be read is refused.
     */
    public void handleShapefileResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != SHP_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; data.getClipData() != null && i < data.getClipData().getItemCount(); i++) {
            uris.add(data.getClipData().getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        Map<String, File> parts = new HashMap<>();
        String name = null;
        try {
            for (Uri uri : uris) {
                String fileName = new File(KmzReader.resolveName(activity, uri)).getName();
                name = fileName.substring(0, fileName.lastIndexOf('.'));
                File file = new File(LocalShpManager.INSTANCE.getFileSavePath(name), fileName);
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                parts.put(fileName.substring(fileName.lastIndexOf('.')).toLowerCase(), file);
            }
            List<KmlDocument> shapes = new ArrayList<>();
            for (DeviceInfo shape : new ParsingShpManager().parsingShpToMission(parts.get(".shx"), parts.get(".dbf"), parts.get(".shp"))) {
                shape.getSettings().setName(shape.getModel());
                shapes.add(shape.getSettings());
            }
            LocalShpManager.INSTANCE.saveShp(LocalKmlManager.INSTANCE.buildRainbowKmlFile(shapes, name))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> kmlImportDialog.resetAdapter(), Throwable::printStackTrace);
        } catch (Exception e) {
            e.printStackTrace();
            showResourceToast(activity, R.string.parsing_failed);
        }
    }

    /** A whole library file imported: the polygons of each of its missions drawn in the chosen style. */
    @Override
    public void onImportConfirmed(KmlImportSettings settings, DeviceInfo2 file, boolean coordinateConversion, boolean blend,
                                  int strokeWidth, int fillColor, int strokeColor, int completeFillColor) {
        wayPointFlightDialog.hidePanel();
        if (controller instanceof LandPatchMode) {
            // The file becomes the land patch mission's KML: copied next to the missions, its fields drawn as patches.
            landPatchConfig.setName(file.getModel());
            landPatchConfig.setKmlPath(file.getModel());
            loadKmlMission();
            drawLandPatches(landPatchConfig, LocalKmlManager.INSTANCE.getKmlDirectory(), true);
            return;
        }
        for (DeviceInfo mission : file.getItems()) {
            mapManager.drawKmlPolygons(mission.getSettings().getStyles(), fillColor, strokeColor, strokeWidth);
        }
    }

    /** The panel keeps the positions in its own preferences before calling; nothing more is kept here. */
    @Override
    public void saveImportSettings(DeviceInfo2 file, boolean coordinateConversion, int strokeWidthPosition, int fillPosition,
                                   int strokePosition, int completeFillPosition, int transparencyPosition) {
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
                handler.post(() -> redrawKmlPolygon(settings, areaPlan, zoomLevel));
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
        polygon.setName(areaPlan);
        mapManager.drawKmlPolygon(polygon, wayPointFlightDialog.getRouteColor(zoomLevel, true), wayPointFlightDialog.getRouteColor(settings.getColorIndex(), false), settings.getStrokeWidth());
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
                openHelpOrCloud("");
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
                openLocalMissions();
                return;
            case R.id.waypoint_btn_save:
                // The map snapshot is requested before the save dialog, so the saved task can use
                // the image.
                mapManager.getSnapshotByMap();
                promptSaveMission(BaseMode.SaveDialogType.SaveTask);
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
            ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.connect_warn, 1);
            return;
        }
        if (FlyZoneChecker.INSTANCE.isInFlyZone(location)) {
            showNoFlyWarning();
            return;
        }
        controller.onMapClick(location);
    }

    /** The first tap without a controller warns; later taps are let through. */
    public final boolean isConnectionWarned() {
        boolean warned = connectionWarned;
        connectionWarned = true;
        return warned;
    }

    public final void showNoFlyWarning() {
        showResourceToast(activity, R.string.nofly_zone_disable_add_waypoint);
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
            ShowcaseHelper.getInstance().showHelp(activity);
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
    public void onTypeChanged(LocalMissionManager.MissionType missionType) {
        setRouteMode(WaypointMissionUtils.toRouteMode(missionType));
        controller.setMissionName("");
        if (missionType == LocalMissionManager.MissionType.LAND_PATCH_MISSION) {
            showLandPatchTips();
        } else {
            promptSaveMission(BaseMode.SaveDialogType.CreateTask);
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
        showMissionOpenDialog(new ArrayList<>(), LocalMissionManager.MissionType.WAYPOINT_MISSION, MissionOpenDialog.CurrentInterface.Kmz);
        MissionOpenDialog dialog = missionOpenDialog;
        if (dialog != null) {
            dialog.replaceKmz(uri, name);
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

    /*
     * Runs the waypoint-planning screen on the map: users add waypoints and camera focus points as
     * numbered markers, import KML or JSON routes, and the screen keeps headings and camera angles
     * consistent as points change. Points live in waypointMap and cameraFocusPoints, keyed by
     * keyForIndex and keyForIndexCloud, with 1-based consecutive numbers, so adding and removing shift
     * keys to keep them dense. A route-mode controller built by createModeState receives mission-name,
     * waypoint and execution calls. Imports follow openKmlUri, then importWithOverwriteCheck,
     * importFile and importJsonOrKml, sharing the stream held in pendingInputStream. UI updates from
     * other threads go through mainHandler.
     */

    /**
     * Adds a new waypoint to the map at the given coordinate.
     */
    public final void addWaypoint(Coordinate latLng, int speed, float standardRouteHeading) {
        // Keys are 1-based, so the new point takes size+1 and oldKey names the current last point,
        // which is passed with the new key to notifyTwoMessages.
        final String key = keyForIndex(waypointMap.size() + 1);
        String oldKey = keyForIndex(waypointMap.size());
        // Altitude is getDefaultAltitude in FlyAddPoint mode; otherwise it is the stored altitude
        // setting, which defaults to 40.
        Waypoint2 missionWayPoint = new Waypoint2(latLng.getLatitude(), latLng.getLongitude(),
                mapMode == BaseWayPointMode.MapMode.FlyAddPoint ? altitude
                        : SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40.0F));
        MissionWaypoint missionWayPointItem = new MissionWaypoint(missionWayPoint, false, waypointMap.size() + 1);
        // The speed argument is stored in the waypoint's waypointIndex field, and
        // standardRouteHeading is stored in its speed field.
        missionWayPointItem.getWaypoint().waypointIndex = speed;
        missionWayPointItem.getWaypoint().speed = standardRouteHeading;
        // Without a handler the method returns before anything is stored, so the map, markers and
        // analytics stay untouched.
        if (this.mainHandler == null) return;
        waypointMap.put(key, missionWayPointItem);
        mainHandler.post(() -> notifyTwoMessages(oldKey, key));
        // With three or more points, the curve is built for the point before the new one, using
        // its neighbours. Adding point 3 builds the curve for key 2 from keys 1 and 3.
        if (waypointMap.size() >= 3) {
            if (missionConfig.flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                String currentKey = keyForIndex(waypointMap.size() - 1);
                String beforeKey = keyForIndex(waypointMap.size() - 2);
                String afterKey = keyForIndex(waypointMap.size());
                DrawPathView.PathPoint[] arr = WaypointPathCalculator.INSTANCE.buildCurvePoints(mapManager, waypointMap.get(currentKey), waypointMap.get(beforeKey), waypointMap.get(afterKey), true);
                mapManager.addPath( "waypoint_curvepath" + currentKey,arr);
            }
        }
        // The altitude on the marker is truncated to an int before any unit conversion, so the
        // label shows a whole number. In imperial units 40 m is converted to feet and truncated
        // again.
        int alt = mapMode == BaseWayPointMode.MapMode.FlyAddPoint ? (int) altitude : (int) SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40.0F);
        if (UnitConverter.INSTANCE.isImperial()) {
            alt = (int) UnitConverter.INSTANCE.metersToFeet(alt);
        }
        // The last argument passes the waypointIndex value set above to the marker.
        mapManager.addMarker(
                key,
                latLng,
                markerIconProvider.createNumberBitmap(String.valueOf(missionWayPointItem.getIndex()),
                        activity,
                        "way_point_drawable",
                        String.valueOf(alt)),
                missionWayPointItem.getWaypoint().waypointIndex);
        WaypointEventReporter.report("add_waypoint");
        Analytics.INSTANCE.logEvent("Add waypoint", null);
    }

    /**
     * Adds a new camera point to the map at the given coordinate.
     */
    public final void addCameraPoint(Coordinate latLng) {
        // Camera point keys come from a separate key scheme, numbered from size+1, so the first
        // camera point is 1.
        final String key = keyForIndexCloud(cameraFocusPoints.size() + 1);
        // The first camera point switches pitch from disabled to interpolation; a pitch mode that
        // is already enabled is left alone.
        if (missionConfig.pitchMode == WaypointMissionPitchMode.PITCH_DISABLE_MODE) {
            missionConfig.pitchMode = WaypointMissionPitchMode.PITCH_INTERPOLATION_MODE;
        }
        // The marker is drawn before the point is put in the map, so size()+1 here gives the same
        // number as the key.
        mapManager.addMarker(
                key,
                latLng,
                markerIconProvider.createNumberBitmap(String.valueOf(cameraFocusPoints.size() + 1),
                        activity,
                        "camera_point_drawable"),
                0);

        cameraFocusPoints.put(key, CameraFocusPoint.ofLatLng(new LatLng(latLng.getLatitude(), latLng.getLongitude()), key));
        if (this.mainHandler != null) {
            mainHandler.post(() -> resumeWithEmptyMessage());
        }
        WaypointEventReporter.report("add_interest");
        Analytics.INSTANCE.logEvent("Add camera point", null);
    }

    public void moveCameraToWaypoint(String key) {
        // Unknown keys and waypoints without a coordinate are ignored, so the camera does not
        // move.
        MissionWaypoint missionWayPointItem = waypointMap.get(key);

        if (missionWayPointItem != null) {
            Coordinate latLng = missionWayPointItem.getCoordinate();
            if (latLng != null) {
                mapManager.camera2Position(key, latLng, false);
            }
        }
    }

    @Override
    public void focusCameraPoint(String pointKey) {
        if (TextUtils.isEmpty(pointKey) || cameraFocusPoints == null || mapManager == null) {
            return;
        }
        CameraFocusPoint point = cameraFocusPoints.get(pointKey);
        if (point != null && point.latLng != null) {
            // The stored LatLng is copied into a Coordinate because camera2Position takes that
            // type.
            Coordinate latLng = new Coordinate(point.latLng.latitude, point.latLng.longitude);
            mapManager.camera2Position(pointKey, latLng, false);
        }
    }

    @Override
    public void onRemoved(String key) {
        if (TextUtils.isEmpty(key) || cameraFocusPoints == null || mapManager == null) {
            return;
        }
        // Keys whose parsed index is 0 or less, or that are not camera points, are ignored.
        int cameraIndex = KeyBuilder.parseIndex(key);
        if (cameraIndex <= 0 || !cameraFocusPoints.containsKey(key)) {
            return;
        }
        if (waypointMap != null) {
            // Waypoints aimed at the removed camera point are flagged as removed. Those aimed at
            // higher numbers move down by one so they still point at the same camera point after
            // the renumbering below.
            for (MissionWaypoint pointItem : waypointMap.values()) {
                if (pointItem.getCameraIndex() == cameraIndex) {
                    pointItem.setCameraPoint(null);
                } else if (pointItem.getCameraIndex() > cameraIndex) {
                    pointItem.setCameraIndex(pointItem.getCameraIndex() - 1);
                }
            }
        }
        // Each entry at or above the removed index takes the point from the next index, renamed to
        // its own key. Removing 2 of 1,2,3 moves point 3 into key 2; key 3 finds no key 4 and is
        // left unchanged.
        for (Map.Entry<String, CameraFocusPoint> e : cameraFocusPoints.entrySet()) {
            int oldIndex = KeyBuilder.parseIndex(e.getKey());
            if (oldIndex >= cameraIndex) {
                CameraFocusPoint next = cameraFocusPoints.get(keyForIndexCloud(oldIndex + 1));
                if (next != null) {
                    next.setTitle(e.getKey());
                    cameraFocusPoints.put(e.getKey(), next);
                }
            }
        }
        //删除最后一个相机点
        cameraFocusPoints.remove(keyForIndexCloud(cameraFocusPoints.size()));
        // Only the marker under the removed key is removed here, before the routes are redrawn.
        mapManager.removeMarker(key);
        recalculateRoutes(true, "");
        if (cameraPointDialog != null) {
            cameraPointDialog.dismiss();
        }

        // With no camera points left, pitch is disabled, heading goes back to AUTO, and the last
        // waypoint's waypointIndex is zeroed, then redrawn.
        if (cameraFocusPoints.size() <= 0) {
            missionConfig.pitchMode = WaypointMissionPitchMode.PITCH_DISABLE_MODE;
            missionConfig.headingMode = RainbowWaypointMissionHeadingMode.AUTO;
            if (waypointMap != null && waypointMap.size() > 0) {
                String lastKey = keyForIndex(waypointMap.size());
                MissionWaypoint pointItem = waypointMap.get(lastKey);
                if (pointItem != null && pointItem.getWaypoint() != null) {
                    pointItem.getWaypoint().waypointIndex = 0;
                    recalculateRoutes(true, "");
                    refreshMarker(lastKey);
                }
            }
        } else {
            // The dialog reopens on the same key when a later point moved into it; when the last
            // point was removed, it opens on the point just before.
            String targetKey;
            CameraFocusPoint focus = cameraFocusPoints.get(key);
            if (focus != null) {
                targetKey = key;
            } else {
                targetKey = keyForIndexCloud(KeyBuilder.parseIndex(key) - 1);
            }
            showCameraPointDialog(targetKey);
        }
    }

    public final void updateCameraPointPitch(MissionWaypoint point, CameraFocusPoint focus) {
        // The pitch angle comes from the ground distance and the height difference between the
        // waypoint's heading field and the focus altitude. For 100 m distance and a 100 m
        // difference, atan(1) is 45°, minus 90 gives -45°. When the waypoint is not higher, pitch
        // stays 0. The result is stored in the waypoint's speed field.
        float distance = MapGeoHelper.computeDistance(point.getCoordinate(), focus.toLocationPoint());
        float pitch = 0f;
        if (point.getWaypoint().heading > focus.altitude) {
            pitch = (float) (Math.toDegrees(Math.atan(distance / (point.getWaypoint().heading - focus.getAltitude()))) - 90);
        }
        point.getWaypoint().speed = pitch;
    }

    public final void updateCameraPointHeading(MissionWaypoint point, CameraFocusPoint focus) {
        float distance = MapGeoHelper.computeDistance(point.getCoordinate(), focus.toLocationPoint());
        // The previous waypoint is found by number-1; for waypoint 1 there is none, and null is
        // passed to computeCurveTurn.
        MissionWaypoint prev = waypointMap.get(keyForIndex(point.getIndex() - 1));
        computeCurveTurn(distance, prev != null ? prev.getWaypoint() : null, point.getWaypoint(), focus);
    }

    /**
     * Points the waypoint towards the next one.
     *
     * @return whether the heading changed by at least 2 degrees
     */
    public final boolean updateHeading(MissionWaypoint waypoint, MissionWaypoint nextWaypoint) {
        Coordinate currPoint = waypoint.getCoordinate();
        Coordinate nextCurrPoint = nextWaypoint.getCoordinate();
        // The east-west part of the distance is measured from a point with the next latitude and
        // the current longitude. Its ratio to the full distance gives the angle from north: due
        // north gives asin(0)=0, due east gives asin(1)=90.
        double distance = (double) MapGeoHelper.computeDistance(currPoint, nextCurrPoint);
        double verticalDistance = (double) MapGeoHelper.computeDistance(new Coordinate(nextCurrPoint.getLatitude(), currPoint.getLongitude()), nextCurrPoint);
        int heading = (int) Math.toDegrees(Math.asin(verticalDistance / distance));
        // The quadrant is fixed from the signs of the coordinate differences. West-of-north is
        // negated, so 45 becomes -45. South-west subtracts 180, so 45 becomes -135. South-east
        // becomes 180 minus the angle, so 45 becomes 135.
        if ((double) (nextCurrPoint.getLongitude() - currPoint.getLongitude()) < 0.0D && (double) (nextCurrPoint.getLatitude() - currPoint.getLatitude()) >= 0.0D) {
            heading = -heading;
        }

        if ((double) (nextCurrPoint.getLongitude() - currPoint.getLongitude()) < 0.0D && (double) (nextCurrPoint.getLatitude() - currPoint.getLatitude()) <= 0.0D) {
            heading -= 180;
        }

        if ((double) (nextCurrPoint.getLongitude() - currPoint.getLongitude()) >= 0.0D && (double) (nextCurrPoint.getLatitude() - currPoint.getLatitude()) < 0.0D) {
            heading = 180 - heading;
        }
        // The change is compared against the old waypointIndex before it is overwritten. A move
        // from 10° to 11° reports false.
        boolean hasChanged = !(VirtualStickManager.angleDifference((float) waypoint.getWaypoint().waypointIndex, (float) heading) < 2.0F);
        waypoint.getWaypoint().waypointIndex = heading;
        return hasChanged;
    }

    @Override
    public void show() {
        // The superclass runs first so that its setup is done before this mode picks which layout
        // to show.
        super.show();

        enabled = false;

        updateMapTypeLayout();

        if (getRainbowMode() == RainbowMode.WAY_POINT) {
            container.setVisibility(View.GONE);

            // The controller has to exist before the route-mode visibility and the dialog are
            // applied, since later calls go through it.
            createModeState();
            applyRouteModeVisibility(routeMode);
            showRouteModeDialog(null);
        } else {
            container.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            showDefaultButtons();
            super.modeVisible = true;
            setGoHomeAction();
        }
    }

    public final void createModeState() {
        // routeMode must be non-null, because switching on a null enum throws
        // NullPointerException. Modes with no case leave the previous controller in place.
        switch (routeMode) {
            case WayPoint:
                controller = new WayPointExecutor(null);
                break;
            case AreaPlan:
                controller = new AreaPlanMode2(null);
                break;
            case Oblique:
                controller = new AreaPlanMode(null);
                break;
            case Surround:
                controller = new SurroundMode(null);
                break;
            case OrbitOblique:
                controller = new OrbitObliqueMode(null);
                break;
            case Facade:
                controller = new FacadeMode(null);
                break;
            case CrossOblique:
                controller = new CrossObliqueMode(null);
                break;
            case LandPatch:
                controller = new LandPatchMode(null);
                break;
            case LinearArea:
                controller = new LinearAreaMode(null);
                break;
            case LinearOrbitOblique:
                controller = new LinearOrbitObliqueMode(null);
                break;
            case WebWaypoint:
                controller = new CloudAreaPlanMode(null);
                break;
        }
    }

    public float adjustAltitude(float altitude) {
        // The altitude is clamped to the primary controller's limits; with limits 0–500, 600
        // becomes 500. The minimum is checked last, so it wins if the limits cross. Without a
        // controller the value is returned unchanged.
        if (ConnectionMonitor.getInstance().getPrimaryController() != null) {
            float maxAlt = ConnectionMonitor.getInstance().getPrimaryController().getMax().floatValue();
            float minAlt = ConnectionMonitor.getInstance().getPrimaryController().getMin().floatValue();
            if (altitude > maxAlt) {
                altitude = maxAlt;
            }

            if (altitude < minAlt) {
                altitude = minAlt;
            }

            return altitude;
        }
        return altitude;
    }

    public final void saveMission() {
        // A LocalMission with time 0 is built from the controller's name and type. The detail
        // query runs on the io scheduler and its result is handled on the main thread.
        LocalMission homeRecord = new LocalMission(controller.getMissionName(), 0L, controller.getMissionType());
        missionManager.queryMissionDetail(homeRecord, controller.getMissionType(), isCloudTask())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> applyMissionInfo(d), error -> ignoreError(error));
    }

    public final void registerMapListener() {
        // Asks the mission manager to pause the mission and sends any error to handleErrorInfo.
        WaypointMissionManager.INSTANCE.pauseMission(error -> handleMissionStatus(error));
    }

    @Override
    public boolean checkGpsSignal() {
        // The controller is asked to check its waypoints only after the base GPS check passes.
        boolean canFly = super.checkGpsSignal();
        if (!canFly) {
            return false;
        }
        return controller.ensureWaypoints();
    }

    public final void openKmlUri(Uri uri, int action) throws IOException {
        // The stream is opened and stored before the name check, because importWithOverwriteCheck
        // reads it from the field rather than taking it as an argument.
        pendingInputStream = this.activity.getContentResolver().openInputStream(uri);
        DocumentFile documentFile = DocumentFile.fromSingleUri(this.activity, uri);
        String displayName = documentFile.getName();
        if (displayName != null && !displayName.isEmpty()) {
            importWithOverwriteCheck(uri, displayName, action);
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.kml_invalid_file_name), Toast.LENGTH_SHORT).show();
        }
    }

    public final void importWithOverwriteCheck(Uri uri, String fileName, int action) throws IOException {
        // The folder name is the file name up to its last dot: "route.kml" becomes "route". A
        // leading dot, as in ".kml", keeps the whole name.
        int dotIndex = fileName.lastIndexOf('.');
        String folderName = dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;

        if (LocalKmlManager.INSTANCE.isFolderExists(folderName)) {
            // When a folder with that name already exists, the user must confirm. The confirm
            // callback goes to importKmlFileOrReportError; the other callback goes to
            // closeStreamAndReset.
            new MaterialDialog.Builder(activity)
                    .title(R.string.kml_already_exists_title)
                    .content(R.string.kml_already_exists_message)
                    .positiveText(R.string.confirm)
                    .negativeText(dji.ux.R.string.cancel)
                    .onPositive((dialog, action1) -> importKmlFileOrReportError(uri, fileName, action, dialog, action1))
                    .onNegative((dialog, action1) -> closeKmlImport(dialog, action1))
                    .show();
        } else {
            importFile(uri, pendingInputStream, fileName, action);
        }
    }

    public final void importFile(Uri uri, InputStream stream, String fileName, int action) throws IOException {
        KmlParser parser = new KmlParser();
        // Large files are parsed asynchronously by URI, with the result going to
        // KmlImportCallback. The passed stream is then left unread.
        if (parser.isLargeFile(uri)) {
            parser.parseUriAsync(uri, new KmlImportCallback(this, action, uri, fileName));
        } else {
            importJsonOrKml(uri, stream, fileName, action);
        }
    }

    public final void importJsonOrKml(Uri uri, InputStream stream, String fileName, int action) throws IOException {
        // The \A delimiter makes the Scanner return the whole stream as one token; an empty stream
        // yields "".
        Scanner scanner = new Scanner(stream).useDelimiter("\\A");
        String content = scanner.hasNext() ? scanner.next() : "";
        stream.close();

        KmlParser parser = new KmlParser();
        System.currentTimeMillis();
        // The text is tried as KML first; only when that yields no markers is it treated as JSON.
        List markers = parser.parseText(content);

        if (!markers.isEmpty()) {
            // Action 0 imports straight away and offers a new-mission dialog unless the controller
            // is LandPatchMode. Other actions wait until a route mode is chosen in the dialog and
            // then import for that mode.
            if (action == 0) {
                importKmlMission(uri, markers, fileName);
                if (!(controller instanceof LandPatchMode))
                    promptSaveMission(BaseMode.SaveDialogType.CreateTask);
            } else {
                showRouteModeDialog(new Callback2<Void>() {
                    @Override
                    public Void invoke() {
                        WayPointMode.callImportKmlMission(WayPointMode.this, uri, markers, fileName);
                        return null;
                    }
                });
                Toast.makeText(activity, activity.getResources().getString(R.string.please_select_kml_import_mode), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The pending stream reference is cleared before the JSON branch, since the content
            // has already been read and the stream closed.
            pendingInputStream = null;
            try {
                JSONObject json = new JSONObject(content);
                LocalMissionManager.MissionType missionType = WaypointMissionUtils.parseMissionType(json);
                // getString throws JSONException when "name" is missing; that exception is caught
                // below, so nothing is saved and no toast is shown.
                String name = json.getString("name");
                // The saved JSON is marked with source "local" before it is stored.
                json.put("source", "local");
                if (missionType != null) {
                    missionManager.createMission(name != null ? name : "UNKNOWN", json.toString(), missionType, false, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(success -> onSaveMissionResult(name, missionType, success),
                                    error -> logSaveError(error));
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.parsing_failed), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void rebuildAreaPlanPoints(String prefix, Map<String, Coordinate> markerPointMap) {
        // Existing path points are cleared first, so the result holds only the midpoints built
        // here.
        getAreaMissionConfig().getPathPoints().clear();
        Map<Integer, Coordinate> pathPoints = new LinkedHashMap<>();

        for (Map.Entry<String, Coordinate> entry : markerPointMap.entrySet()) {
            // The index is every digit in the key, so "prefix 3" gives 3. A key with no digits
            // makes Integer.valueOf throw NumberFormatException.
            int currentIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
            Coordinate currentPoint = entry.getValue();
            // Keys must be numbered 0 to size-1 with no gaps: the last index is skipped, and every
            // other one needs its successor. With keys 0,1,2, midpoints are built for 0 (0–1) and
            // 1 (1–2).
            if (currentIndex == markerPointMap.size() - 1) {
                continue;
            }
            String nextKey = prefix + " " + (currentIndex + 1);
            Coordinate nextPoint = markerPointMap.get(nextKey);
            double midLat = (currentPoint.getLatitude() + nextPoint.getLatitude()) / 2.0;
            double midLon = (currentPoint.getLongitude() + nextPoint.getLongitude()) / 2.0;
            Coordinate midPoint = new Coordinate(midLat, midLon);

            // Each midpoint gets a marker named "new_area_plan_point" plus the index of its first
            // end, and is stored under that same index.
            Bitmap midIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_new_point);
            mapManager.addMarker("new_area_plan_point " + currentIndex, midPoint, midIcon, 0);
            pathPoints.put(currentIndex, midPoint);
        }

        getAreaMissionConfig().setPathPoints(pathPoints);
    }

    public final void refreshPathOrder() {
        final Map<String, MissionWaypoint> pathPoints = waypointMap;
        final Map<String, CameraFocusPoint> focusPoints = cameraFocusPoints;

        List<MissionWaypoint> waypointList = new LinkedList<>(pathPoints.values());
        List<CameraFocusPoint> focusList = new LinkedList<>(focusPoints.values());
        // focusPointMap is emptied before headings are recomputed.
        focusPointMap.clear();

        System.currentTimeMillis();

        // In AUTO mode each waypoint is turned toward the next in map order; the last one keeps
        // its heading.
        if (missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO) {
            for (MissionWaypoint waypoint : waypointList) {
                if (waypointList.size() > 1) {
                    int nextIndex = waypointList.indexOf(waypoint) + 1;
                    if (nextIndex < pathPoints.size()) {
                        updateHeading(waypoint, waypointList.get(nextIndex));
                    }
                }
            }
        } else {
            // carried over between waypoints when no earlier waypoint is found
            Waypoint2 prevWaypoint = null;
            for (MissionWaypoint waypoint : waypointList) {
                if (waypoint.isNeedAutoMatch()) {
                    // A minDistance of 0 means no candidate yet: the first focus point is taken as
                    // it is, and later ones replace it only if they are closer.
                    float minDistance = 0.0f;
                    CameraFocusPoint nearestFocus = null;
                    for (CameraFocusPoint focus : focusList) {
                        LatLng2 pos = waypoint.getWaypoint().location;
                        LatLng waypointLatLng = new LatLng(pos.getLatitude(), pos.getLongitude());
                        if (minDistance != 0.0f) {
                            float distance = MapGeoHelper.distanceMeters(waypointLatLng, focus.latLng);
                            if (distance < minDistance) {
                                minDistance = distance;
                                nearestFocus = focus;
                            }
                        } else {
                            minDistance = MapGeoHelper.distanceMeters(waypointLatLng, focus.latLng);
                            nearestFocus = focus;
                        }
                    }
                    if (waypointList.size() > 1) {
                        int prevIndex = waypointList.indexOf(waypoint) - 1;
                        if (prevIndex >= 0) {
                            prevWaypoint = waypointList.get(prevIndex).getWaypoint();
                        }
                    }
                    if (nearestFocus != null) {
                        // The camera index comes from the nearest focus point's title, so
                        // focus-mode waypoints are rebound each time this runs.
                        waypoint.setCameraIndex(KeyBuilder.parseIndex(nearestFocus.getTitle()));
                        computeCurveTurn(minDistance, prevWaypoint, waypoint.getWaypoint(), nearestFocus);
                    }
                    // The previous waypoint is cleared after each focus-mode waypoint, so it is
                    // not carried over.
                    prevWaypoint = null;
                } else {
                    // Waypoints not in focus mode use the camera index they already have; with no
                    // matching focus point, they are left unchanged.
                    CameraFocusPoint focus = getCameraFocusPoint(waypoint.getCameraIndex());
                    if (focus != null && waypoint.getWaypoint() != null) {
                        float distance = MapGeoHelper.computeDistance(waypoint.getCoordinate(), focus.toLocationPoint());
                        MissionWaypoint previous = this.waypointMap.get(keyForIndex(waypoint.getIndex() - 1));
                        if (previous != null) {
                            prevWaypoint = previous.getWaypoint();
                        }
                        computeCurveTurn(distance,
                                prevWaypoint,
                                waypoint.getWaypoint(),
                                focus);
                    }
                }
            }
        }

        // refreshPathOrderEnd runs in both heading branches, after every waypoint has been
        // updated.
        refreshAllMarkers();
    }

    public final void removeFlightPathLine() {
        this.mapManager.removeLine("flight_path");
    }

    public final boolean importPendingFile() {
        // Returns false only when no stream is pending; it returns true even if the import throws
        // IOException, which is printed and dropped.
        if (pendingInputStream == null) {
            return false;
        }
        try {
            // An empty file name is replaced with "UNKNOWN". Action 1 means the user will be asked
            // for a route mode before the import.
            String name = "".equals(fileName) ? "UNKNOWN" : fileName;
            importFile(pendingUri, pendingInputStream, name, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public final void sendHandlerMessage(@DrawableRes int iconRes) {
        // The message carries what=123 and the drawable id in arg1. It is dropped when there is no
        // handler.
        Message msg = Message.obtain();
        msg.what = 123;
        msg.arg1 = iconRes;
        if (this.mainHandler != null) {
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    public void uninit() {
        // The pending fly record is saved and the mission listener cleared before the map and
        // dialogs are torn down.
        saveFlyRecordIfPending();
        this.pendingRunnable = null;
        WaypointMissionManager.INSTANCE.clearListener();

        resetMap();
        releaseDialogs();
        // Each popup and dialog is dismissed and its reference set to null, so a second uninit
        // skips them.
        if (this.wayPointDialog != null) {
            wayPointDialog.dismiss();
            this.wayPointDialog = null;
        }

        if (this.cameraPointDialog != null) {
            cameraPointDialog.dismiss();
            this.cameraPointDialog = null;
        }

        if (this.drawPathDialog != null) {
            drawPathDialog.dismiss();
            this.drawPathDialog = null;
        }

        if (this.waypointView != null) {
            waypointView.dismiss();
            this.waypointView = null;
        }

        if (this.guideDialog != null) {
            guideDialog.dismiss();
            this.guideDialog = null;
        }

        if (this.tipDialog != null) {
            tipDialog.dismiss();
            this.tipDialog = null;
        }

        if (this.missionOpenDialog != null) {
            missionOpenDialog.dismiss();
            this.missionOpenDialog = null;
        }

        if (this.facadeDialog != null) {
            facadeDialog.dismiss();
            this.facadeDialog = null;
        }

        if (this.wayPointFlightDialog != null) {
            this.wayPointFlightDialog.dismiss();
            this.wayPointFlightDialog = null;
        }

        if (this.kmlImportDialog != null) {
            this.kmlImportDialog.dismiss();
            this.kmlImportDialog = null;
        }

        hideLayoutView();
        // The superclass uninit runs last, after this mode's views and dialogs are gone.
        super.uninit();
    }

    @Override
    public boolean isBusy() {
        // While a mission runs, the user sees a toast and callers are told the mode is busy.
        if (missionExecuting) {
            showResourceToast(activity, R.string.mission_executing);
            return true;
        }
        return false;
    }

    @Override
    public void setMissionExecuting(boolean missionExecuting) {
        super.setMissionExecuting(missionExecuting);
        // The new state is passed on to the controller so that its flight controls match.
        controller.setFlightEnabled(missionExecuting);
    }

    /**
     * Estimated time for the aircraft to turn towards the first waypoint.
     */
    public final float getHeadingOffset() {
        MissionWaypoint missionWayPointItem = getWaypointMap().get(keyForIndex(1));
        // Returns 0 when there is no first waypoint or no aircraft location.
        if (missionWayPointItem != null && missionWayPointItem.getWaypoint() != null && aircraftLocation != null) {
            // The aircraft's GPS location is converted into the map's coordinate system before the
            // distance to the first waypoint is measured.
            Coordinate aircraftPoint = GeoUtils.toAmapLatLng(AppContext.getContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
            float distance = (float) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(aircraftPoint, missionWayPointItem.getCoordinate());
            // The angleDifference between the distance value and aircraftHeading is divided by the
            // default speed to get a time.
            float remainingAngle = VirtualStickManager.angleDifference(distance, aircraftHeading);
            float remainingTime = remainingAngle / VirtualStickManager.getDefaultSpeed();
            // When the first waypoint has a camera point, a second term is added, using
            // angleDifference against the waypoint's waypointIndex.
            if (missionWayPointItem.getCameraIndex() != 0) {
                remainingAngle = VirtualStickManager.angleDifference(distance, (float) missionWayPointItem.getWaypoint().waypointIndex);
                remainingTime += remainingAngle / VirtualStickManager.getDefaultSpeed();
            }
            return remainingTime;
        }
        return 0.0F;
    }

    public final void setLabelVisible(final boolean visible) {
        // Views may only change on the main thread, so calls from other threads are posted to
        // mainHandler. If there is no handler, the change is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            labelView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (mainHandler != null) {
            mainHandler.post(() -> applyLabelVisible(visible));
        }
    }

    /*
     * Runs the waypoint planning and flight screen, with most of the logic in the inner
     * MissionListener, the controller that BaseWayPointMode calls. A saved mission is loaded into the
     * shared waypointMap and cameraFocusPoints maps, where waypoints are keyed by keyForIndex of their
     * 1-based index, and map markers are built from those maps. Map clicks, marker clicks and drags
     * then add, insert or move points and redraw the route. During flight, currentIndex, currentPoint,
     * flightCountView and the view fields track progress. onStart must set currentPoint before
     * addStartPointMarker, which looks the start waypoint up by that number.
     */

    /*
     * Plans drone missions on a map for two mission kinds: a linear orbit oblique area mission, whose
     * numbered vertices are edited on the map, and a plain waypoint mission. The inner
     * LinearOrbitObliqueMode edits the vertex map held in linearOrbitSettings, redraws markers, the
     * polygon and the generated flight line, and turns those settings into a JSON mission record. The
     * inner MissionListener works on the outer waypointMap, cameraFocusPoints and missionConfig: it
     * imports KML placemarks as waypoints, reloads saved missions and builds the mission object for
     * saving. Both share outer state such as lastWaypointIndex, the map layers and the main handler,
     * so a loaded mission is drawn first and its resume index is restored afterwards.
     *
     * Hosts the planning UI and acts as the callback target for mission, save, path-drawing and
     * progress events; the inner controllers reach its map layers and host activity through static
     * accessors that take this instance.
     */

    /**
     * Works on the outer WayPointMode's maps, config and views, reaching the outer instance
     * through static accessors that take WayPointMode.this.
     *
     * Waypoint mission listener/controller.
     */
    public class MissionListener implements BaseWayPointMode.WayPointController
    {
        /**
         * Set in onStart to the local wall-clock time as HH:mm:ss and passed to
         * FlightRecordManager by saveRecord; it stays null until onStart has run.
         */
        public String lastTimestamp;

        /**
         * Count of take-photo actions, taken when the mission starts; zero or less hides the photo
         * progress panel and stops updateProgress from writing.
         */
        public int progressTotal = 0;

        /**
         * Serializes the planned mission with Gson. When there are neither waypoints nor camera
         * points it returns an empty string, so callers must treat "" as "nothing to save".
         */
        public final String buildMissionJson(String assetId, String filePath)
        {
            String missionJson;
            if (cameraFocusPoints.size() == 0 && waypointMap.size() == 0)
            {
                missionJson = "";
            } else
            {
                RainbowWaypointMission mission = buildWaypointMission(assetId, filePath);
                missionJson = new Gson().toJson(mission, RainbowWaypointMission.class);
            }
            return missionJson;
        }

        /**
         * Replaces the whole plan with the given mission. resetMap runs first so markers and
         * points from the previous plan do not mix with the new ones.
         */
        public final void applyMission(WaypointMission mission)
        {
            resetMap();
            setMissionName(mission.getName());
            WayPointMode.callApplySource( WayPointMode.this, mission);
            // Settings are copied only when the mission carries a real value: a speed of 0, a
            // resumeIndex of 0 or a null mode keeps the current config. toStartPointSpeed is
            // always copied.
            if (0.0F != mission.getSpeed())
            {
                ((MissionSettings) missionConfig).speed = mission.getSpeed();
            }

            if (mission.getFinishedAction() >= 0)
            {
                missionConfig.finishedAction = RainbowWaypointMissionFinishedAction.values()[mission.getFinishedAction()];
            }

            if (mission.getStartIndex() != 0)
            {
                missionConfig.resumeIndex = mission.getStartIndex();
            }

            if (mission.getHeadingMode() != null)
            {
                missionConfig.headingMode = mission.getHeadingMode();
            }

            if (mission.getFlightPathMode() != null)
            {
                missionConfig.flightPathMode = mission.getFlightPathMode();
            }
            if(mission.getPitchMode() != null)
            {
                missionConfig.pitchMode = mission.getPitchMode();
            }

            missionConfig.toStartPointSpeed = mission.getToStartPointSpeed();

            // A flight record stored under the mission name plus type and its waypoint count takes
            // priority. Otherwise the mission's last index is used, with 0 treated as "none". For
            // example, no record and a last index of 5 gives 5, and no record and 0 gives -1.
            int recordedIndex = LocalMissionManager.getInstance(WayPointMode.activityOf( WayPointMode.this)).getRecordedIndex(mission.getName() + mission.getType().toString(), mission.getWaypoints().size());
            if(recordedIndex > -1)
                currentIndex = recordedIndex;
            else
                currentIndex = mission.getLastMissionWayointIndex() != 0 ? mission.getLastMissionWayointIndex() : -1;
            // Waypoints are keyed by their own index, so two waypoints with the same index keep
            // only the later one; camera points are keyed by their title.
            for (MissionWaypoint wayPoint : mission.getWaypoints())
            {
                waypointMap.put(keyForIndex(wayPoint.getIndex()), wayPoint);
            }
            for (CameraFocusPoint cameraPoint : mission.getCameraPoints())
            {
                cameraFocusPoints.put(cameraPoint.getTitle(), cameraPoint);
            }

            WayPointMode.callRecalculateRoutes( WayPointMode.this, true, "");
            List<WaypointMapMarker> waypointMarkers = new LinkedList<>();
            // The aircraft icon is scaled by 114/342, about one third, and then tinted with the
            // waypoint_aircraft color. One bitmap is shared by every waypoint marker.
            Bitmap aircraftIcon = markerIconProvider.tintBitmap(MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(
                    WayPointMode.activityOf( WayPointMode.this).getResources(), R.drawable.ic_aircraft), 114f / 342f), WayPointMode.activityOf(
                    WayPointMode.this).getResources().getColor(R.color.waypoint_aircraft));

            for (Map.Entry<String, MissionWaypoint> waypointEntry : waypointMap.entrySet())
            {
                String key = waypointEntry.getKey();
                MissionWaypoint wayPoint = waypointEntry.getValue();

                int index = (int) wayPoint.getWaypoint().heading;
                if(UnitConverter.INSTANCE.isImperial())
                    index = (int) UnitConverter.INSTANCE.metersToFeet(index);
                // Each waypoint icon shows the waypoint index plus a second label taken from the
                // waypoint's heading field, which is passed through metersToFeet when imperial
                // units are on.
                Bitmap waypointIcon = markerIconProvider.createNumberBitmap(String.valueOf(wayPoint.getIndex()), WayPointMode.activityOf( WayPointMode.this), "way_point_drawable",String.valueOf(index));
                waypointMarkers.add(new WaypointMapMarker(key, wayPoint.getCoordinate(), waypointIcon, aircraftIcon, wayPoint.getWaypoint().waypointIndex ));
            }
            // All waypoint markers are added in one call.
            WayPointMode.mapManagerOf( WayPointMode.this).addMultipleWaypointMarker(waypointMarkers);
            // 多个waypoint一次性加载完，加载结束后立即同步显示距离
            WayPointMode.mapManagerOf( WayPointMode.this).updateAllWaypointDistance();

            for (Map.Entry<String, CameraFocusPoint> pointEntry : cameraFocusPoints.entrySet())
            {
                String key = pointEntry.getKey();
                CameraFocusPoint lockPoint = pointEntry.getValue();
                // The camera point label is the number that KeyBuilder.parseIndex extracts from
                // the point's title key.
                Bitmap pointIcon = markerIconProvider.createNumberBitmap(String.valueOf(KeyBuilder.parseIndex(key)), WayPointMode.activityOf( WayPointMode.this), "camera_point_drawable");
                WayPointMode.mapManagerOf( WayPointMode.this).addMarker(key, new Coordinate(lockPoint.getLatLng().latitude, lockPoint.getLatLng().longitude), pointIcon, 0);
            }

            if (waypointMap != null && waypointMap.size() > 0)
            {
                // The last waypoint is found by the key for index size, which assumes indexes run
                // 1..n without gaps; if that key is missing, the map simply does not move.
                String key = keyForIndex(waypointMap.size());
                MissionWaypoint lastWaypoint = waypointMap.get(key);
                if (lastWaypoint != null)
                    WayPointMode.callMoveCameraToMarker( WayPointMode.this, lastWaypoint.getCoordinate());
                // More than 100 waypoints forces the NORMAL flight path mode; for example, 101
                // points always fly NORMAL whatever the mission stored.
                if (waypointMap.size() > 100)
                {
                    controller.getWaypointMissionData().flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
                }
            }
            drawCurvePaths(false);
        }

        @Override
        public void onPrepared()
        {

        }

        @Override
        public void onResume()
        {
            // Removes the stick listener that onStart registered, so stick input is not handled
            // after the flight screen resumes.
            VirtualStickManager.getInstance().getRemoteControl().removeListener(WayPointMode.this);
            advanceLastWaypoint();
            onSaveMode();
            // The flight state is restored only while a mission is executing and a resume index is
            // known, since -1 means none.
            if(isMissionExecuting()&&currentIndex != -1){
                restoreFlightState();
            }
        }

        public void restoreFlightState()
        {
        }

        @Override
        public void onPause()
        {

        }

        /**
         * Uses the same record lookup as applyMission, but keyed by the controller's current
         * mission; the passed index is used only when no record exists.
         */
        public void restoreIndex(int index)
        {
            int recordedIndex = LocalMissionManager.getInstance(WayPointMode.activityOf( WayPointMode.this)).getRecordedIndex(controller.getMissionName() + controller.getMissionType().toString(), controller.getWaypoints().size());
            if(recordedIndex > -1)
                currentIndex = recordedIndex;
            else
                currentIndex = index;
        }

        @Override
        public void onStop()
        {

        }

        public void refreshUi()
        {
            showWaypointMenu();
        }

        @Override
        public void onStateChanged(VideoEvent event)
        {

        }

        /**
         * Fills a mission for local saving. Mission and user ids are left blank, missionType is
         * always 0, and the time is the current clock formatted by PathUtils.
         */
        public void fillMissionInfo(BaseCommonMission mission, String fileName, String folderPath, int missionType)
        {
            mission.setName(fileName);
            mission.setCoverPath(folderPath);
            mission.setCoordinateType(WayPointMode.mapManagerOf( WayPointMode.this).getCoordinateType());
            mission.setMissionId("");
            mission.setUserId("");
            mission.setMissionType(0);
            mission.setRouteType(missionType);
            mission.setSource(getWaypointMissionData().source);
            mission.setMissionTime(PathUtils.formatTime(System.currentTimeMillis()));
        }

        /**
         * A new dialog is created on every call and assigned to settingDialog before
         * setupWaypointDialog runs.
         */
        @Override
        public void showSettings()
        {
            areaPlanDialog = new MissionSettingDialog(WayPointMode.activityOf( WayPointMode.this));
            setupWaypointDialog();
        }

        /**
         * Used when a camera point is placed while heading mode is AUTO. Only the positive button
         * switches to waypoint heading and adds the point; cancel discards the point and leaves
         * the mode unchanged.
         */
        public final void askHeadingSwitch(Coordinate point)
        {
            new MaterialDialog.Builder(WayPointMode.activityOf( WayPointMode.this)).title(R.string.warn_text).content(R.string.switch_using_waypoint_heading_text)
                    .positiveText(dji.ux.R.string.ok).negativeText(dji.ux.R.string.cancel).onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                {
                    if (which == DialogAction.POSITIVE)
                    {
                        WayPointMode.this.missionConfig.headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
                        WayPointMode.callAddCameraPoint( WayPointMode.this, point);
                    }
                }
            }).build().show();
        }

        @Override
        public boolean hasEnoughPoints(AreaPlanFlightRecord flightRecord)
        {
            // At least two finished points are required; for example, a finishPoint of 1 returns
            // false.
            return flightRecord.getFinishPoint() > 1;
        }

        /**
         * Puts the "start_fly_point" marker on the waypoint numbered currentPoint, using a 60x60
         * thumbnail. It returns without a marker when no waypoint has that number.
         */
        public final void addStartPointMarker()
        {
            Bitmap bitmap = BitmapFactory.decodeResource(WayPointMode.activityOf( WayPointMode.this).getResources(), R.mipmap.ic_start_point);
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 60, 60);
            String key = KeyBuilder.buildKey(WayPointMode.activityOf( WayPointMode.this), currentPoint,0);
            MissionWaypoint waypoint = getWaypoints().get(key);
            if (waypoint == null)
                return;
            Coordinate start = waypoint.getCoordinate();
            WayPointMode.mapManagerOf( WayPointMode.this).addMarker("start_fly_point", start, thumbnail, 0);
            bitmap.recycle();
            thumbnail.recycle();
        }

        /**
         * 开始进行航路点飞行。
         * @param finishPoint final point
         */
        @Override
        public void onStart(int finishPoint)
        {
            // 0 or 1 (no progress) starts from the first waypoint; for example, a finishPoint of 4
            // starts at 4.
            if (finishPoint <= 1)
                currentPoint = 1;
            else
                currentPoint = finishPoint;

            lastTimestamp = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
            addStartPointMarker();
            // Stick input is handled only between here and onResume, which removes this listener.
            VirtualStickManager.getInstance().getRemoteControl().addListener(WayPointMode.this);

            // The last-mission hint runs only when it has not been shown. Off the main thread the
            // restore is posted to the UI handler; on the main thread the tip is shown directly.
            if(!WayPointMode.callIsMissionReady( WayPointMode.this)){
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    WayPointMode.mainHandlerOf( WayPointMode.this).post(() -> restoreLastMission());
                } else {
                    WayPointMode.callSaveMissionInternal( WayPointMode.this, WayPointMode.activityOf( WayPointMode.this).getString(R.string.last_mission),false,false,true);
                }
            }

            if(routePoints != null)
                routePoints.clear();
            WayPointMode.callShowStartTip( WayPointMode.this);
        }

        /**
         * 检查是否存在航线，没有时添加中心点。
         * @return true 存在航线。
         */
        @Override
        public boolean ensureWaypoints()
        {
            // Tries once to add centre points when the map is empty, then checks again; false
            // means there is still no route to fly.
            if (waypointMap == null || waypointMap.size() < 1)
            {
                WayPointMode.callAddCenterPointsPair( WayPointMode.this);
                if (waypointMap == null || waypointMap.size() < 1)
                    return false;
            }
            return true;
        }

        /**
         * 在当前位置添加航点。
         */
        @Override
        public void startMission()
        {
            // Pitch interpolation mode is forced every time a point is added from the aircraft
            // position.
            missionConfig.pitchMode = WaypointMissionPitchMode.PITCH_INTERPOLATION_MODE;
            Coordinate coordinate = getCurrentLocation();
            if (coordinate == null)
                return;
            // When waypoints already exist, indexOfPoint below 1 for the aircraft position means
            // the point is rejected and a distance-shortage toast is shown instead.
            if( waypointMap.size() != 0 && indexOfPoint(coordinate) < 1) {
                Toast.makeText(WayPointMode.activityOf( WayPointMode.this), R.string.waypoint_distance_shortage, Toast.LENGTH_LONG).show();
            } else {
                // Gimbal state falls back to 0 without a flight state snapshot, and altitude falls
                // back to 0 without an altitude source. The position is converted with
                // toAmapLatLng before it is added.
                int gimbalState = 0;
                FlightTelemetry flightState = FlightControllerBridge.INSTANCE.getFlightState();
                if (flightState != null) {
                    gimbalState = flightState.getGimbalState();
                }
                Coordinate showPoint = GeoUtils.toAmapLatLng(WayPointMode.activityOf( WayPointMode.this), coordinate, "");
                WayPointMode.callAddWaypoint( WayPointMode.this, showPoint, gimbalState, flightState == null ? 0 : flightState.getAltitude());
            }
        }

        @Override
        public boolean canStart()
        {
            return true;
        }

        /**
         * Undo in fly-add-point mode removes the last waypoint, as the waypoint delete does.
         */
        @Override
        public void removeLastFlyingPoint() {
            if (waypointMap.size() == 0) {
                return;
            }
            String name = keyForIndex(waypointMap.size());
            removeWaypoint(name, waypointMap.get(name).getIndex(), false);
        }

        /**
         * 从断点航点继续飞行。
         */
        @Override
        public void resumeMission()
        {
            // The picked record's point (setLastFinishPoint) is used only when it lies strictly between
            // 1 and the waypoint count. For 10 waypoints, 5 resumes at 5, while 10 or -1 restarts at 1.
            currentPoint = lastWaypointIndex > 1 && lastWaypointIndex < getWaypointCount() ? lastWaypointIndex : 1;
            // Distances are set only when an aircraft location source exists. They are measured
            // from the converted aircraft position to the route at currentPoint, and to the
            // farthest point from there.
            if(WayPointMode.aircraftLocationOf( WayPointMode.this) != null){
                Coordinate coordinate= GeoUtils.toAmapLatLng(WayPointMode.activityOf( WayPointMode.this).getApplicationContext(), WayPointMode.aircraftLocationOf( WayPointMode.this), "CoordinateConverter.CoordType.GPS");
                float meter = GeoUtils.distanceToRouteMarker(WayPointMode.activityOf( WayPointMode.this), coordinate, getWaypoints(), currentPoint);
                float maxDistance = GeoUtils.maxDistanceFromPoint(coordinate, getWaypoints(), currentPoint);
                waypointView.setMaxDistance(maxDistance);
                waypointView.setFlyDistance(meter);
            }
            waypointView.setResumeFlyPoint(currentPoint);
            waypointView.show2();
        }

        /**
         * 记录当前完成的航点序号。
         */
        @Override
        public AreaPlanFlightRecord createRecord()
        {
            // Stores currentIndex as the finish point, so -1 is saved when no index is known.
            AreaPlanFlightRecord flightRecord = new AreaPlanFlightRecord();
            flightRecord.setFinishPoint(currentIndex);
            return flightRecord;
        }

        /**
         * 航点飞行开始。
         * @param mode 起始航点
         */
        @Override
        public void onMissionStarted(int mode)
        {
            if (!(this instanceof AreaPlanMode))
            {
                // The toast text is the fly-fail string, then the start-point label, then the
                // start index appended as a number.
                WayPointMode.callShowToastMessage( WayPointMode.this, WayPointMode.activityOf( WayPointMode.this), WayPointMode.activityOf( WayPointMode.this).getResources().getString(getFlyFailRes()) + WayPointMode.activityOf( WayPointMode.this).getResources().getString(R.string.start_point) + mode);
            }
            resetStateViews();
            // 恢复摄影进度显示
            progressTotal = countTakePhotoActions();
            if (progressTotal <= 0)
            {
                bottomPanel.setVisibility(View.GONE);
            } else
            {
                bottomPanel.setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(2);
            }
            handler.sendEmptyMessage(1);
            setWayPointState(WayPointState.FLIGHT);
            areaPlanPanel.setVisibility(View.VISIBLE);
            areaInfoLayout.setVisibility(View.GONE);
            // The route length is measured from currentPoint, so a resumed flight counts only the
            // remaining legs.
            routeLength = GeoUtils.routeLengthFrom(WayPointMode.activityOf( WayPointMode.this).getApplicationContext(), getWaypoints(),
                    currentPoint);
            setMissionExecuting(true);
            refreshUi();
            // Increments a persisted counter by one on every mission start, starting from 0 when
            // unset.
            SettingsStore.putInt("aedf8dd55aeacce594f8433f22c34464080b2db34715fa87", SettingsStore.getInt("aedf8dd55aeacce594f8433f22c34464080b2db34715fa87", 0) + 1);
            countText.setVisibility(View.VISIBLE);
            // For example, resuming at point 3 of 12 shows "3/12".
            countText.setText(currentPoint+"/"+getWaypoints().size());
        }

        @Override
        public void onMapClick(Coordinate pointPosition)
        {
            // Clears the selection first, then acts according to the map mode. LockPoint mode only
            // shows a tip, and other modes add nothing, but the views are refreshed in every case.
            WayPointMode.clearMapSelection( WayPointMode.this);
            if (mapMode == MapMode.WayPoint)
            {
                WayPointMode.callAddWaypoint( WayPointMode.this, pointPosition, 0, 0);
            } else if (mapMode == MapMode.CameraPoint)
            {
                if(missionConfig.headingMode == RainbowWaypointMissionHeadingMode.AUTO){
                    askHeadingSwitch(pointPosition);
                }else{
                    WayPointMode.callAddCameraPoint( WayPointMode.this, pointPosition);
                }
            } else if (mapMode == MapMode.LockPoint)
            {
                WayPointMode.showResourceToastOf( WayPointMode.this, WayPointMode.activityOf( WayPointMode.this), R.string.lock_point_tip);
            }
            WayPointMode.callShowStartTip( WayPointMode.this);
        }

        @Override
        public void onMarkerClick(String pointName)
        {
            if(TextUtils.isEmpty(pointName))
                return;
            // Dispatch is by substring in this order, so a name containing both "waypoint" and
            // "distance" goes to the waypoint branch.
            if (pointName.contains("waypoint"))
            {
                WayPointMode.callShowMarkerEditDialog( WayPointMode.this, pointName);
            } else if (pointName.contains("aircraft"))
            {
                // the aircraft marker needs no handling
            } else if (pointName.contains("POI"))
            {
                WayPointMode.callShowCameraPointDialog( WayPointMode.this, pointName);
            }
            else if(pointName.contains("distance")){
                // A distance marker with index i sits on the leg from waypoint i to i+1. The new
                // point is placed at the average of their latitudes and longitudes.
                int index = KeyBuilder.parseIndex(pointName);
                // insert a waypoint halfway between the two neighbouring waypoints
                double latitude = (waypointMap.get(keyForIndex(index)).getLatitude()+ waypointMap.get(keyForIndex(index+1)).getLatitude()) / 2;
                double longitude = (  waypointMap.get(keyForIndex(index)).getLongitude()+ waypointMap.get(keyForIndex(index+1)).getLongitude()) / 2;
                // The new point's altitude is the default altitude in FlyAddPoint mode; otherwise
                // it is a stored setting that falls back to 40.
                Waypoint2 newWaypoint = new Waypoint2(
                        latitude,
                        longitude,
                        mapMode == MapMode.FlyAddPoint ? getDefaultAltitude() : SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40f)
                );
                MissionWaypoint wayPoint = new MissionWaypoint(newWaypoint,false, index+1);

                // Shifts every waypoint after index up by one, starting from the end so no entry
                // is overwritten before it moves. For example, with 4 points and index 2, point 4
                // moves to key 5, then point 3 moves to key 4, and the new point takes key 3.
                for (int i = waypointMap.size(); i <= waypointMap.size() && i>index; i--) {
                    String key = keyForIndex(i);
                    MissionWaypoint missionWaypoint = waypointMap.get(key);
                    missionWaypoint.setIndex(i+1);
                    waypointMap.put(keyForIndex(i+1), waypointMap.get(key));
                }
                waypointMap.put(keyForIndex(index+1),wayPoint);
                WayPointMode.callAddMarkers(WayPointMode.this,waypointMap,index);
            }
        }

        @Override
        public void onMarkerDragEnd(String key, Coordinate position)
        {
            // Drags are ignored while markers are locked.
            if (WayPointMode.isMissionExecutingOf( WayPointMode.this))
            {
                return;
            }
            if (waypointMap.get(key) != null)
            {
                // The moved waypoint is marked unsynced and its own leg is redrawn. The previous
                // leg is redrawn too when the index is above 1, because that leg ends at the moved
                // point.
                MissionWaypoint waypoint = waypointMap.get(key);
                waypoint.getWaypoint().location = new LatLng2(position.getLatitude(), position.getLongitude());
                waypoint.setModified(true);
                WayPointMode.callRecalculateRoutes( WayPointMode.this, true, key);
                int index = KeyBuilder.parseIndex(key);
                if (index > 1)
                {
                    WayPointMode.callRecalculateRoutes( WayPointMode.this, true, keyForIndex(index - 1));
                }
            } else if (cameraFocusPoints.get(key) != null)
            {
                // Moving a camera point recalculates the whole route, using an empty key.
                cameraFocusPoints.get(key).setLatLng(new LatLng(position.getLatitude(), position.getLongitude()));
                WayPointMode.callRecalculateRoutes( WayPointMode.this, true, "");
            }
            drawCurvePaths(true);
            refreshMarker(key);
            // 更新起飞点标记
            addStartPointMarker();
            WayPointMode.callShowStartTip( WayPointMode.this);
        }

        @Override
        public void updateProgress()
        {
            // Nothing is written when the mission has no photo actions.
            if (progressTotal > 0)
                pointCountText.setText(progressDone + "/" + progressTotal);
        }

        @Override
        public void onMissionLoaded(MissionInfo data)
        {
            // data must be a WaypointMission; the cast throws ClassCastException for any other
            // MissionInfo.
            rebuildWaypoints((WaypointMission) data);
        }

        @Override
        public boolean isRecovering()
        {
            // Always reports that no recovery is in progress.
            return false;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType()
        {
            return LocalMissionManager.MissionType.WAYPOINT_MISSION;
        }

        @Override
        public boolean checkExecuting(AreaPlanFlightRecord flightRecord)
        {
            // Returns false, with a toast, while a mission is executing; true means the caller may
            // go on.
            if (isMissionExecuting())
            {
                WayPointMode.showResourceToastOf( WayPointMode.this, WayPointMode.activityOf( WayPointMode.this), R.string.mission_executing);
                return false;
            } else
            {
                return true;
            }
        }

        @Override
        public void onConfigChanged(FlightTelemetry telemetryUpdate)
        {

        }

        @Override
        public void saveRecord(int finishPoint)
        {
            // Saves the record under this mission's type and name with the start time recorded in
            // onStart.
            FlightRecordManager.getInstance().saveRecord(getMissionType(), getMissionName(), finishPoint, lastTimestamp);
        }

        @Override
        public void onResumePoint()
        {
            // A stored resumeIndex above 1 is used; anything else starts from point 1.
            currentPoint = getWaypointMissionData().resumeIndex > 1 ? getWaypointMissionData().resumeIndex : 1;
            waypointView.show2();
        }

        @Override
        public void setFlightEnabled(boolean enabled)
        {
            // Passes the flag on to the mission state object.
            getWaypointMissionState().setEnabled(enabled);
        }

        @Override
        public void updateUi()
        {
            // Switches back to the planning layout, the reverse of onMissionStarted.
            areaPlanPanel.setVisibility(View.GONE);
            areaInfoLayout.setVisibility(View.VISIBLE);

            // The length is counted from the state's resumeIndex, so only the legs still to fly
            // are included.
            float routeLength = GeoUtils.routeLengthFrom(WayPointMode.activityOf( WayPointMode.this).getApplicationContext(), getWaypoints(), getWaypointMissionState().resumeIndex);
            hintText.setText(GeoUtils.formatDistance(routeLength));
            detailText.setText(PathUtils.formatDuration((long) WayPointMode.estimatedFlightTimeOf( WayPointMode.this)));
            altitudeText.setText(String.valueOf(getWaypoints().size()));
            unitText.setText(UnitConverter.INSTANCE.isImperial()?R.string.ft_unit:R.string.meter_unit);
        }

        public MissionListener() {
        }

        private void restoreLastMission() {
            WayPointMode mode = WayPointMode.this;
            WayPointMode.callSaveMissionInternal(mode, WayPointMode.activityOf(mode).getString(com.rainbow.drone.R.string.last_mission),
                    false, false, true);
        }

        @Override
        public void selectLastWaypoint() {
            // With no waypoints there is nothing to focus, and the lookup below would find no
            // entry.
            if (waypointMap.size() == 0) {
                return;
            }

            // Waypoint keys are numbered from 1, so the map size names the last one, e.g. three
            // waypoints give keyForIndex(3).
            String markerId = keyForIndex(waypointMap.size());
            MissionWaypoint waypoint = waypointMap.get(markerId);
            WayPointMode.this.focusWaypoint(markerId, waypoint.getIndex(), false);
        }

        @Override
        public void setMissionName(String name) {
            WayPointMode.this.missionName = name;
        }

        @Override
        public void importKml(KmlDocument kmlDocument, boolean isRelativeHeight) {
            WayPointMode.mapManagerOf(WayPointMode.this).clear();
            WayPointMode.this.resetMap();
            // At most 1500 placemarks are imported; a larger file is cut to its first 1500 and the
            // user is warned.
            int waypointCount = kmlDocument.getAllPlacemarks().size() <= 1500 ? kmlDocument.getAllPlacemarks().size() : 1500;
            if (kmlDocument.getAllPlacemarks().size() > 1500) {
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), com.rainbow.drone.R.string.kml_import_limit_exceeded);
            }
            // Render imported waypoint markers.
            List<WaypointMapMarker> waypointMarkers = new LinkedList<>();
            // One aircraft icon, scaled to a third of the drawable and tinted, is built once and
            // shared by every imported marker.
            Bitmap aircraftBitmap = markerIconProvider.tintBitmap(
                    MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.drawable.ic_aircraft), 1 / 3.0f),
                    WayPointMode.activityOf(WayPointMode.this).getResources().getColor(com.rainbow.drone.R.color.waypoint_aircraft));

            for (int i = 0; i < waypointCount; i++) {
                Coordinate waypointLocation = convertCoordinate(kmlDocument.getAllPlacemarks().get(i).getCoordinate(), isRelativeHeight);
                // Key and index are taken from the map size before the put, so new waypoints
                // continue numbering from 1 after any already present.
                String id = keyForIndex(waypointMap.size() + 1);
                // The stored default altitude, with 40 as the fallback, is used unless the
                // placemark gives a nonzero altitude of its own.
                int altitude = (int) SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40);
                if (kmlDocument.getAllPlacemarks().get(i).getHeight() != 0) {
                    altitude = kmlDocument.getAllPlacemarks().get(i).getHeight();
                }
                Waypoint2 waypoint = new Waypoint2(waypointLocation.getLatitude(), waypointLocation.getLongitude(), (float) altitude);
                // The waypoint is stored with its altitude in meters; only the label below is
                // converted.
                MissionWaypoint missionWaypoint = new MissionWaypoint(waypoint, false, waypointMap.size() + 1);
                waypointMap.put(id, missionWaypoint);

                UnitConverter converter = UnitConverter.INSTANCE;
                // For imperial units the marker label shows feet, e.g. 40 m is shown as roughly
                // 131, while the mission keeps the meter value.
                if (converter.isImperial()) {
                    altitude = (int) converter.metersToFeet(altitude);
                }

                Bitmap waypointBitmap = markerIconProvider.createNumberBitmap(
                        String.valueOf(missionWaypoint.getIndex()),
                        WayPointMode.activityOf(WayPointMode.this),
                        "way_point_drawable",
                        String.valueOf(altitude));

                waypointMarkers.add(new WaypointMapMarker(id, waypointLocation, waypointBitmap, aircraftBitmap, missionWaypoint.getWaypoint().heading));
            }
            // All markers are added in one batch after the loop, then distances between waypoints
            // are recomputed and the mission is flagged with the KML name.
            WayPointMode.mapManagerOf(WayPointMode.this).addMultipleWaypointMarker(waypointMarkers);
            WayPointMode.mapManagerOf(WayPointMode.this).updateAllWaypointDistance();
            WayPointMode.callSaveMissionAsync(WayPointMode.this, kmlDocument.getName(), false);
        }

        @Override
        public void setLastFinishPoint(AreaPlanFlightRecord r) {
            // The finish point of a flight record becomes the index to resume from.
            WayPointMode.this.lastWaypointIndex = r.getFinishPoint();
        }

        @Override
        public void onSaveMode() {
            WayPointMode mode = WayPointMode.this;
            // Switching back to plain waypoint mode is done by setting the map mode and reusing
            // the type-click handler with the undo button as the view.
            mode.mapMode = BaseWayPointMode.MapMode.WayPoint;
            mode.onWaypointTypeClick(mode.undoButton);
            WaypointEventReporter.report("save");
        }

        @Override
        public void resetLastWaypointIndex() {
            // -1 marks that no resume index is set.
            WayPointMode.this.lastWaypointIndex = -1;
        }

        @Override
        public void loadMission(MissionInfo loadedMission) {
            // The cast assumes a WaypointMission; the settings are applied first and the waypoint
            // list is then rebuilt into fresh objects.
            WaypointMission mission = (WaypointMission) loadedMission;
            applyMission(mission);
            rebuildWaypoints(mission);
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            return WayPointMode.this.missionConfig;
        }

        @Override
        public void useWaypointHeading() {
            // Only the heading mode is changed; other mission settings keep their values.
            WayPointMode.this.missionConfig.headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            // Always throws a NullPointerException.
            throw null;
        }

        @Override
        public String toJsonString(String waylineName, String captureMode) {
            return buildMissionJson(waylineName, captureMode);
        }

        @Override
        public BaseCommonMission buildBaseMission(String name, String mode) {
            return buildWaypointMission(name, mode);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return WayPointMode.this.missionConfig;
        }

        @Override
        public void onMissionCleared() {
        }

        @Override
        public String getMissionName() {
            // An empty name is replaced by "Mission" plus the count of saved missions of this
            // type, e.g. 3 saved gives "Mission3", and that name is kept for later calls.
            if (TextUtils.isEmpty(WayPointMode.this.missionName)) {
                WayPointMode.this.missionName = "Mission" + LocalMissionManager.getInstance(WayPointMode.activityOf(WayPointMode.this)).fetchMissionCount(getMissionType());
            }
            return WayPointMode.this.missionName;
        }

        /**
         * Meters from the given position to the last waypoint, cut to an int; below 1 the point is
         * too close to be added.
         */
        public int indexOfPoint(Coordinate position) {
            MissionWaypoint last = waypointMap.get(keyForIndex(waypointMap.size()));
            return (int) MapGeoHelper.distanceMeters(new LatLng(position.getLatitude(), position.getLongitude()),
                    new LatLng(last.getLatitude(), last.getLongitude()));
        }

        /** The text put before a failed start's reason. */
        public int getFlyFailRes() {
            return R.string.waypoint_fly_fail;
        }

        /** Clears the photo and point progress of the last flight before a new one starts. */
        public void resetStateViews() {
            progressDone = 0;
            pointCountText.setText("");
            countText.setText("");
        }

        /**
         * Counts every START_TAKE_PHOTO action over all waypoints, so one waypoint with two photo
         * actions adds 2; a null map gives 0.
         */
        public final int countTakePhotoActions() {
            Map<String, MissionWaypoint> waypoints = WayPointMode.this.waypointMap;
            int count = 0;
            if (waypoints != null) {
                for (Map.Entry<String, MissionWaypoint> entry : waypoints.entrySet()) {
                    MissionWaypoint w = entry.getValue();
                    if (w.getWaypoint() != null && w.getWaypoint().actions.size() > 0) {
                        for (WaypointAction2 action : w.getWaypoint().actions) {
                            if (action.actionType == RainbowWaypointActionType.START_TAKE_PHOTO) {
                                count++;
                            }
                        }
                    }
                }
            }
            return count;
        }

        public void advanceLastWaypoint() {
            int currentIndex = WayPointMode.currentIndexOf(WayPointMode.this);
            Map<String, MissionWaypoint> waypoints = getWaypoints();
            int lastIndex = currentIndex;
            // With the current index inside the range above minWaypointIndex and below the count,
            // the index before it is stored and the mission is saved; at the end it is reset.
            if (currentIndex < waypoints.size() && currentIndex > WayPointMode.this.minWaypointIndex) {
                lastIndex = lastIndex - 1;
                restoreIndex(lastIndex);
                WayPointMode.this.promptSaveMission(BaseMode.SaveDialogType.SaveTask);
            } else if (currentIndex == waypoints.size()) {
                resetLastWaypointIndex();
            }
        }

        public final void rebuildWaypoints(WaypointMission mission) {
            List<MissionWaypoint> waypointList1 = new ArrayList<>();
            // A mission with no waypoint list is left unchanged and is not stored as the loaded
            // mission.
            if (mission.getWaypoints() == null) {
                return;
            }
            // Each waypoint is rebuilt from latitude, longitude, altitude, selection flag and
            // index only; no other fields are copied into the new objects.
            for (int index = 0; index < mission.getWaypoints().size(); index = index + 1) {
                waypointList1.add(new MissionWaypoint(new Waypoint2(((MissionWaypoint) mission.getWaypoints().get(index)).getLatitude(), ((MissionWaypoint) mission.getWaypoints().get(index)).getLongitude(),
                        ((MissionWaypoint) mission.getWaypoints().get(index)).getWaypoint().heading), ((MissionWaypoint) mission.getWaypoints().get(index)).isModified(),
                        ((MissionWaypoint) mission.getWaypoints().get(index)).getIndex()));
            }
            mission.setWaypoints(waypointList1);
            // The rebuilt mission is kept as the loaded mission for later use by the outer mode.
            WayPointMode.this.loadedMission = mission;
        }

        public Coordinate getCurrentLocation() {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            FlightTelemetry flightState = bridge.getFlightState();
            Coordinate coordinate;
            // The aircraft position is used only while an aircraft is connected and a flight state
            // exists; otherwise the device location is used.
            if (ProductManager.INSTANCE.isConnected() && flightState != null) {
                LatLngAlt aircraftLocation = flightState.getAircraftLocation();
                if (aircraftLocation == null) {
                    return null;
                }
                // Below 5 the user is warned that the flight altitude is too low, but the position
                // is still returned.
                if (aircraftLocation.getAltitude() < 5) {
                    Toast.makeText(WayPointMode.activityOf(WayPointMode.this),
                            com.rainbow.drone.R.string.flight_altitude_shortage, Toast.LENGTH_LONG).show();
                }
                coordinate = new Coordinate(aircraftLocation.getLatitude(), aircraftLocation.getLongitude());
            } else {
                // Without an aircraft position, use the device location.
                Location location = bridge.getLastKnownLocation();
                // Without a known device location the user is warned and null is returned, so
                // callers must handle null.
                if (location == null) {
                    Toast.makeText(WayPointMode.activityOf(WayPointMode.this), com.rainbow.drone.R.string.no_gps_weak_gps, Toast.LENGTH_LONG).show();
                    return null;
                }

                coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
            }
            return coordinate;
        }

        public int getWaypointCount() {
            return waypointMap.size();
        }

        @NonNull
        public RainbowWaypointMission buildWaypointMission(String waylineName, String captureMode) {
            RainbowWaypoint waypoint;
            List<RainbowWaypoint> waypointList = new ArrayList<>();
            List<RainbowCameraPoint> cameraList = new ArrayList<>();
            RainbowWaypointMission mission = new RainbowWaypointMission();
            // Waypoints are converted in map order; a failure inside one entry only drops that
            // waypoint and the loop goes on.
            for (Map.Entry<String, MissionWaypoint> stringMissionWaypointEntry : waypointMap.entrySet()) {
                waypoint = new RainbowWaypoint();
                try {
                    waypoint.setName(stringMissionWaypointEntry.getKey());
                    waypoint.setLatitude(stringMissionWaypointEntry.getValue().getWaypoint().location.getLatitude());
                    waypoint.setLongitude(stringMissionWaypointEntry.getValue().getWaypoint().location.getLongitude());
                    waypoint.setAltitude(stringMissionWaypointEntry.getValue().getWaypoint().heading);
                    waypoint.setPosition(stringMissionWaypointEntry.getValue().getIndex());
                    waypoint.setCamera_point(stringMissionWaypointEntry.getValue().getCameraPoint());
                    waypoint.setNeed_auto_match(stringMissionWaypointEntry.getValue().isNeedAutoMatch());
                    waypoint.setRadius(stringMissionWaypointEntry.getValue().getWaypoint().altitude);
                    waypoint.setHeading(stringMissionWaypointEntry.getValue().getWaypoint().waypointIndex);
                    waypoint.setGimbal_pitch(stringMissionWaypointEntry.getValue().getWaypoint().speed);
                    // Actions are set only when the list is present and not empty; each becomes
                    // the action type's ordinal plus its parameter.
                    if (stringMissionWaypointEntry.getValue().getWaypoint().actions != null && stringMissionWaypointEntry.getValue().getWaypoint().actions.size() > 0) {
                        List<RainbowWaypointAction> rainbowWaypointActionList = new ArrayList<>();
                        for (WaypointAction2 action : stringMissionWaypointEntry.getValue().getWaypoint().actions) {
                            RainbowWaypointAction rainbowWaypointAction = new RainbowWaypointAction();
                            rainbowWaypointAction.setAction(action.actionType.ordinal());
                            rainbowWaypointAction.setAction_param(action.actionParam);
                            rainbowWaypointActionList.add(rainbowWaypointAction);
                        }
                        waypoint.setActions(rainbowWaypointActionList);
                    }
                    waypointList.add(waypoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Camera focus points are converted the same way, each in its own try block, so one
            // bad point does not stop the rest.
            for (Map.Entry<String, CameraFocusPoint> stringCameraFocusPointEntry : cameraFocusPoints.entrySet()) {
                RainbowCameraPoint rainbowCameraPoint = new RainbowCameraPoint();
                try {
                    rainbowCameraPoint.setName(stringCameraFocusPointEntry.getKey());
                    rainbowCameraPoint.setLatitude(stringCameraFocusPointEntry.getValue().getLatLng().latitude);
                    rainbowCameraPoint.setLongitude(stringCameraFocusPointEntry.getValue().getLatLng().longitude);
                    rainbowCameraPoint.setAltitude(stringCameraFocusPointEntry.getValue().altitude);
                    cameraList.add(rainbowCameraPoint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Mission-level settings share one try block; if one of them fails, the ones after it
            // are skipped but the mission is still returned.
            try {
                mission.setWay_point(waypointList);
                mission.setCamera_point(cameraList);
                mission.setSpeed(((MissionSettings) WayPointMode.this.missionConfig).speed);
                mission.setStart_point(WayPointMode.this.missionConfig.startIndex);
                mission.setFinish_action(WayPointMode.this.missionConfig.finishedAction.ordinal());
                mission.setHeading_mode(WayPointMode.this.missionConfig.headingMode.ordinal());
                mission.setPath_mode(WayPointMode.this.missionConfig.flightPathMode.ordinal());
                mission.setPitch_mode(WayPointMode.this.missionConfig.pitchMode.getValue());
                mission.setLastMissionWayointIndex(WayPointMode.this.lastWaypointIndex);
                mission.setToStartPointSpeed(WayPointMode.this.missionConfig.toStartPointSpeed);
                // The mission type's ordinal goes with the name and capture mode into the shared
                // mission info.
                fillMissionInfo(mission, waylineName, captureMode, getMissionType().ordinal());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Never null: on errors the caller gets a mission that is only partly filled.
            return mission;
        }
    }

    /*
     * Drives a waypoint flight for the home map screen. Each start request makes WayPointExecutor
     * choose one of two routes: the virtual-stick or resume route, or a route that trims, corrects and
     * uploads the waypoint map through WaypointMissionManager. Upload and mission callbacks are posted
     * again to handlers fetched from the enclosing mode before they touch state or views, and most
     * posts are skipped when that handler is null. After a clean upload, a delayed check starts the
     * mission unless it is paused, and failures go to analytics and on-screen messages. Stopping
     * clears virtual-stick work, queued handler messages and the progress counters, so the next run
     * begins again from index 1.
     *
     * The mode holds the views that the executor updates; countText shows "current/total" while upload
     * progress arrives.
     */

    /**
     * Mission listener that holds the start, pause, resume, upload and stop logic, reading and
     * writing state of the enclosing WayPointMode such as wayPointState, progressIndex and
     * missionRunning.
     */
    public class WayPointExecutor extends MissionListener {
        /* 重试uploader */
        public int retryCount = 1;

        public WayPointExecutor() {
            super();
        }

        public WayPointExecutor(ModeMarker marker) {
            this();
        }

        /** Each uploaded (possibly corrected) location and the planned location it stands for. */
        public final Map<LatLng, LatLng> pointMap = new HashMap<>();

        /** Numbers each waypoint as its own original, so the curve points built from it report it. */
        public void applyWaypoints(Map<String, MissionWaypoint> waypoints) {
            for (MissionWaypoint waypoint : waypoints.values()) {
                waypoint.setOriginalIndex(waypoint.getIndex());
            }
        }

        /** True while a route is flown by virtual stick (its listener sets routeActive). */
        public boolean isVirtualStickEnabled() {
            return routeActive;
        }

        /*
          发送航点任务之前检查。
         */
        @Override
        public boolean checkExecuting(final AreaPlanFlightRecord record) {
            // Refuses while the flight controller reports a busy state, and a null state counts as
            // not busy. In the active case, the base check and record save run; otherwise the
            // pause/continue toggle decides.
            if (FlightControllerBridge.INSTANCE.getFlightState() != null && FlightControllerBridge.INSTANCE.getFlightState().isHomePointRecorded())
                return false;

            if (isFlightActive())
                return resumeFlight(record);

            return toggleFlight(record);
        }

        @Override
        public void onStart() {
            // onStart without an index stops the flight. The active case goes through
            // startFlightMode, and otherwise loadMission asks WaypointMissionManager to stop the
            // uploaded mission.
            if (isFlightActive()) {
                startFlightMode();
            } else {
                loadMission();
            }
        }

        @Override
        public void onStart(final int index) {
            // Starting from a waypoint index either resumes at that index in the active case or
            // trims and uploads the waypoint map.
            if (isFlightActive())
                resumeAtIndex(index);
            else
                uploadAndStart(index);
        }

        @Override
        public boolean isMissionActive() {
            return isFlightActive();
        }

        @Override
        public void onMissionStarted(int index) {
            super.onMissionStarted(index);
            // change icon when start running
            if (!isFlightActive()) {
                callSendHandlerMessage(WayPointMode.this, R.mipmap.ic_waypoint_pause);
                setWayPointState(WayPointState.FLIGHT);
            }
        }

        @Override
        public void onReset() {}

        @Override
        public void sendVirtualStickTarget() {
            // Gives the virtual-stick manager the current waypoint mission data.
            VirtualStickManager.getInstance().setMissionConfig(getWaypointMissionData());
        }

        @Override
        public void updateCurvedPath(int index) {
            // Applies the full waypoint map first. It then passes VirtualStickManager the curved
            // path from index when the flight path mode is CURVED, or the unchanged map otherwise,
            // together with stickConfig.
            Map<String, MissionWaypoint> waypoints = getWaypoints();
            applyWaypoints(waypoints);
            Map<String, MissionWaypoint> path = getWaypointMissionState().flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED ? WayPointMode.this.rebuildCurvedRoute(index) : waypoints;
            VirtualStickManager.getInstance().setWaypointMap(path);
            VirtualStickManager.getInstance().setMissionConfig(getWaypointMissionData());
        }

        /*创建航线飞行参数*/
        public final DroneSettings createFlightParams() {
            // Built fresh for every upload from the product ProductManager currently reports.
            return new DroneSettings(ProductManager.INSTANCE.getCurrentModel());
        }

        public double getPointSpeed(MissionWaypoint primary) {
            // Falls back to 60 when there is no waypoint for the start index; otherwise the start
            // waypoint's own speed becomes the speed argument of the upload.
            double speed = 60;
            if (primary != null)
                speed = primary.getWaypoint().speed;
            return speed;
        }

        public void adjustGimbalPitch(Map<String, MissionWaypoint> mapping, final int index) {
            // In the free version and outside the active case, the start waypoint's gimbal pitch
            // is forced to 0; the map must hold an entry for index.
            if (DroneApp.isFreeVersion() && !isFlightActive()) {
                final MissionWaypoint primary = mapping.get(keyForIndex(index));
                primary.getWaypoint().speed = 0f;
            }
        }

        /*上传航线上传和开始执行*/
        public void uploadAndStart(final int index) {
            super.onStart(index);
            // Trimming and coordinate correction work on copyWaypointMap() rather than on the map
            // returned by getWaypoints().
            Map<String, MissionWaypoint> copy = copyWaypointMap();
            int beforeSize = copy.size();
            // Drops the waypoints before the start index, keys 1 through index - 1.
            for (int idx = 1; idx < index; ++idx)
                copy.remove(keyForIndex(idx));
            // Caps how many waypoints are uploaded: when more than limit remain, keys from limit +
            // index up to the original size are removed. Example: not free, keys 1..120, index 3.
            // Keys 1 and 2 go and 118 remain, then keys 102..120 go, leaving keys 3..101, exactly
            // 99.
            int limit = DroneApp.isFreeVersion() ? 65535 : 99;
            if (copy.size() > limit) {
                for (int idx = limit + index; idx <= beforeSize; ++idx)
                    copy.remove(keyForIndex(idx));
            }

            // Gimbal control is requested for area-path and capture configurations, or whenever
            // the pitch mode is not PITCH_DISABLE_MODE.
            boolean useGimbal = getWaypointMissionState() instanceof AreaPathMissionConfig || getWaypointMissionState() instanceof CaptureSettings || getWaypointMissionState().pitchMode != WaypointMissionPitchMode.PITCH_DISABLE_MODE;
            for (String k : copy.keySet()) {
                MissionWaypoint wp = copy.get(k);
                Waypoint2 wpR = wp.getWaypoint();
                // A non-null corrected coordinate replaces the waypoint location and marks the
                // waypoint modified; null leaves it as it was.
                LatLng2 correct = correctCoordinate(wpR.location);
                if (correct != null) {
                    wpR.location = correct;
                    wp.setModified(true);
                }
                // pointMap links each uploaded, possibly corrected, location to the location
                // stored under the same key in getWaypoints().
                MissionWaypoint pointFrom = copy.get(k);
                LatLng from = new LatLng(pointFrom.getLatitude(), pointFrom.getLongitude());
                MissionWaypoint pointTo = getWaypoints().get(k);
                LatLng to = new LatLng(pointTo.getLatitude(), pointTo.getLongitude());
                pointMap.put(from, to);
            }

            // adjust altitude
            final MissionWaypoint primary = copy.get(keyForIndex(index));
            // The value passed to adjustAltitude is the area-path config's getGimbalPitch() when
            // controller is an AreaPathMissionConfig, and the start waypoint's altitude otherwise.
            float altitude = adjustAltitude(controller instanceof AreaPathMissionConfig ? getAreaMissionConfigOf(WayPointMode.this).getGimbalPitch() : primary.getWaypoint().heading);
            // set the gimbal pitch
            adjustGimbalPitch(copy, index);
            var action = getWaypointMissionData().finishedAction;
            // Oblique mission data always uploads with NO_ACTION as the finished action, whatever
            // its own finishedAction holds.
            if (getWaypointMissionData() instanceof ObliqueMissionConfig)
                action = RainbowWaypointMissionFinishedAction.NO_ACTION;
            // The final argument is false only when controller is an AreaPlanMode2.
            var uploader = new WaypointMissionPlan(copy, getPointSpeed(copy.get(keyForIndex(index))), getWaypointMissionData().speed, useGimbal, action, getWaypointMissionState().flightPathMode, getWaypointMissionState().headingMode, 15, null, createFlightParams(), altitude, !(controller instanceof AreaPlanMode2));
            WaypointMissionManager.INSTANCE.uploadWaypointMission(activityOf(WayPointMode.this), uploader, new ExecutionListener() {
                @Override
                public void onProgress(int progress) {
                    // progressIndex is 1-based and only advances while progress stays below the
                    // waypoint count.
                    if (progress < getWaypoints().size()) {
                        progressIndex = progress + 1;
                    }

                    // The reported index (the target, numbered from the start waypoint) is used as is
                    // in the free version and reduced by one otherwise; only a positive result is
                    // written back as the current index.
                    int currentIndex = DroneApp.isFreeVersion() ? progress + index : progress + index - 1;
                    onIndexChanged(currentIndex);

                    if (currentIndex > 0) {
                        setCurrentIndexOf(WayPointMode.this, currentIndex);
                    }

                    // Without a progress handler, both the counter update and setting
                    // missionRunning are skipped.
                    if (mainHandlerOf(WayPointMode.this) == null) {
                        return;
                    }

                    mainHandlerOf(WayPointMode.this).post(() -> updateProgress(progress, index));

                    WayPointMode.super.missionRunning = true;
                }

                @Override
                public void onExecutionStart() {
                    if (mainHandlerOf(WayPointMode.this) != null) {
                        mainHandlerOf(WayPointMode.this).post(() -> missionStarted(index));
                    }
                }

                @Override
                public void onWarning(@Nullable ErrorInfo error) {
                    // A null error is the success path: show the success tip, then schedule the
                    // delayed start check.
                    if (error == null) {
                        showResourceToastOf(WayPointMode.this, activityOf(WayPointMode.this), getLoadSuccessResId());
                        scheduleStartCheck();
                    } else {
                        // retryCount is decremented here and set back to 1 after
                        // uploadWaypointMission returns. The retry's result re-enters this method
                        // through warnAgain, and a failure seen while retryCount is 0 only
                        // reports. Every failure, retried or not, also posts a restart through
                        // onStart and logs a "Fly fail" event.
                        if (retryCount > 0) {
                            callShowToastMessage(WayPointMode.this, activityOf(WayPointMode.this), activityOf(WayPointMode.this).getResources().getString(getLoadFailedResId()) + error.getDescription() + activityOf(WayPointMode.this).getResources().getString(R.string.retry) + " " + retryCount);
                            retryCount--;
                            WaypointMissionManager.INSTANCE.retryUploadMission(this::warnAgain);
                        }

                        if (mainHandlerOf(WayPointMode.this) != null) {
                            mainHandlerOf(WayPointMode.this).post(() -> resumeMission());
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("Mode name", "Waypoint");
                        map.put("Reason", "WaypointMission upload failed, error: " + error.getDescription());

                        Analytics.INSTANCE.logEvent("Fly fail", map);
                    }
                }

                private void warnAgain(ErrorInfo error) {
                    onWarning(error);
                }

                private void resumeMission() {
                    WayPointExecutor.this.onStart();
                }

                @Override
                public void onError(@Nullable ErrorInfo error) {
                    // A clean finish after the last waypoint's actions resets the current index to
                    // -1; it then names the waypoint before the last target (a route of 4 ends on 3).
                    if (error == null && WaypointMissionManager.INSTANCE.isExecutionFinished() && currentIndexOf(WayPointMode.this) >= controller.getWaypoints().size() - 1) {
                        setCurrentIndexOf(WayPointMode.this, -1);
                    }

                    if (mainHandlerOf(WayPointMode.this) != null) {
                        mainHandlerOf(WayPointMode.this).post(() -> finishUpload(index, error));
                    }
                }

                @Override
                public void onCancelled(@Nullable ErrorInfo error) {
                    callShowToastMessage(WayPointMode.this, activityOf(WayPointMode.this), activityOf(WayPointMode.this).getResources().getString(getLoadFailedResId()) + error.getDescription());
                }

                private void finishUpload(int index, @Nullable ErrorInfo error) {
                    // After the mission ends, the outcome is handled first, then missionRunning is
                    // cleared and routePoints, when present, is emptied.
                    onMissionUploaded(index, error);
                    missionRunning = false;
                    if (routePoints != null)
                        routePoints.clear();
                }

                private void missionStarted(int index) {
                    onMissionStarted(index);
                }

                private void updateProgress(int progress, int index) {
                    WayPointExecutor.this.updateProgress(progress, index);
                }
            });

            // Restores the single retry for the next upload.
            retryCount = 1;
        }

        public void onMissionUploaded(final int index, final @Nullable ErrorInfo error) {
            // Success sets FINISH and then calls onStart(). In the non-active case, onStart() asks
            // WaypointMissionManager to stop the mission, which ends in stopFlight and the STOP
            // state.
            if (error == null) {
                setWayPointState(WayPointState.FINISH);
                onStart();
            } else {
                callShowToastMessage(WayPointMode.this, activityOf(WayPointMode.this), activityOf(WayPointMode.this).getResources().getString(R.string.executiom_finished) + " error " + error.getDescription());
            }
        }

        public void updateProgress(int progress, int index) {
            // Example: progress 2 on a run started at index 3 gives progressIndex 3 and slideIndex
            // 5, so onSettingChanged(4) runs and the counter reads "5/N" for N waypoints.
            if (progress < getWaypoints().size()) {
                progressIndex = progress + 1;

                int slideIndex = progressIndex + index - 1;
                onSettingChanged(slideIndex - 1);
                countText.setText((slideIndex) + "/" + getWaypoints().size());
            }
        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            // Returns waypointMap itself, so changes made through this map are made to the mode's
            // own waypoints.
            return waypointMap;
        }

        public void startAreaMission(BaseAreaMission mission, String name, String editUid, int points) {
            super.fillMissionInfo(mission, name, editUid, points);
        }

        public boolean resumeFlight(AreaPlanFlightRecord record) {
            // Saves the record only when the base checkExecuting accepts it.
            if (!super.checkExecuting(record))
                return false;
            saveRecord(record);
            return true;
        }

        public void resumeAtIndex(int index) {
            // Base start bookkeeping runs first, then the resume for that index.
            super.onStart(index);
            callStartVirtualStickMission(WayPointMode.this, index);
        }

        public boolean toggleFlight(AreaPlanFlightRecord record) {
            WayPointState state = wayPointState;
            // NONE or STOP starts a new run by saving the record, PAUSE continues and FLIGHT
            // pauses. Any other state only shows the executing tip, and only when a mission is
            // executing. The result is always true.
            if (WayPointState.NONE != state && WayPointState.STOP != state) {
                if (WayPointState.PAUSE == state) {
                    continueFlight(WayPointMode.this);
                } else if (WayPointState.FLIGHT == state) {
                    callPauseMissionIfRunning(WayPointMode.this);
                } else if (isMissionExecuting()) {
                    showResourceToastOf(WayPointMode.this, activityOf(WayPointMode.this), R.string.mission_executing);
                }
            } else {
                saveRecord(record);
            }
            return true;
        }

        /* starts the mission 3 seconds after the upload if it is not running by then */
        public final void scheduleStartCheck() {
            // Without a start-check handler, the automatic start after upload never happens.
            if (mainHandlerOf(WayPointMode.this) == null) {
                return;
            }
            // Gives the uploaded mission 3000 ms before checkMissionUpload starts it.
            mainHandlerOf(WayPointMode.this).postDelayed(this::checkMissionUpload, 3000L);
        }

        public final void stopFlight() {
            // stop all virtual stick
            VirtualStickManager.getInstance().stopAll();
            // Removes queued what=1 messages from the mode's handler and every callback on the
            // stop handler, so nothing posted earlier fires after the stop.
            WayPointMode.super.handler.removeMessages(1);
            if (mainHandlerOf(WayPointMode.this) != null)
                mainHandlerOf(WayPointMode.this).removeCallbacksAndMessages(null);
            // update status
            setWayPointState(WayPointState.STOP);
            callSendHandlerMessage(WayPointMode.this, R.mipmap.ic_mission_start);
            setMissionExecuting(false);
            // Counters return to their idle values, with startIndex 1 and lastIndex -1, ready for
            // the next run.
            timestamp = 0L;
            progressIndex = 0;
            startIndex = 1;
            lastIndex = -1;
        }

        public void startFlightMode() {
            super.onStart();
            // Shows a tip if a mission is executing, then stops the timeline, drops its listeners
            // and runs stopFlight.
            if (isMissionExecuting())
                showResourceToastOf(WayPointMode.this, activityOf(WayPointMode.this), getActionTipResId());
            TimelineMissionManager timeline = TimelineMissionManager.INSTANCE;
            timeline.stopTimeline();
            timeline.removeAllListeners();
            stopFlight();
        }

        /*检查航线状态*/
        private void checkMissionUpload() {
            // Does nothing while the mission manager reports a pause; start failures go to
            // postFlyFail.
            if (!WaypointMissionManager.INSTANCE.isPaused()) {
                WaypointMissionManager.INSTANCE.startMission(this::postFlyFail);
            }
        }

        public void saveRecord(AreaPlanFlightRecord record) {
            callReloadAreaPlanRecord(WayPointMode.this, record);
        }

        /*
          任务停止时，调用停止飞行。
         */
        public void loadMission() {
            super.onStart();
            // The stop result goes to postMissionStop, which posts handleMissionStop to the
            // stop-result handler, or drops it when that handler is null.
            WaypointMissionManager.INSTANCE.stopMission(this::postMissionStop);
        }

        private void handleMissionStop(ErrorInfo error) {
            WaypointMissionManager.INSTANCE.clearListener();
            // The stop message and the "stop" report only appear while a mission was executing.
            // The message ends in "successful" for a null error or in the error description
            // otherwise, and stopFlight always runs.
            if (isMissionExecuting()) {
                callShowToastMessage(WayPointMode.this, activityOf(WayPointMode.this), activityOf(WayPointMode.this).getResources().getString(R.string.mission_stop) + (error == null ? activityOf(WayPointMode.this).getResources().getString(R.string.successful) : error.getDescription()));

                WaypointEventReporter.report("stop");
            }
            stopFlight();
        }

        private void postMissionStop(ErrorInfo error) {
            if (mainHandlerOf(WayPointMode.this) == null) {
                return;
            }

            mainHandlerOf(WayPointMode.this).post(() -> handleMissionStop(error));
        }

        private void handleFlyFail(ErrorInfo error) {
            // A null error produces no report, event or message.
            if (error != null) {
                FlightFailReporter.reportFlightFailure("waypoint", error.getDescription());
                // statistics
                Map<String, Object> map = new HashMap<>();
                map.put("Mode name", "Waypoint");
                map.put("Reason", error.getDescription());

                Analytics.INSTANCE.logEvent("Fly fail", map);

                callShowToastMessage(WayPointMode.this, activityOf(WayPointMode.this), activityOf(WayPointMode.this).getResources().getString(getFlyFailRes()) + error.getDescription());
            }
        }

        private void postFlyFail(ErrorInfo error) {
            mainHandlerOf(WayPointMode.this).post(() -> handleFlyFail(error));
        }

        public boolean isFlightActive() {
            // True when the virtual stick is enabled, DroneApp.refreshModel() is true, or the mode
            // is in resume mode. This result picks between the resume/virtual-stick branches and
            // the upload branches in checkExecuting, onStart and onStart(index).
            return isVirtualStickEnabled() || DroneApp.refreshModel() || isResumeMode(WayPointMode.this);
        }
    }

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
     *
     * The mode takes handler messages, mission, save, path-drawing and progress callbacks itself. The
     * inner executors reach its state directly through WayPointMode.this, and reach its static helpers
     * by passing that instance explicitly.
     */

    /*
     * Drives the map-based route planner through two inner mode handlers that share the outer object's
     * state: landPatchConfig, areaPathConfig, pathPoints, settingsDialog, missionName and routeMode.
     * LandPatchMode tracks land-patch collection. It keeps a start/end time entry for each patch name,
     * which it updates from marker taps, from throttled flight-state snapshots and from camera record
     * events, and it persists each change through saveMission. AreaPlanMode builds a polygon area from
     * imported KML, from points recorded in flight, or from a default square around a tapped point.
     * The area is kept as an Integer-indexed LinkedHashMap of vertices. After each change to that map,
     * the polygon, refreshArea, vertex markers and midpoint markers are redrawn in that order.
     * Waypoint maps are pushed to the VirtualStickManager singleton.
     *
     * 航点规划模式
     */

    /**
     * Area-plan executor whose display and progress handling AreaPlanMode inherits; its mission
     * state is expected to be an AreaPathMissionConfig.
     *
     * Handles area-plan missions. Vertices live in areaPathConfig as a LinkedHashMap from index
     * 0..n-1 to point, and the outer pathPoints list collects points recorded in flight.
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
            return WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getCaptureSpacing();
        }

        @Override
        public boolean isRecovering() {
            return true;
        }

        @Override
        public boolean isFlightActive() {
            // The mission state's validity is only checked when DroneApp.refreshModel() returns
            // false, because || short-circuits.
            return DroneApp.refreshModel() || ((AreaPathMissionConfig) getWaypointMissionState()).isWindResistant();
        }

        @Override
        public void updateUi() {
            WayPointMode.this.areaPlanPanel.setVisibility(View.GONE);
            WayPointMode.this.areaInfoLayout.setVisibility(View.VISIBLE);
            // This cast throws ClassCastException unless getWaypointMissionState returns an
            // AreaPathMissionConfig; in AreaPlanMode that value is obliqueConfig's main config.
            AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionState();
            int lengthMeters = config.calculateRouteLength(WayPointMode.activityOf(WayPointMode.this));
            UnitConverter converter = UnitConverter.INSTANCE;
            // In imperial mode the converted length is truncated by the int cast, not rounded, so
            // a converted 328.9 is shown as 328.
            int length = converter.isImperial() ? (int) converter.metersToFeet(lengthMeters) : lengthMeters;
            WayPointMode.this.hintText.setText(String.valueOf(length));
            WayPointMode.this.detailText.setText(PathUtils.formatDuration(
                    config.calculateMissionTime(WayPointMode.activityOf(WayPointMode.this))));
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
                    for (WaypointAction2 action : point.getWaypoint().actions) {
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

        public AreaPlanMode2() {
            super(null);
        }

        public AreaPlanMode2(ModeMarker marker) {
            this();
        }

        /**
         * Hands the mission's stored last waypoint index to restoreIndex.
         */
        private void applyLastWaypointIndex(AreaPlanMission mission) {
            restoreIndex(mission.getLastMissionWayointIndex());
        }

        /**
         * Drops the newest recorded point. The empty check prevents remove(-1), and the flying
         * marker is removed under its single fixed id.
         */
        @Override
        public void removeLastFlyingPoint() {
            if (WayPointMode.this.pathPoints.size() == 0) {
                return;
            }
            List<Coordinate> pathPoints = WayPointMode.this.pathPoints;
            pathPoints.remove(pathPoints.size() - 1);
            WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("area_plan_flying_add_point");
        }

        @Override
        public void fillAreaMissionInfo(BaseAreaMission mission, String missionDir, String kmlPath, int missionType) {
            // Delegates unchanged to the superclass.
            super.fillAreaMissionInfo(mission, missionDir, kmlPath, missionType);
        }

        /**
         * Stores the name on the shared area config, where getMissionName reads it.
         */
        @Override
        public void renameMission(String name) {
            ((AreaPathMissionConfig) getWaypointMissionState()).setMissionName(name);
        }

        @Override
        public void onKmlImported(KmlDocument kmlDocument, boolean convert) {
            // Documents with fewer than 3 placemarks are ignored without any message, because a
            // polygon needs at least 3 vertices.
            if (kmlDocument.getAllPlacemarks().size() >= 3) {
                WayPointMode.mapManagerOf(WayPointMode.this).clear();
                WayPointMode.this.resetMap();

                AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionData();
                List<Coordinate> amapPoints = new ArrayList<>();
                Map<Integer, Coordinate> areaPointMap = new LinkedHashMap<>();
                int placemarkSize = kmlDocument.getAllPlacemarks().size();
                // a closed ring repeats its first vertex at the end
                if (((ImportPoint) kmlDocument.getAllPlacemarks().get(0)).getCoordinate().getLatitude() == ((ImportPoint) kmlDocument.getAllPlacemarks().get(kmlDocument.getAllPlacemarks().size() - 1)).getCoordinate().getLatitude() &&
                        ((ImportPoint) kmlDocument.getAllPlacemarks().get(0)).getCoordinate().getLongitude() == ((ImportPoint) kmlDocument.getAllPlacemarks().get(kmlDocument.getAllPlacemarks().size() - 1)).getCoordinate().getLongitude()) {
                    // Exact coordinate equality of the first and last placemark marks a closed
                    // ring, and the repeated vertex is dropped. For example, 5 placemarks whose
                    // last equals the first give 4 vertices, keyed 0..3.
                    placemarkSize = kmlDocument.getAllPlacemarks().size() - 1;
                }
                for (int i = 0; i < placemarkSize; i++) {
                    // 将每个 KmlData 对象转换为 Coordinate 对象并添加到列表中
                    Coordinate areaPoint = WayPointMode.this.convertCoordinate(((ImportPoint) kmlDocument.getAllPlacemarks().get(i)).getCoordinate(), convert);
                    areaPointMap.put(i, areaPoint);
                    amapPoints.add(areaPoint);
                }
                config.setAreaPoints(areaPointMap);
                WayPointMode.this.drawAreaPolygon(amapPoints);
                refreshArea();
                WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, config.getAreaPoints());
                WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, config.getAreaPoints());
                // Saved under the KML document's name, with false as the second argument, unlike
                // the other saves here.
                WayPointMode.callSaveMissionAsync(WayPointMode.this, kmlDocument.getName(), false);
                WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
                onPause();
            }
        }

        @Override
        public void completeFlyingArea() {
            // At least 3 recorded points are needed. Each one is converted from GPS through
            // toAmapLatLng and keyed by its position in pathPoints, and the area is saved with an
            // empty name.
            if (WayPointMode.this.pathPoints.size() >= 3) {
                AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionData();
                List<Coordinate> amapPoints = new ArrayList<>();
                Map<Integer, Coordinate> areaPointMap = new LinkedHashMap<>();
                WayPointMode.mapManagerOf(WayPointMode.this).clear();
                WayPointMode.this.resetMap();
                for (int i = 0; i < WayPointMode.this.pathPoints.size(); i++) {
                    Coordinate amapLatLng = GeoUtils.toAmapLatLng(WayPointMode.activityOf(WayPointMode.this), WayPointMode.this.pathPoints.get(i),
                            "CoordinateConverter.CoordType.GPS");
                    areaPointMap.put(i, amapLatLng);
                    amapPoints.add(amapLatLng);
                }
                config.setAreaPoints(areaPointMap);
                WayPointMode.this.drawAreaPolygon(amapPoints);
                refreshArea();
                WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, config.getAreaPoints());
                WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, config.getAreaPoints());
                WayPointMode.callSaveMissionAsync(WayPointMode.this, "", true);
                WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
                updateAreaPlanHint();
                onPause();
            } else {
                // With fewer than 3 points, no area is built and the flying marker is removed.
                for (Coordinate latLng : WayPointMode.this.pathPoints) {
                    WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("area_plan_flying_add_point");
                }
            }
            // Runs in both branches, so recorded points never carry over to the next attempt.
            WayPointMode.this.pathPoints.clear();
        }

        @Override
        public void loadMission(MissionInfo item) {
            AreaPlanMission mission = (AreaPlanMission) item;
            // The mission is applied first, and then its waypoints are replaced with fresh copies
            // and the mission is kept on the outer object.
            loadMission(mission);
            copyMissionPoints(mission);
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            return WayPointMode.this.areaPathConfig;
        }

        @Override
        public void onModeExit() {
        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            // Returns the config's live waypoint map, not a copy made here.
            return ((AreaPathMissionConfig) getWaypointMissionState()).getWaypointMap();
        }

        @Override
        public void syncMissionConfig() {
            // Pushes the shared config to the VirtualStickManager singleton.
            VirtualStickManager.getInstance().setMissionConfig(getWaypointMissionState());
        }

        @Override
        public String toJsonString(String missionDir, String kmlPath) {
            // Both serialization paths pass the ordinal of this handler's mission type.
            return buildMissionJson(missionDir, kmlPath, getMissionType().ordinal());
        }

        @Override
        public BaseCommonMission buildBaseMission(String missionDir, String kmlPath) {
            return buildMission(missionDir, kmlPath, getMissionType().ordinal());
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            // Same object as getWaypointMissionData, the outer areaPathConfig.
            return WayPointMode.this.areaPathConfig;
        }

        /**
         * Creates a 100x100 TextView centered in root_layout and attaches it immediately, so
         * whoever calls this must detach it when done.
         */
        public final TextView createMarkerView() {
            TextView markerView = new TextView(WayPointMode.activityOf(WayPointMode.this));
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            markerView.setLayoutParams(buttonParams);
            markerView.setWidth(100);
            markerView.setHeight(100);

            ViewGroup mainView = (ViewGroup) WayPointMode.activityOf(WayPointMode.this).findViewById(dji.ux.R.id.root_layout);
            mainView.addView(markerView);
            return markerView;
        }

        @Override
        public void openAreaSettings() {
            // Open dialogs are released before the check. The settings panel opens only when an
            // area exists, otherwise the add-area tip is shown.
            WayPointMode.this.releaseDialogs();
            if (!WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().isEmpty()) {
                hideBottomPanels();
                getSettingDialog().show();
            } else {
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), com.rainbow.drone.R.string.add_area_tip);
            }
        }

        public void createDefaultArea(Coordinate areaPlan) {
            AreaPathMissionConfig config = (AreaPathMissionConfig) getWaypointMissionData();
            // Only one area is allowed, so a non-empty vertex map aborts with an error tip.
            if (config.getAreaPoints().size() != 0) {
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), com.rainbow.drone.R.string.region_already_exists);
                return;
            }
            // Coordinate route mode combined with DeviceCheck.isMiniBasic() forces the shooting
            // angle to perpendicular to the course.
            if (WayPointMode.this.routeMode == RouteMode.AreaPlan && DroneApp.isMiniBasic()) {
                WayPointMode.getAreaMissionConfigOf(WayPointMode.this).setShootingAngle(AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE);
            }
            List latLngList = new ArrayList<>();
            // 获取marker在屏幕上的坐标
            Point markerPoint = WayPointMode.mapManagerOf(WayPointMode.this).getScreenLocation(areaPlan);
            // Corners are taken 100 px from the tapped screen point in the order top-left,
            // bottom-left, bottom-right, top-right. For example, a point at (500,800) gives
            // (400,700), (400,900), (600,900) and (600,700). The ground size therefore depends on
            // the current zoom.
            latLngList.add(WayPointMode.mapManagerOf(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x - 100, markerPoint.y - 100)));
            latLngList.add(WayPointMode.mapManagerOf(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x - 100, markerPoint.y + 100)));
            latLngList.add(WayPointMode.mapManagerOf(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x + 100, markerPoint.y + 100)));
            latLngList.add(WayPointMode.mapManagerOf(WayPointMode.this).getLatLngByPoint(new Point(markerPoint.x + 100, markerPoint.y - 100)));

            Map<Integer, Coordinate> areaPoints = new LinkedHashMap<>();
            List<Coordinate> amapLatLngList = new ArrayList<>();
            // Keys 0..3 follow the corner order above.
            for (int i = 0; i < latLngList.size(); i++) {
                Coordinate amapLatLng = (Coordinate) latLngList.get(i);
                areaPoints.put(i, amapLatLng);
                amapLatLngList.add(amapLatLng);
            }
            config.setAreaPoints(areaPoints);
            WayPointMode.this.drawAreaPolygon(amapLatLngList);
            refreshArea();
            WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, config.getAreaPoints());
            WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, config.getAreaPoints());
            WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            // The guide is shown only while this stored flag reads false, with false as the
            // default.
            if (!StringHelper.getBoolean("aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c280e18aa7bac117f", false)) {
                showGuide(areaPlan);
            }
            onPause();
        }

        @Override
        public String getMissionName() {
            String name = ((AreaPathMissionConfig) getWaypointMissionState()).getMissionName();
            // Null, empty or the literal "Mission" count as unnamed and fall back to the
            // superclass name.
            if (name == null || name.isEmpty() || name.equals("Mission")) {
                name = super.getMissionName();
            }
            return name;
        }

        public final void copyMissionPoints(AreaPlanMission mission) {
            // With null waypoints the method returns before areaPlanMission is set.
            if (mission.getWaypoints() == null) {
                return;
            }
            List<Coordinate> pathPoints = new ArrayList<>();
            for (int i = 0; i < mission.getWaypoints().size(); i++) {
                // Each copy keeps only latitude and longitude.
                pathPoints.add(new Coordinate(((Coordinate) mission.getWaypoints().get(i)).getLatitude(), ((Coordinate) mission.getWaypoints().get(i)).getLongitude()));
            }
            mission.setWaypoints(pathPoints);
            WayPointMode.this.loadedMission = mission;
        }

        @Override
        public void updateCurvedPath(int index) {
            AreaPathMissionConfig missionConfig = (AreaPathMissionConfig) getWaypointMissionState();
            RouteMode missionType = WayPointMode.this.routeMode;
            // True only for the Coordinate and Oblique route modes.
            boolean gimbalPitch = (missionType == RouteMode.AreaPlan || missionType == RouteMode.Oblique);
            Map<String, MissionWaypoint> waypoints = ((AreaPathMissionConfig) getWaypointMissionState()).getWaypointMap();
            // Photo waypoints from takePhotoAt are uploaded only when a flight is active, capture
            // is enabled, the mode is Coordinate or Oblique, and the capture mode is not
            // hover-at-point. Every other case uploads the plain waypoint map.
            if (isFlightActive() && missionConfig.isCaptureEnabled() && gimbalPitch
                    && missionConfig.getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                Map<String, MissionWaypoint> photoWaypoints = buildCapturePoints(index, missionConfig);
                VirtualStickManager.getInstance().setWaypointMap(photoWaypoints);
            } else {
                VirtualStickManager.getInstance().setWaypointMap(waypoints);
            }
        }

        public void removeVertex(String markerId) {
            // Refused while busy, and refused when 3 or fewer vertices remain, so the polygon
            // keeps at least 3.
            if (WayPointMode.this.isBusy()) {
                return;
            }
            if (WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().size() <= 3) {
                return;
            }
            int index = KeyBuilder.parseIndex(markerId);
            Map<Integer, Coordinate> wayPointMap = WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints();
            // Resets the tapped marker's icon at the vertex position read before the shift below.
            WayPointMode.mapManagerOf(WayPointMode.this).updateMarker(markerId, wayPointMap.get(index),
                    BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                            com.rainbow.drone.R.mipmap.ic_vertex_marker), 0.0F);
            // The vertex count shrinks by one, so the marker with the highest index is removed and
            // the rest are redrawn afterwards.
            WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("areaplan " + (wayPointMap.size() - 1));

            Integer removeIndex = index;
            // Removing a middle vertex shifts later values down one key and then drops the last
            // key. With keys 0..4 and index 1, keys 1, 2 and 3 take the values of 2, 3 and 4, and
            // key 4 is removed. Removing the last vertex removes its key directly.
            if (index != wayPointMap.size() - 1) {
                for (Map.Entry<Integer, Coordinate> entry : wayPointMap.entrySet()) {
                    int i = entry.getKey();
                    if (i >= index && i != wayPointMap.size() - 1) {
                        wayPointMap.put(i, wayPointMap.get(i + 1));
                    }
                }
                removeIndex = wayPointMap.size() - 1;
            }
            wayPointMap.remove(removeIndex);
            Map pathPoints = WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getPathPoints();
            // Drops the highest-numbered midpoint marker before every marker set is redrawn from
            // the updated map.
            WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("new_area_plan_point " + (pathPoints.size() - 1));
            WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, wayPointMap);
            refreshArea();
            refreshVertices();
            WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, wayPointMap);
            if (getSettingDialog() != null) {
                getSettingDialog().setSelectAreaVertexName(null);
            }
        }

        /**
         * Distance in metres from the point to the newest recorded point, truncated toward zero,
         * so 12.7 m becomes 12. pathPoints must not be empty, or get(-1) throws.
         */
        public int distanceToLastPoint(Coordinate areaPlan) {
            List<Coordinate> pathPoints = WayPointMode.this.pathPoints;
            Coordinate point = pathPoints.get(pathPoints.size() - 1);
            return Float.valueOf(MapGeoHelper.distanceMeters(new LatLng(areaPlan.getLatitude(), areaPlan.getLongitude()),
                    new LatLng(point.getLatitude(), point.getLongitude()))).intValue();
        }

        public final Map<String, MissionWaypoint> buildCapturePoints(int pointIndex, AreaPathMissionConfig missionConfig) {
            double spacing = missionConfig.getCaptureSpacing();
            Map<String, MissionWaypoint> rawWaypoints = WayPointMode.this.copyWaypointMap();
            Map<String, MissionWaypoint> newWaypoints = new LinkedHashMap<>();

            MissionWaypoint current, previous = null;
            int index = 1;
            for (String s : rawWaypoints.keySet()) {
                current = rawWaypoints.get(s);
                if (current == null) continue;

                current.setOriginalIndex(current.getIndex());

                if (previous != null) {
                    if (current.getIndex() > pointIndex) {
                        List<MissionWaypoint> newPoints = MissionPathPlanner.getInstance().buildIntermediateMissionItems(previous,
                                current, index, spacing, missionConfig);
                        for (MissionWaypoint waypoint : newPoints) {
                            waypoint.setIndex(index);
                            waypoint.setInserted(true);
                            waypoint.setOriginalIndex(current.getOriginalIndex());
                            newWaypoints.put(WayPointMode.this.keyForIndex(index), waypoint);
                            index++;
                        }
                    }
                }
                current.setIndex(index);
                newWaypoints.put(WayPointMode.this.keyForIndex(index), current);
                index++;
                previous = current;
            }
            return newWaypoints;
        }

        /**
         * count capture points for a mission config
         */
        public int countCapturePoints(AreaPathMissionConfig missionConfig, int pointIndex) {
            int count = 0;
            AreaPathMissionConfig.CaptureMode captureMode = missionConfig.getCaptureMode();
            switch (captureMode) {
                case CAPTURE_AT_EQUAL_DIST_INTERVAL:
                case CAPTURE_AT_EQUAL_TIME_INTERVAL:
                    int startPointIndex = (int) Math.ceil((pointIndex - 1) / 2.0F);
                    for (int i = startPointIndex; i < missionConfig.getSegmentDistances().size(); i++) {
                        count = count + (int) ((Double) missionConfig.getSegmentDistances().get(i)
                                / (missionConfig.getCaptureInterval() * missionConfig.getSpeed())) + 2;
                    }
                    break;
                default:
                    count = missionConfig.getWaypoints().size() - pointIndex + 1;
            }

            return count;
        }

        /**
         * serialize the mission to JSON
         */
        public final String buildMissionJson(String name, String remark, int key) {
            RainbowAreaPlanMission mission = buildMission(name, remark, key);
            if (mission == null) return "";

            Gson gson = new Gson();
            return gson.toJson(mission, RainbowAreaPlanMission.class);
        }

        @Nullable
        public final RainbowAreaPlanMission buildMission(String name, String remark, int key) {
            RainbowAreaPlanMission ret = new RainbowAreaPlanMission();
            AreaPathMissionConfig missionConfig = (AreaPathMissionConfig) getMissionConfig();
            if (missionConfig.getAreaPoints().size() == 0) return null;

            fillMission(ret, missionConfig, null, null);
            fillMissionInfo(ret, name, remark, key);
            return ret;
        }

        @Override
        public int getWaypointCount() {
            AreaPathMissionConfig config = (AreaPathMissionConfig) getMissionConfig();
            return config.getWaypointCount();
        }

        public AreaPlanSettingDialog getSettingDialog() {
            if (WayPointMode.this.settingDialog == null) {
                WayPointMode.this.settingDialog = new AreaPlanSettingDialog(WayPointMode.activityOf(WayPointMode.this));
                initSettingDialog();
                WayPointMode.this.settingDialog.setupAltitudeSeekBar();
            }

            return WayPointMode.this.settingDialog;
        }

        public final void removeAllMarkers() {
            for (Map.Entry entry : ((AreaPathMissionConfig) getMissionConfig()).getAreaPoints().entrySet()) {
                WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("areaplan " + entry.getKey());
            }
            for (Map.Entry entry : ((AreaPathMissionConfig) getMissionConfig()).getPathPoints().entrySet()) {
                WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("new_area_plan_point " + entry.getKey());
            }
        }

        public void loadMission(AreaPlanMission plan) {
            WayPointMode.this.resetMap();
            Map<Integer, Coordinate> areaMap = new LinkedHashMap<>();
            List<Coordinate> areaVertexes = new ArrayList<>();
            for (int i = 0; i < plan.getWaypoints().size(); i++) {
                areaMap.put(i, (Coordinate) plan.getWaypoints().get(i));
                areaVertexes.add((Coordinate) plan.getWaypoints().get(i));
            }

            AreaPathMissionConfig config = (AreaPathMissionConfig) getMissionConfig();
            config.setAreaPoints(areaMap);
            copyMissionToConfig(plan, config);
            WayPointMode.this.drawAreaPolygon(areaVertexes);
            refreshArea();

            for (int i = 0; i < areaVertexes.size(); i++) {
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker("areaplan " + i,
                        areaVertexes.get(i),
                        BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                                R.mipmap.ic_vertex_marker), 0.0F);
            }

            WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, config.getAreaPoints());
            WayPointMode.mainHandlerOf(WayPointMode.this).postDelayed(() -> applyLastWaypointIndex(plan), 1000L);
            WayPointMode.this.controller.reset();
            if (!areaVertexes.isEmpty()) {
                WayPointMode.callMoveCameraToMarker(WayPointMode.this, areaVertexes.get(areaVertexes.size() - 1));
            }
        }

        public void copyMissionToConfig(AreaPlanMission mission, AreaPathMissionConfig config) {
            WayPointMode.callApplySource(WayPointMode.this, mission);
            config.setMissionName(mission.getName());

            if (mission.getShootingAngle() != null) {
                config.setShootingAngle(mission.getShootingAngle());
            }

            if (mission.getCaptureMode() != null) {
                config.setCaptureMode(mission.getCaptureMode());
            }

            if (mission.getFlightCourseMode() != null) {
                config.setFlightCourseMode(mission.getFlightCourseMode());
            }

            config.setSpeed(mission.getFlightSpeed());
            config.setFlightAltitude(mission.getFlightAltitude());
            config.setFrontOverlap(mission.getFrontOverlapRation());
            config.setSideOverlap(mission.getSideOverlapRatio());
            config.setStartDistance(mission.getMainCourseAngle());
            config.setGimbalPitch(mission.getGimbalPitch());
            config.setFinishedAction(WayPointMode.getFinishedActionOf(WayPointMode.this, mission.getFinishedAction()));
            double shutterTime = mission.getShutterIntv() == 0 ? 3 : mission.getShutterIntv();
            config.setCaptureInterval(shutterTime);
            config.toStartPointSpeed = mission.getToStartPointSpeed();
            config.setFlightRecords(mission.getFlightRecords() != null ? mission.getFlightRecords() : new LinkedList<>());
        }

        public void initSettingDialog() {
            getSettingDialog().setCallback(new AreaPlanCallback() {

                @Override
                public void onHideVertexChanged(boolean isChecked) {
                    WayPointMode.this.keepPlanOpen = isChecked;
                    if (isChecked) {
                        AreaPlanMode2.this.refreshArea();
                    } else {
                        WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this,
                                ((AreaPathMissionConfig) WayPointMode.this.getMissionConfig()).getAreaPoints());
                        WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this,
                                ((AreaPathMissionConfig) WayPointMode.this.getMissionConfig()).getAreaPoints());
                    }
                }

                @Override
                public void onVertexDeleted(String key) {
                    AreaPlanMode2.this.removeVertex(key);
                }

                @Override
                public void onFlightRecordSelected(AreaPlanFlightRecord object) {
                    WayPointMode.this.switchFlightRecord((AreaPlanFlightRecord) object);
                }

                @Override
                public void onSettingsChanged() {
                    AreaPlanMode2.this.refreshArea();
                }

                @Override
                public void onRecordIndexSelected(int index) {
                    // Flies on from the picked point through the mode's checked start (login,
                    // connection, no-fly zones), which hands the index to this controller.
                    WayPointMode.this.currentPoint = index;
                    WayPointMode.this.onPause();
                    AreaPlanMode2.this.drawAreaLine(AreaPlanMode2.this.getRemainingPath(index));
                }

                @Override
                public void onVertexChanged(String key, Coordinate newCoord) {
                    AreaPlanMode2.this.onVertexEdited(key, newCoord);
                }
            });
            getSettingDialog().setRootView(WayPointMode.this.rootLayout);
            getSettingDialog().setAreaPathMissionConfig(WayPointMode.getAreaMissionConfigOf(WayPointMode.this));
            getSettingDialog().loadContent();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!WayPointMode.this.keepPlanOpen) {
                WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, ((AreaPathMissionConfig) getMissionConfig()).getAreaPoints());
                WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, ((AreaPathMissionConfig) getMissionConfig()).getAreaPoints());
            }
            WayPointMode.this.currentPointIndex = -1;
            WayPointMode.this.handler.removeMessages(2);
        }

        @Override
        public void restoreFlightState() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            String formatedTime = simpleDateFormat.format(Long.valueOf(System.currentTimeMillis()));
            List<AreaPlanFlightRecord> records = ((AreaPathMissionConfig) getMissionConfig()).getFlightRecords();
            int max = 5;
            // keep only the last 5 records
            if (records.size() >= max) {
                for (int i = 1; i < records.size(); i++) {
                    records.set(i - 1, records.get(i));
                }
                records.set(max - 1, new AreaPlanFlightRecord(lastTimestamp, formatedTime, WayPointMode.this.lastWaypointIndex));
            } else {
                records.add(new AreaPlanFlightRecord(lastTimestamp, formatedTime, WayPointMode.this.lastWaypointIndex));
            }
        }

        @Override
        public void onPause() {
            Analytics.INSTANCE.logEvent("Add area fill", null);
        }

        public void onVertexEdited(String name, Coordinate newLoc) {
            //do not edit area vertex while mission is executing!
            if (!WayPointMode.this.isMissionExecuting() && name != null) {
                Pattern p = Pattern.compile("[^0-9]");
                Matcher m = p.matcher(name);
                String name_strip = m.replaceAll("").trim();
                String digits = "".equals(name_strip) ? "0" : name_strip;
                int index = Integer.valueOf(digits);
                WayPointMode.getAreaMissionConfigOf(WayPointMode.this).addAreaPoint(index, newLoc);
                getSettingDialog().clearSelection();
                selectVertexMarker(name);
                refreshVertices();
                getSettingDialog().initCoordinateFields();
                refreshArea();
            }
        }

        @Override
        public void refreshUi() {
            WayPointMode.this.showWaypointMenu();
            Analytics.INSTANCE.logEvent("FLy area fill", null);
        }

        public void updateAreaPlanHint() {
            WayPointMode.this.releaseDialogs();
            if (((AreaPathMissionConfig) getWaypointMissionState()).getWaypoints().size() != 0) {
                refreshSettingDialog();
            } else {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.showResourceToastOf(mode, WayPointMode.activityOf(mode), R.string.add_area_tip);
            }
        }

        public void fillMission(RainbowAreaPlanMission mission, AreaPathMissionConfig config, List<RainbowAreaVertex> vertices,
                List<RainbowAreaPlanFlyRecord> records) {
            if (vertices == null) {
                vertices = new LinkedList<>();
                for (Map.Entry<Integer, Coordinate> entry : config.getAreaPoints().entrySet()) {
                    RainbowAreaVertex vertex = new RainbowAreaVertex();
                    vertex.setLatitude(entry.getValue().getLatitude());
                    vertex.setLongitude(entry.getValue().getLongitude());
                    vertices.add(vertex);
                }
            }
            if (records == null) {
                records = new LinkedList<>();
                for (AreaPlanFlightRecord record : config.getFlightRecords()) {
                    RainbowAreaPlanFlyRecord flyRecord = new RainbowAreaPlanFlyRecord();
                    flyRecord.setStartTime(record.getStartTime());
                    flyRecord.setFinishTime(record.getFinishTime());
                    flyRecord.setFinishPoint(record.getFinishPoint());
                    records.add(flyRecord);
                }
            }
            mission.setAreaVertexLocations(vertices);
            mission.setFlyRecords(records);
            mission.setShootingAngle(config.getShootingAngle().getValue());
            mission.setCaptureMode(config.getCaptureMode().getValue());
            mission.setFlightCourseMode(config.getFlightCourseMode().getValue());
            mission.setFlightSpeed(config.getSpeed());
            mission.setFlightAltitude(config.getFlightAltitude());
            fillBaseMission(mission, config);
        }

        @Override
        public void showSettings() {
            WayPointMode.this.releaseDialogs();
            if (!WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().isEmpty()) {
                refreshSettingDialog();
            } else {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.showResourceToastOf(mode, WayPointMode.activityOf(mode), R.string.add_area_tip);
            }
        }

        public void fillBaseMission(BaseAreaMission mission, AreaPathMissionConfig config) {
            mission.setFrontOverlapRation(config.getFrontOverlap());
            mission.setSideOverlapRatio(config.getSideOverlap());
            mission.setGimbalPitch(config.getGimbalPitch());
            mission.setFinishedAction(config.getFinishedAction().ordinal());
            mission.setLastMissionWayointIndex(WayPointMode.this.lastWaypointIndex);
            mission.setToStartPointSpeed(config.toStartPointSpeed);
            mission.setMainCourseAngle(config.getStartDistance());
            mission.setShutterIntv(config.getCaptureInterval());
        }

        /**
         * walk the user through the area plan guide, one view after another
         */
        public final void showGuide(Coordinate coordinate) {
            TextView dragView = createMarkerView();
            View[] views = {WayPointMode.this.startWaypointButton, dragView, getSettingDialog().findViewById(R.id.basic_text_view)};
            int[] titles = {R.string.areaplan_start_guide_title,
                    R.string.areaplan_drag_guide_title,
                    R.string.areaplan_parameter_guide_title};
            int[] texts = {R.string.areaplan_start_guide_text,
                    R.string.areaplan_drag_guide_text,
                    R.string.areaplan_parameter_guide_text};
            String[] guideKeys = {"aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c280e18aa7bac117f",
                    "aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c280e18aa7bac117f",
                    "aedf8dd55aeacce5e1d85c9494b9107c9e6d8cd68217a8c35c14a576e0709cdb85696817cc927925"};
            String[] stepKeys = {"aedf8dd55aeacce59f6c9a60f09958532c3b60de8d63dc3d875616df815ef35be78cd1a865e3a6a5d6610fce1ab607a1",
                    "aedf8dd55aeacce5e1d85c9494b9107c2828b4ec5258037c22fcc103b6a3dcf4eb15439c2e1086d9",
                    "aedf8dd55aeacce5e1d85c9494b9107c9e6d8cd68217a8c35c14a576e0709cdb4d13f773d8b52bf419bdf2e4eb9aff6e"};
            WayPointMode.mapManagerOf(WayPointMode.this).moveMapCamera(coordinate, -0.5F);
            Observable.fromArray(new Integer[]{0, 1, 2}).concatMap(new ModeMapper(this, views, titles, texts, stepKeys))
                    .subscribe();
            SettingsStore.putBoolean(guideKeys[0], true);
        }

        @Override
        public void onStart(int pointIndex) {
            super.onStart(pointIndex);
            removeAllMarkers();
        }

        public void refreshSettingDialog() {
            getSettingDialog().setAreaPathMissionConfig((AreaPathMissionConfig) getMissionConfig());
            WayPointMode.getAreaMissionConfigOf(WayPointMode.this)
                    .setFlightRecords(MissionStore.getInstance().getFlightRecords(getMissionType(), getMissionName()));
            getSettingDialog().show();
        }

        @Override
        public boolean hasWaypoints() {
            return getWaypointMap().size() > 0;
        }

        /** The route to fly is this kind's plan (the base checks the plain waypoints). */
        @Override
        public boolean ensureWaypoints() {
            return hasWaypoints();
        }

        /**
         * re-draw area vertices after some edits
         */
        public void refreshVertices() {
            List<Coordinate> coords = new ArrayList<>();
            for (Coordinate coordinate : WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().values()) {
                coords.add(coordinate);
            }
            WayPointMode.this.drawAreaPolygon(coords);
            WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
        }

        @Override
        public void startMission() {
            Coordinate currentLocation = getCurrentLocation();
            if (currentLocation == null) return;

            if (WayPointMode.this.pathPoints.size() != 0 && distanceToLastPoint(currentLocation) < 1) {
                Toast.makeText(WayPointMode.activityOf(WayPointMode.this),
                        R.string.waypoint_distance_shortage, Toast.LENGTH_LONG).show();
                return;
            }
            WayPointMode.this.pathPoints.add(currentLocation);
            WayPointMode.mapManagerOf(WayPointMode.this).addMarker("area_plan_flying_add_point",
                    GeoUtils.toAmapLatLng(WayPointMode.activityOf(WayPointMode.this), currentLocation, "onFlyingAddPointAdd"),
                    BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                            R.mipmap.ic_vertex_marker), 0.0F);
        }

        /**
         * Inserts a vertex where the tapped midpoint marker sits: the midpoint takes the next
         * index and every later vertex moves up one key. removeVertex is the deleting counterpart.
         */
        public void insertVertex(String name) {
            AreaPathMissionConfig config = WayPointMode.getAreaMissionConfigOf(WayPointMode.this);
            Map<Integer, Coordinate> points = config.getAreaPoints();

            int pos = KeyBuilder.parseIndex(name);
            Coordinate swapPoint = (Coordinate) config.getPathPoints().get(pos);
            for (Map.Entry<Integer, Coordinate> entry : points.entrySet()) {
                int index = entry.getKey().intValue();
                if (index > pos) {
                    Coordinate temp = entry.getValue();
                    points.put(index, swapPoint);

                    swapPoint = temp;
                }
                if (index == points.size() - 1) {
                    points.put(points.size(), swapPoint);
                }
            }
            WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, config.getAreaPoints());
            WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, config.getAreaPoints());
            refreshVertices();
            if (getSettingDialog() != null) {
                getSettingDialog().initCoordinateFields();
            }
            refreshArea();
        }

        @Override
        public boolean canStart() {
            if (((AreaPathMissionConfig) getMissionConfig()).getAreaPoints().size() != 0) {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.showResourceToastOf(mode, WayPointMode.activityOf(mode), R.string.region_already_exists);
                return false;
            }
            return true;
        }

        public void refreshArea() {
            AreaPathMissionConfig config = (AreaPathMissionConfig) getMissionConfig();
            List<Coordinate> wayPoints = MissionPathPlanner.getInstance().generateSweepPoints(config);
            MissionPathPlanner.getInstance().buildAreaWaypointsWithHeading(WayPointMode.activityOf(WayPointMode.this), config);
            drawAreaLine(wayPoints);
            WayPointMode.callRefreshController(WayPointMode.this);
        }

        /** The route still to fly: the waypoints numbered index (1-based) and after, in order. */
        public List<Coordinate> getRemainingPath(int index) {
            List<Coordinate> path = new ArrayList<>();
            for (MissionWaypoint waypoint : getWaypoints().values()) {
                if (waypoint.getIndex() >= index) path.add(waypoint.getCoordinate());
            }
            return path;
        }

        public void drawAreaLine(List<Coordinate> waypoints) {
            if (waypoints == null) return;

            System.currentTimeMillis();
            WayPointMode.mapManagerOf(WayPointMode.this).addLine("area_plan_line", waypoints);
            drawStartPointMarkers();

            if (getSettingDialog() != null && getSettingDialog().isAttached()) {
                getSettingDialog().updateInfoPanels((AreaPathMissionConfig) WayPointMode.this.controller.getWaypointMissionData());
            }
            updateUi();
        }

        public void selectVertexMarker(String name) {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(name);
            String name_strip = m.replaceAll("").trim();
            int index = Integer.valueOf(name_strip);

            for (Integer i : WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().keySet()) {
                String markerKey = "areaplan " + i;
                Coordinate markerPos = (Coordinate) WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().get(i);

                if (i.intValue() == index) {
                    Bitmap bmSelectedMarker = BitmapFactory.decodeResource(
                            WayPointMode.activityOf(WayPointMode.this).getResources(),
                            R.mipmap.ic_vertex_marker_selected);
                    MapManager manager = WayPointMode.mapManagerOf(WayPointMode.this);
                    manager.updateMarker(markerKey, markerPos, MarkerIconHelper.scaleBitmap(bmSelectedMarker, 1.5F), 0.0F);
                    if (getSettingDialog() != null) {
                        getSettingDialog().setSelectAreaVertexName(markerKey);
                    }
                    continue;
                }
                WayPointMode.mapManagerOf(WayPointMode.this).updateMarker(markerKey, markerPos,
                        BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                                R.mipmap.ic_vertex_marker), 0.0F);
            }
        }

        public void drawStartPointMarkers() {
            Bitmap bitmap = BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                    R.mipmap.ic_start_point);
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 80, 80);
            AreaPathMissionConfig config = (AreaPathMissionConfig) getMissionConfig();
            String key = KeyBuilder.buildKey(WayPointMode.activityOf(WayPointMode.this), config.startIndex, 0);
            MissionWaypoint startPoint = (MissionWaypoint) config.getWaypointMap().get(key);
            if (startPoint == null) return;
            Coordinate position = startPoint.getCoordinate();
            WayPointMode.mapManagerOf(WayPointMode.this).addMarker("start_fly_point", position, thumbnail, 0.0F);
            bitmap.recycle();
            thumbnail.recycle();
            if (config.startIndex > 1) {
                Bitmap recordBitmap = BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                        R.mipmap.ic_start_fly_point_1);
                Bitmap recordThumbnail = ThumbnailUtils.extractThumbnail(recordBitmap, 80, 80);
                String recordKey = KeyBuilder.buildKey(WayPointMode.activityOf(WayPointMode.this), 1, 0);
                MissionWaypoint recordPoint = (MissionWaypoint) config.getWaypointMap().get(recordKey);
                if (recordPoint != null) {
                    WayPointMode.mapManagerOf(WayPointMode.this).addMarker("record_start_point",
                            recordPoint.getCoordinate(), recordThumbnail, 0.0F);
                }
                recordBitmap.recycle();
                recordThumbnail.recycle();
            } else {
                WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("record_start_point");
            }
        }

        @Override
        public void onMissionStarted(int pointIndex) {
            super.onMissionStarted(pointIndex);
            WayPointMode.super.handler.sendEmptyMessage(2);
            WayPointMode.this.bottomPanel.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMapClick(Coordinate coordinate) {
            createDefaultArea(coordinate);
        }

        @Override
        public void onMarkerClick(String name) {
            if (TextUtils.isEmpty(name)) return;

            if (name.contains("areaplan")) {
                selectVertexMarker(name);
            } else if (name.contains("new_area_plan_point")) {
                insertVertex(name);
            }
        }

        @Override
        public void onMarkerDragEnd(String key, Coordinate coordinate) {
            //do not edit area vertex while mission is executing!
            if (!WayPointMode.isMissionExecutingOf(WayPointMode.this) && !TextUtils.isEmpty(key)
                    && WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getAreaPoints().get(KeyBuilder.parseIndex(key)) != null) {
                String name = key;
                int index;
                try {
                    Pattern p = Pattern.compile("[^0-9]");
                    Matcher m = p.matcher(name);
                    String digits = m.replaceAll("").trim();
                    index = Integer.valueOf(digits);
                } catch (Exception e) {
                    return;
                }
                WayPointMode.getAreaMissionConfigOf(WayPointMode.this)
                        .addAreaPoint(index, new Coordinate(coordinate.getLatitude(), coordinate.getLongitude()));
                selectVertexMarker(name);
                refreshVertices();
                WayPointMode mode = WayPointMode.this;
                WayPointMode.callUpdateAreaPlanPoints(mode, WayPointMode.getAreaMissionConfigOf(mode).getAreaPoints());
                if (getSettingDialog() != null) {
                    getSettingDialog().initCoordinateFields();
                }
                refreshArea();
            }
        }

        @Override
        public void updateProgress() {
            WayPointMode.this.pointCountText.setText(WayPointMode.this.currentPointIndex + "/"
                    + countCapturePoints((AreaPathMissionConfig) WayPointMode.this.controller.getWaypointMissionData(),
                    WayPointMode.this.pointIndex));
        }

        @Override
        public void onMissionLoaded(MissionInfo mission) {
            loadMission((AreaPlanMission) mission);
        }
    }

    /*
     * Two map-based planning modes run inside the waypoint screen. The area-plan mode loads a saved
     * polygon mission into the shared obliqueConfig, draws its vertices and moves the drone across
     * several routes as waypoint uploads complete. The surround mode keeps a single center point in
     * the shared surroundConfig, draws a building circle, a surround circle and the generated route,
     * and turns the result into a mission object or JSON. Both inner classes act on the outer
     * instance's configs, handlers, map managers and widgets through WayPointMode.this. Loading always
     * resets the map first, then copies mission fields into the config, then redraws, and restores the
     * last waypoint one second later on a handler.
     *
     * Hosts both inner modes and owns the widgets, configs and handlers they share, so any state
     * change made by one mode is visible to the screen as a whole.
     */

    /**
     * Oblique executor. routeArray and finishRoute hold the route order and the route on which an
     * earlier flight stopped; while routeArray is null, the live order and current route of
     * obliqueConfig are used instead. finishRoute starts at -1 and becomes 0 after
     * resetLastWaypointIndex.
     *
     * Area-plan mode backed by the outer obliqueConfig, which holds the polygon vertices, the
     * per-route path configs and the route order and step.
     */
    public class AreaPlanMode extends AreaPlanMode2 {
        /**
         * When non-null, saveRecord stores this order and finishRoute in place of the config's
         * route order and current route.
         */
        public int[] routeArray;

        /**
         * Starts at -1 and is only read by saveRecord when routeArray is set.
         */
        public int finishRoute = -1;

        public AreaPlanMode() {
            super();
        }

        public AreaPlanMode(ModeMarker marker) {
            this();
        }

        @Override
        public void onResume() {
            // Restores the default state: line info hidden, no right margin, all five routes in
            // order 0 to 4 starting at step 0, and the dialog's line colours redrawn to match.
            super.onResume();
            WayPointMode.activityOf(WayPointMode.this)
                    .findViewById(com.rainbow.drone.R.id.oblique_flight_line_info).setVisibility(View.GONE);
            setRightButtonMargin(0);
            WayPointMode.this.obliqueConfig.setRouteOrder(new int[]{0, 1, 2, 3, 4});
            WayPointMode.this.obliqueConfig.setRouteStep(0);
            AreaPlanSettingDialog settingDialog = WayPointMode.this.settingDialog;
            if (settingDialog instanceof ObliqueMissionSettingDialog) {
                ((ObliqueMissionSettingDialog) settingDialog).refreshLineColors();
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
            super.showSettings();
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
                WayPointMode.mainHandlerOf(WayPointMode.this).removeCallbacksAndMessages(null);
                WayPointMode.super.handler.removeMessages(1);
                WayPointMode.this.pendingIndex = -1;
                WayPointMode.this.resumePoint = 1;

                WayPointMode.this.obliqueConfig.advanceRoute();
                drawAreaLine(WayPointMode.this.obliqueConfig.getRoutePoints());
                WayPointMode.setWaypointCount(WayPointMode.this,
                        WayPointMode.this.controller.getWaypointMissionState().resumeIndex);
                highlightObliqueLine(WayPointMode.this.obliqueConfig.getCurrentRoute());
            } else {
                super.onStart();
            }
        }

        @Override
        public void onStart(int index) {
            // A toast reports the auto-save and the area markers are removed before the base start
            // runs.
            WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this),
                    com.rainbow.drone.R.string.auto_save_mission_text);
            removeAreaMarkers();
            super.onStart(index);
        }

        @Override
        public void onMissionStarted(int status) {
            super.onMissionStarted(status);
            // The route number in the tip is 1-based: getCurrentRoute() of 2 is shown as 3,
            // followed by the start point given by status.
            WayPointMode.activityOf(WayPointMode.this)
                    .findViewById(com.rainbow.drone.R.id.oblique_flight_line_info).setVisibility(View.VISIBLE);
            setRightButtonMargin(35);
            highlightObliqueLine(WayPointMode.this.obliqueConfig.getCurrentRoute());
            String lineText = WayPointMode.activityOf(WayPointMode.this)
                    .getString(com.rainbow.drone.R.string.start_fly_oblique_line_tip)
                    + (WayPointMode.this.obliqueConfig.getCurrentRoute() + 1);
            String pointText = WayPointMode.activityOf(WayPointMode.this).getResources()
                    .getString(com.rainbow.drone.R.string.start_point) + status;
            WayPointMode.callShowToast(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this),
                    lineText + ", " + pointText, 1);
        }

        @Override
        public void loadMission(MissionInfo info) {
            // The mission is applied first and then normalised by storePoints, which also keeps it
            // as the mode's areaPlanMission.
            AreaPlanMission mission = (AreaPlanMission) info;
            loadAreaPlanMission(mission);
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
            WayPointMode.this.loadedMission = mission;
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
            int executorIndex = WayPointMode.currentIndexOf(WayPointMode.this);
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
                WayPointMode.this.promptSaveMission(BaseMode.SaveDialogType.SaveTask);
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
            WayPointMode.this.linePicker = new ObliqueLinePickerView(WayPointMode.activityOf(WayPointMode.this));
            WayPointMode.this.linePicker.setRootView(WayPointMode.this.rootLayout);
            WayPointMode.this.linePicker.setObliqueConfig(WayPointMode.this.obliqueConfig);
            WayPointMode.this.linePicker.setCallback(this::onRouteSelected);
            WayPointMode.this.linePicker.show();
        }

        private void onRouteSelected(int[] routeOrder) {
            // An empty or null selection only shows a tip, and the previous route order stays in
            // place.
            if (routeOrder == null || routeOrder.length == 0) {
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this),
                        com.rainbow.drone.R.string.not_choose_route_tip);
                return;
            }
            WayPointMode.this.obliqueConfig.setRouteOrder(routeOrder);
            WayPointMode.this.obliqueConfig.setRouteStep(0);
            // Any earlier resume position is discarded, because it belonged to the old route
            // order.
            resetLastWaypointIndex();
            drawAreaLine(WayPointMode.this.obliqueConfig.getRoutePoints());
            WayPointMode.callRefreshController(WayPointMode.this);
            // resumePoint becomes the mission count when that is above 1, so a count of 12 gives
            // 12 and a count of 0 or 1 gives 1.
            WayPointMode.this.resumePoint = getWaypointMissionState().resumeIndex > 1 ? getWaypointMissionState().resumeIndex : 1;

            // Distances are only computed while an aircraft is present. The home point is
            // converted with GeoUtils.toAmapLatLng so that it matches the map's coordinates before
            // the maximum distance and the remaining route length from resumePoint are measured.
            if (WayPointMode.aircraftLocationOf(WayPointMode.this) != null) {
                Coordinate home = GeoUtils.toAmapLatLng(WayPointMode.activityOf(WayPointMode.this).getApplicationContext(),
                        WayPointMode.aircraftLocationOf(WayPointMode.this), "CoordinateConverter.CoordType.GPS");
                float maxDist = WaypointMissionUtils.maxDistanceFromHome(home, WayPointMode.this.obliqueConfig, WayPointMode.this.resumePoint);
                Activity activity = WayPointMode.activityOf(WayPointMode.this);
                float totalDist = WaypointMissionUtils.computeRouteLength(activity, WayPointMode.this.obliqueConfig, home, WayPointMode.this.resumePoint);
                WayPointMode.this.waypointView.setMaxDistance(maxDist);
                WayPointMode.this.waypointView.setFlyDistance(totalDist);
            }
            WayPointMode.this.linePicker.restoreLineColors();
            WayPointMode.this.waypointView.show2();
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
                View line = WayPointMode.activityOf(WayPointMode.this).findViewById(lineIds[i]);
                line.setBackgroundColor(WayPointMode.activityOf(WayPointMode.this).getResources()
                        .getColor(i == highlightIndex ? com.rainbow.drone.R.color.btn_bg_pressed
                        : com.rainbow.drone.R.color.btn_bg_default));
                line.setVisibility(View.GONE);
            }
            for (int order : WayPointMode.this.obliqueConfig.getRouteOrder()) {
                View line = WayPointMode.activityOf(WayPointMode.this).findViewById(lineIds[order]);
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
            // The start uploads from currentPoint, as the area kind's resume sets it.
            WayPointMode.this.currentPoint = WayPointMode.this.resumePoint;
            WayPointMode.this.obliqueConfig.setRouteOrder(routeArray);
            WayPointMode.this.obliqueConfig.setRouteStep(Arrays.binarySearch(routeArray, finishRoute));
            drawAreaLine(WayPointMode.this.obliqueConfig.getRoutePoints());
            // The distance readout is only filled when a home coordinate exists; the resume point
            // and the flight-count view are shown in either case.
            if (WayPointMode.aircraftLocationOf(WayPointMode.this) != null) {
                Coordinate home = GeoUtils.toAmapLatLng(WayPointMode.activityOf(WayPointMode.this).getApplicationContext(),
                        WayPointMode.aircraftLocationOf(WayPointMode.this), "CoordinateConverter.CoordType.GPS");
                float maxDist = WaypointMissionUtils.maxDistanceFromHome(home, WayPointMode.this.obliqueConfig, WayPointMode.this.resumePoint);
                Activity activity = WayPointMode.activityOf(WayPointMode.this);
                float totalDist = WaypointMissionUtils.computeRouteLength(activity, WayPointMode.this.obliqueConfig, home, WayPointMode.this.resumePoint);
                WayPointMode.this.waypointView.setMaxDistance(maxDist);
                WayPointMode.this.waypointView.setFlyDistance(totalDist);
            }
            WayPointMode.this.waypointView.setResumeFlyPoint(WayPointMode.this.resumePoint);
            WayPointMode.this.waypointView.show2();
        }

        public final int getResumePoint() {
            // Falls back to point 1 unless finishPoint lies strictly between 1 and the point count
            // of finishRoute's config. With 20 points, a finishPoint of 5 gives 5, while 1, -1 or
            // 20 give 1. Any exception from the lookup, such as an invalid finishRoute, also gives
            // 1.
            int defaultPoint = 1;
            try {
                int point = WayPointMode.this.finishPoint;
                return point > 1 && point < WayPointMode.this.obliqueConfig.getConfigAt(finishRoute).getWaypointMap().size()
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
            if (WayPointMode.this.obliqueConfig.getConfigs().size() == 0) {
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
            fillMission(mission, WayPointMode.this.obliqueConfig, null, records);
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
            // can be resumed later with setLastFinishPoint; without a stored order (a flight from
            // the route picker), the live route order and current route, as saveRecord takes them,
            // unless the flight finished (finish point -1), which leaves nothing to resume.
            boolean live = routeArray == null && record.getFinishPoint() != -1;
            record.setRouteArray(live ? WayPointMode.this.obliqueConfig.getRouteOrder() : routeArray);
            record.setFinishRoute(live ? WayPointMode.this.obliqueConfig.getCurrentRoute() : finishRoute);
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
                list.set(4, new AreaPlanFlightRecord(super.lastTimestamp, finishTime, WayPointMode.this.finishPoint, routeArray, finishRoute));
            } else {
                list.add(new AreaPlanFlightRecord(super.lastTimestamp, finishTime, WayPointMode.this.finishPoint, routeArray, finishRoute));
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
            MissionPathPlanner.getInstance().buildAllAreaWaypoints(WayPointMode.activityOf(WayPointMode.this),
                    WayPointMode.this.obliqueConfig);
            drawAreaLine(core);
            WayPointMode.callRefreshController(WayPointMode.this);
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            // The dialog is created lazily and initSettingDialog runs only on that first creation;
            // later calls return the same instance.
            if (WayPointMode.this.settingDialog == null) {
                WayPointMode.this.settingDialog = new ObliqueMissionSettingDialog(WayPointMode.activityOf(WayPointMode.this));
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

        /**
         * Marker names are a prefix plus the map key, so they must match the names used when the
         * markers were added, such as "areaplan " + i in loadAreaPlanMission; a different key
         * makes the removal miss its marker.
         */
        public final void removeAreaMarkers() {
            for (Map.Entry<Integer, Coordinate> entry : WayPointMode.this.obliqueConfig.getAreaPoints().entrySet()) {
                WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("areaplan " + entry.getKey());
            }
            for (Map.Entry<Integer, Coordinate> entry : WayPointMode.this.obliqueConfig.getPathPoints().entrySet()) {
                WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("new_area_plan_point " + entry.getKey());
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
            WayPointMode.this.obliqueConfig.getConfigAt(0).setGimbalPitch(mission.getFirstGimbalPitch() == 0.0f ? -90.0f : mission.getFirstGimbalPitch());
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
            WayPointMode.mainHandlerOf(WayPointMode.this).postDelayed(() -> super.applyLastWaypointIndex(mission), 1000L);
            WayPointMode.this.drawAreaPolygon(amapLatLngs2);
            refreshArea();
            // One vertex marker per polygon point, named "areaplan " + i, which is the name
            // removeAreaMarkers relies on.
            for (int i2 = 0; i2 < amapLatLngs2.size(); i2++) {
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker("areaplan " + i2, amapLatLngs2.get(i2), BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(), R.mipmap.ic_vertex_marker), 0.0f);
            }
            WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            WayPointMode.callUpdateAreaPlanPoints(WayPointMode.this, WayPointMode.this.obliqueConfig.getAreaPoints());
            WayPointMode.this.controller.refresh();
            // get(size - 1) would throw on an empty list, so the camera only moves when at least
            // one vertex exists.
            if (!amapLatLngs2.isEmpty()) {
                WayPointMode.callMoveCameraToMarker(WayPointMode.this, amapLatLngs2.get(amapLatLngs2.size() - 1));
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
            FlightRecordManager.getInstance().saveProgress(getMissionType(), getMissionName(), index, WayPointMode.this.flightRecord, routeOrder, lastRoute);
            FlightRecordManager.getInstance().saveProgress(getMissionType(), getMissionName(), index, WayPointMode.this.flightRecord, routeOrder, lastRoute);
        }

        /**
         * Resumes by choosing the route again: onResumePoint releases the open dialogs and opens
         * the route dialog. resumeMission is the direct resume from the stored finish point.
         */
        public void resumeFromRouteDialog() {
            onResumePoint();
        }

        /**
         * Converts the margin with DeviceUtils.dpToPx and sets it as the end margin. The view's
         * layout params must be RelativeLayout.LayoutParams, or the cast throws.
         */
        public final void setRightButtonMargin(int margin) {
            View view = WayPointMode.activityOf(WayPointMode.this).findViewById(R.id.right_btn_view);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMarginEnd(DeviceUtils.dpToPx(WayPointMode.activityOf(WayPointMode.this), margin));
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
            int routeLen = config.calculateRouteLength(WayPointMode.activityOf(WayPointMode.this));
            UnitConverter converter = UnitConverter.INSTANCE;
            if (converter.isImperial()) {
                routeLen = (int) converter.metersToFeet(routeLen);
            }
            WayPointMode.this.hintText.setText(String.valueOf(routeLen));
            WayPointMode.this.detailText.setText(PathUtils.formatDuration(config.calculateMissionTime(WayPointMode.activityOf(WayPointMode.this))));
            WayPointMode.this.altitudeText.setText(String.valueOf(config.getWaypointCount()));
            WayPointMode.this.unitText.setText(converter.isImperial() ? R.string.ft_unit : R.string.meter_unit);
        }

        /**
         * Called after each upload; index counts waypoints, and machineLocation = waypoints size -
         * (index - 1). With 10 waypoints and index 3, previous is 2 and machineLocation is 8. A clean
         * finish (the executor's onError sets currentIndex to -1) counts as 8. If
         * currentIndex is 8 on the last route the mission finishes. If it is 8 on any other route
         * the mode advances to the next route. Otherwise nextIndex = previous + currentIndex - 1,
         * never below 1; for example 2 + 5 gives 6. Except on finish or while going home (which
         * stops the route), the drone is then sent to nextIndex.
         */
        @Override
        public void onMissionUploaded(int index, @Nullable ErrorInfo error) {
            ObliqueMissionConfig config = (ObliqueMissionConfig) getWaypointMissionData();
            int previous = index - 1;
            int machineLocation = getWaypoints().size() - previous;
            boolean lastRoute = config.isLastRoute();
            WayPointMode mode = WayPointMode.this;
            int currentIndex = mode.currentIndex == -1 && error == null ? machineLocation : mode.currentIndex;
            if (currentIndex == machineLocation && lastRoute) {
                // Last waypoint of the final route: finish the mission.
                VirtualStickManager.getInstance().executeFinishedAction(config.finishedAction, null);
                super.onMissionUploaded(index, error);
            } else if (FlightControllerBridge.INSTANCE.getFlightState() != null && FlightControllerBridge.INSTANCE.getFlightState().isHomePointRecorded()) {
                // Going home ended the route: stopped as by the stop button, nothing more is flown.
                loadMission();
            } else {
                if (currentIndex == machineLocation) {
                    // Last waypoint of this route: move on to the next route.
                    WayPointMode.mainHandlerOf(mode).removeCallbacksAndMessages(null);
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
                onStart(WayPointMode.this.nextIndex);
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
                // The oblique shifts follow each child's pitch, so they are rebuilt now.
                WayPointMode.this.obliqueConfig.refreshPaths();
            }
        }
    }

    /**
     * Surround mode: one center point in the outer surroundConfig, with a building circle and a
     * flight circle around it. Several overridden hooks have empty bodies, so those base
     * behaviours do nothing in this mode.
     */
    public class SurroundMode extends AreaPlanMode2 {
        public SurroundMode() {
            // Passes null to the AreaPlanMode2 constructor.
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
            selectVertexMarker(keyForIndex(mission.getLastMissionWayointIndex()));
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
                    waypoint.getWaypoint().heading = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(waypoint.getCoordinate(), ((AreaPathMissionSettings) getWaypointMissionState()).getCenterPoint());
                }
                adjustGimbalPitch(map, index);
            }
            VirtualStickManager.getInstance().setWaypointMap(map);
        }

        @Override
        public int getWaypointCount() {
            return WayPointMode.this.surroundConfig.getWaypointCount();
        }

        /**
         * Creates the panel once and reuses it afterwards. When a center already exists it is
         * preselected as the area vertex before initSettingDialog runs.
         */
        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            if (settingDialog == null) {
                settingDialog = new AreaPlanSettingPanel(WayPointMode.activityOf(WayPointMode.this));
                if (surroundConfig.getCenterPoint() != null) {
                    settingDialog.setSelectAreaVertexLatLng(surroundConfig.getCenterPoint());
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
                WayPointMode.this.surroundConfig.setCenterPoint(position);
                getSettingDialog().clearSelection();
                selectVertexMarker(markerName);
                getSettingDialog().show();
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
            if (WayPointMode.this.surroundConfig.getCenterPoint() != null) {
                refreshSettingDialog();
            } else {
                // Without a center there is nothing to configure, so a tip asking the user to add
                // an area is shown instead of the panel.
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), R.string.add_area_tip);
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
            WayPointMode.this.surroundConfig.setCenterPoint(GeoUtils.toAmapLatLng(WayPointMode.activityOf(WayPointMode.this), currentDrone, "onFlyingAddPointAdd"));
            refreshSurroundMarkers();
            updateAreaPlanHint();
            selectVertexMarker("building_marker");
            WayPointMode.this.bottomPanel2.setVisibility(View.VISIBLE);
        }

        /**
         * Only one center may exist, so starting is refused with a tip once a center has been set.
         */
        @Override
        public boolean canStart() {
            if (WayPointMode.this.surroundConfig.getCenterPoint() != null) {
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), R.string.region_already_exists);
                return false;
            }
            return true;
        }

        @Override
        public void refreshArea() {
            refreshSurroundMarkers();
            WayPointMode.callRefreshController(WayPointMode.this);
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
            if (WayPointMode.this.surroundConfig.getCenterPoint() == null) {
                WayPointMode.this.surroundConfig.setCenterPoint(point);
                refreshSurroundMarkers();
                updateAreaPlanHint();
                selectVertexMarker("building_marker");
            } else {
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this), R.string.region_already_exists);
            }
        }

        /**
         * Drags are ignored while locked, and only the "building_marker" marker moves the center.
         * Dropping it redraws the circles and route around the new point.
         */
        @Override
        public void onMarkerDragEnd(String markerName, Coordinate position) {
            if (WayPointMode.isMissionExecutingOf(WayPointMode.this)) {
                return;
            }
            if (markerName.equals("building_marker")) {
                WayPointMode.this.surroundConfig.setCenterPoint(position);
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
            WayPointMode.this.loadedMission = mission;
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
            if (WayPointMode.this.surroundConfig.getCenterPoint() == null) {
                return null;
            }
            mission.setLatitude(WayPointMode.this.surroundConfig.getCenterPoint().getLatitude());
            mission.setLongitude(WayPointMode.this.surroundConfig.getCenterPoint().getLongitude());
            mission.setSpeed(WayPointMode.this.surroundConfig.getSpeed());
            mission.setRadius(WayPointMode.this.surroundConfig.getRadius());
            mission.setBuilding_radius(WayPointMode.this.surroundConfig.getRadius());
            mission.setMin_altitude(WayPointMode.this.surroundConfig.getSpacing());
            mission.setMax_altitude(WayPointMode.this.surroundConfig.getInterval());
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
            if (WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                MissionWaypoint waypoint = map.get(WayPointMode.this.keyForIndex(index));
                boolean captureExist = false;
                for (WaypointAction2 waypointAction : waypoint.getWaypoint().actions) {
                    RainbowWaypointActionType actionType = waypointAction.actionType;
                    if (actionType == RainbowWaypointActionType.START_MULTIPLE_DISTANCE || actionType == RainbowWaypointActionType.START_MULTIPLE_TIMING || actionType == RainbowWaypointActionType.STOP_MULTIPLE) {
                        captureExist = true;
                    }
                }
                if (!captureExist) {
                    waypoint.getWaypoint().actions.add(MissionPathPlanner.getInstance().createCaptureAction(WayPointMode.getAreaMissionConfigOf(WayPointMode.this)));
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
            WayPointMode.this.surroundConfig.setCenterPoint(mission.getCenter());
            WayPointMode.this.surroundConfig.setRadius(mission.getRadius());
            WayPointMode.this.surroundConfig.setRadius(mission.getBuilding_radius());
            WayPointMode.this.surroundConfig.setSpacing(mission.getMin_altitude());
            WayPointMode.this.surroundConfig.setInterval(mission.getMax_altitude());
            WayPointMode.this.surroundConfig.setStartAngle(mission.getStartAngle());
            WayPointMode.this.surroundConfig.setCaptureMode(mission.getCaptureMode());
            refreshSurroundMarkers();
            updateAreaPlanHint();
            WayPointMode.mainHandlerOf(WayPointMode.this).postDelayed(() -> applySurroundLastWaypoint(mission), 1000L);
            WayPointMode.callMoveCameraToMarker(WayPointMode.this, mission.getCenter());
        }

        /**
         * Does nothing until a center exists. It then draws the building circle and the surround
         * circle from their radii, places the selected "building_marker" at the center, builds the
         * route from the settings, adds repeated hover points to that route and draws it as the
         * area line.
         */
        public final void refreshSurroundMarkers() {
            if (WayPointMode.this.surroundConfig.getCenterPoint() != null) {
                mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionSettings settings = (mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionSettings) getWaypointMissionData();
                Coordinate center = settings.getCenterPoint();
                WayPointMode.mapManagerOf(WayPointMode.this).addCircle("building_circle", center, settings.getRadius());
                WayPointMode.mapManagerOf(WayPointMode.this).addCircle("surround_circle", center, settings.getRadius());
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker("building_marker", center, BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(), R.mipmap.ic_vertex_marker_selected), 0.0f);
                List<Coordinate> buildRouteFromConfig = MissionPathPlanner.getInstance().buildRouteFromConfig(settings);
                MissionPathPlanner.getInstance().buildRepeatedHoverPoints(WayPointMode.activityOf(WayPointMode.this), settings, buildRouteFromConfig);
                drawAreaLine(buildRouteFromConfig);
            }
        }
    }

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

    /**
     * Facade planning: map clicks and marker drags do nothing here, so the facade line comes only
     * from the two pending path points taken in onSaveMode or from a loaded mission.
     */
    public class FacadeMode extends AreaPlanMode2 {
        public FacadeMode() {
            super();
        }

        public FacadeMode(ModeMarker marker) {
            this();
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
            List<Coordinate> routePoints = MissionPathPlanner.getInstance().buildFacadeRoute(facadeMission);
            MissionPathPlanner.getInstance().buildFacadeWaypoints(WayPointMode.activityOf(WayPointMode.this), facadeMission);
            drawAreaLine(routePoints);
            onComplete2();
            WayPointMode.callRefreshController(WayPointMode.this);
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
                WayPointMode.showResourceToastOf(WayPointMode.this, WayPointMode.activityOf(WayPointMode.this),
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
                WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, waypointMissionData.getAreaPoints());
                WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
                updateAreaPlanHint();
                logAddEvent();
            } else {
                for (Coordinate point2 : WayPointMode.this.pathPoints) {
                    // The same marker id is removed on each pass, so the number of passes only
                    // follows the pending point count.
                    WayPointMode.mapManagerOf(WayPointMode.this).removeMarker("area_plan_flying_add_point");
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
            rainbowFacadeMission.setMax_altitude(facadeMissionConfig.getMaxFlightAltitude());
            rainbowFacadeMission.setMin_altitude(facadeMissionConfig.getMinFlightAltitude());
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
            WayPointMode.callApplySource(WayPointMode.this, facadeMission);
            FacadeMissionConfig facadeMissionConfig2 = (FacadeMissionConfig) getWaypointMissionState();
            Map<Integer, Coordinate> coordinates = new LinkedHashMap<>();
            List list = new ArrayList<>();
            for (int i = 0; i < facadeMission.getWaypoints().size(); i++) {
                coordinates.put(i, (Coordinate) facadeMission.getWaypoints().get(i));
                list.add((Coordinate) facadeMission.getWaypoints().get(i));
            }
            // The shared fields are copied first, then the area and facade-specific values;
            // refreshArea below plans from these values, so they must all be set before it runs.
            copyMissionToConfig(facadeMission, facadeMissionConfig2);
            facadeMissionConfig2.setAreaPoints(coordinates);
            facadeMissionConfig2.setMinFlightAltitude(facadeMission.getHorizontalSpacing());
            facadeMissionConfig2.setMaxFlightAltitude(facadeMission.getVerticalSpacing());
            facadeMissionConfig2.setShootDistance(facadeMission.getDepthOffset());
            facadeMissionConfig2.setPathMode(facadeMission.getFacadePathMode());
            facadeMissionConfig2.setAcquisitionDirection(facadeMission.getAcquisitionDirection());
            // The raw point-to-point line is drawn before refreshArea re-plans and draws the
            // flight route from the restored config.
            addPathLine(facadeMissionConfig2);
            refreshArea();
            WayPointMode.callDrawAreaPlanMarkers(WayPointMode.this, coordinates);
            updateAreaPlanHint();
            // Select the mission's last waypoint once the map has been redrawn
            WayPointMode.mainHandlerOf(WayPointMode.this).postDelayed(() -> focusLastWaypoint(facadeMission), 1000L);
            WayPointMode.this.controller.refresh();
            // An empty saved point list leaves the camera where it is; otherwise it moves to the
            // last point, for example the second of a two-point facade.
            if (!list.isEmpty()) {
                WayPointMode.callMoveCameraToMarker(WayPointMode.this, (Coordinate) list.get(list.size() - 1));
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
            WayPointMode.mapManagerOf(WayPointMode.this).addLine("linear_area_point_path", coordinates2);
        }

        @Override
        public FacadeMissionConfig getWaypointMissionState() {
            // Both state and data accessors return the same facadeMission object, so changes made
            // through either one are seen by the other.
            return facadeMission;
        }

        @Override
        public FacadeMissionConfig getWaypointMissionData() {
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
            VirtualStickManager.getInstance().setWaypointMap(facadeMission.getWaypointMap());
        }

        @Override
        public void loadMission(MissionInfo missionInfo) {
            applyFacadeMission((FacadeMission) missionInfo);
        }

        /** loadMission has applied the facade; this keeps it as the loaded mission (the area plan's reload would reset it). */
        @Override
        public void onMissionLoaded(MissionInfo info) {
            copyMissionPoints((AreaPlanMission) info);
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
                facadeDialog = new FacadeMissionDialog(WayPointMode.activityOf(WayPointMode.this));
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

        public CrossObliqueMode(ModeMarker marker) {
            this();
        }

        @Override
        public void refreshArea() {
            AreaPathMissionConfig waypointMissionData = (AreaPathMissionConfig) getWaypointMissionData();
            // Cleared first so repeated refreshes replace the grid route instead of appending a
            // second copy after the first.
            waypointMissionData.getWaypoints().clear();
            // The double-grid route replaces the old one and is stored in the config, and only its
            // coordinates are collected for drawing.
            List<PathPoint> wayPoints = MissionPathPlanner.getInstance().buildDoubleGridRoute(WayPointMode.activityOf(WayPointMode.this), waypointMissionData);
            waypointMissionData.getWaypoints().addAll(wayPoints);
            List<Coordinate> routePath = new ArrayList<>();
            for (PathPoint pathPoint : waypointMissionData.getWaypoints()) {
                routePath.add(pathPoint.getCoordinate());
            }
            // Runs after the new route is stored in the config, so the area waypoints are built
            // from the current grid.
            MissionPathPlanner.getInstance().buildAreaWaypoints(WayPointMode.activityOf(WayPointMode.this), waypointMissionData);
            drawAreaLine(routePath);
            WayPointMode.callRefreshController(WayPointMode.this);
        }

        @Override
        public void createDefaultArea(Coordinate point) {
            super.createDefaultArea(point);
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
        public AreaPathMissionConfig getWaypointMissionData() {
            return crossObliqueMission;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.CROSS_OBLIQUE_MISSION;
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            if (crossObliqueSettingDialog == null) {
                crossObliqueSettingDialog = new CrossObliqueSettingDialog(WayPointMode.activityOf(WayPointMode.this));
                initSettingDialog();
            }
            return crossObliqueSettingDialog;
        }

        @Override
        public String toJsonString(String droneModule, String modulePlatformDef) {
            // Serializes through the shared AreaPlanMode2 helper, passing both module strings and
            // the mission type ordinal.
            return buildMissionJson(droneModule, modulePlatformDef, getMissionType().ordinal());
        }

        @Override
        public AreaPathMissionConfig getWaypointMissionState() {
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

        public OrbitObliqueMode(ModeMarker marker) {
            this();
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
            circularMissionData.setPointIndexes(new LinkedList<>());
            List<Coordinate> routePoints = MissionPathPlanner.getInstance().buildRouteWithLines(circularMissionData);
            MissionPathPlanner.getInstance().buildHoverWaypoints(WayPointMode.activityOf(WayPointMode.this), circularMissionData, routePoints);
            drawAreaLine(routePoints);
            onComplete2();
            WayPointMode.callRefreshController(WayPointMode.this);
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
            rainbowOrbitObliqueMission.setOrbitOverlapRation(circularMissionData.getOverlap());
            rainbowOrbitObliqueMission.setOrbit_point_count(circularMissionData.getPointCount());
            rainbowOrbitObliqueMission.setOrbitRadius(circularMissionData.getRadius());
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
            for (int i = 0; i < orbitObliqueMission.getWaypoints().size(); i++) {
                coordinates.put(i, (Coordinate) orbitObliqueMission.getWaypoints().get(i));
                coordinates2.add((Coordinate) orbitObliqueMission.getWaypoints().get(i));
            }
            copyMissionToConfig(orbitObliqueMission, circularMissionData2);
            circularMissionData2.setAreaPoints(coordinates);
            circularMissionData2.setOverlap(orbitObliqueMission.getObliqueRatio());
            circularMissionData2.setPointCount(orbitObliqueMission.getPointCount());
            circularMissionData2.setCaptureMode(orbitObliqueMission.getCaptureMode());
            circularMissionData2.setRadius(orbitObliqueMission.getOrbitRadius());
            WayPointMode.this.drawAreaPolygon(coordinates2);
            refreshArea();
            for (int i2 = 0; i2 < coordinates2.size(); i2++) {
                // Marker ids are "areaplan " plus the point index, for example "areaplan 0" and
                // "areaplan 1" for a two-point area.
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker("areaplan " + i2, (Coordinate) coordinates2.get(i2),
                        BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                        com.rainbow.drone.R.mipmap.ic_vertex_marker), 0.0f);
            }
            // Called after every vertex marker has been added, so the sideline distances cover the
            // complete polygon.
            WayPointMode.mapManagerOf(WayPointMode.this).updateAreaPlanSidelineDistance();
            updateAreaPlanHint();
            // Select the mission's last waypoint once the map has been redrawn
            WayPointMode.mainHandlerOf(WayPointMode.this).postDelayed(() -> focusLastWaypoint(orbitObliqueMission), 1000L);
            WayPointMode.this.controller.refresh();
            // With no saved points the camera stays where it is.
            if (!coordinates2.isEmpty()) {
                WayPointMode.callMoveCameraToMarker(WayPointMode.this, (Coordinate) coordinates2.get(coordinates2.size() - 1));
            }
        }

        @Override
        public CircularMissionConfig getWaypointMissionState() {
            return orbitObliqueMission;
        }

        @Override
        public CircularMissionConfig getWaypointMissionData() {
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
            Map<String, MissionWaypoint> waypointMap = getWaypoints();
            if (getWaypointMissionState().flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED) {
                waypointMap = WayPointMode.this.rebuildCurvedRoute(i);
                List<PathPoint> wayPoints = WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getWaypoints();
                int index = 0;
                for (Map.Entry<String, MissionWaypoint> entry : waypointMap.entrySet()) {
                    MissionWaypoint missionWaypoint = entry.getValue();
                    // The int cast drops any fractional part of the measured distance.
                    missionWaypoint.getWaypoint().heading = (int) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(missionWaypoint.getCoordinate(), wayPoints.get(index).coordinate);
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
            if (orbitObliqueSettingDialog == null) {
                orbitObliqueSettingDialog = new OrbitObliqueSettingDialog(WayPointMode.activityOf(WayPointMode.this));
                initSettingDialog();
            }
            return orbitObliqueSettingDialog;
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

        /** loadMission has applied the orbit (or linear orbit) mission; this keeps it as the loaded mission (the area plan's reload would reset it). */
        @Override
        public void onMissionLoaded(MissionInfo info) {
            copyMissionPoints((AreaPlanMission) info);
        }

        @Override
        public void adjustGimbalPitch(Map<String, MissionWaypoint> map, int i) {
            // After the base adjustment, and unless the capture mode is hover-at-point, the
            // waypoint at index i must carry a capture action. One is added when it has none of
            // the start-by-distance, start-by-timing or stop actions. The map must hold an entry
            // for keyForIndex(i), or missionWaypoint is null.
            super.adjustGimbalPitch(map, i);
            if (WayPointMode.getAreaMissionConfigOf(WayPointMode.this).getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                MissionWaypoint missionWaypoint = map.get(WayPointMode.this.keyForIndex(i));
                boolean hasCapture = false;
                for (WaypointAction2 waypointAction : missionWaypoint.getWaypoint().actions) {
                    if (waypointAction.actionType == RainbowWaypointActionType.START_MULTIPLE_DISTANCE || waypointAction.actionType == RainbowWaypointActionType.START_MULTIPLE_TIMING || waypointAction.actionType == RainbowWaypointActionType.STOP_MULTIPLE) {
                        hasCapture = true;
                    }
                }
                // Only one capture action is ever added, so calling this again on the same
                // waypoint does not add a second one.
                if (!hasCapture) {
                    missionWaypoint.getWaypoint().actions.add(MissionPathPlanner.getInstance().createCaptureAction(WayPointMode.getAreaMissionConfigOf(WayPointMode.this)));
                }
            }
        }
    }

    /**
     * Linear orbit oblique mode implementation.
     */
    public class LinearOrbitObliqueMode extends OrbitObliqueMode {
        public LinearOrbitObliqueMode() {
            super(null);
        }

        public LinearOrbitObliqueMode(ModeMarker marker) {
            this();
        }

        /**
         * Restores the resume index saved with the mission; applyMission runs it from a delayed
         * post so that it follows the reset done inside refreshArea.
         */
        private void applyLastWaypointIndex(LinearOrbitObliqueMission mission) {
            restoreIndex(mission.getLastMissionWayointIndex());
        }

        @Override
        public void loadMission(MissionInfo loadedMission) {
            // The cast assumes the caller only passes missions of this mode's type; any other
            // MissionInfo fails with ClassCastException.
            applyMission((LinearOrbitObliqueMission) loadedMission);
        }

        @Override
        public WaypointArranger getWaypointMissionData() {
            // Both the data and state getters return the same linearOrbitSettings object, so edits
            // made through one are seen through the other.
            return WayPointMode.this.linearOrbitSettings;
        }

        @Override
        public String toJsonString(String description, String cover) {
            return toJsonString2(description, cover);
        }

        @Override
        public WaypointArranger getWaypointMissionState() {
            return WayPointMode.this.linearOrbitSettings;
        }

        @Override
        public void removeVertex(String markerId) {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionData();
            String removeId = markerId;
            // Strips every non-digit from the marker id to get the vertex number, e.g.
            // "linear_orbit_oblique_point 2" gives 2; an id with no digits makes Integer.valueOf
            // throw NumberFormatException.
            int removeIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(removeId).replaceAll("").trim());

            Map<String, Coordinate> newPointMap = new LinkedHashMap<>();

            // Rebuilds the map in its existing order so the numbers stay contiguous, e.g. vertices
            // 0 to 4 with 2 removed become 0, 1, then old 3 as 2 and old 4 as 3.
            for (Map.Entry<String, Coordinate> entry : waypointData.getMLinearOrbitObliquePointMap().entrySet()) {
                String id = entry.getKey();
                int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(id).replaceAll("").trim());

                if (index < removeIndex) {
                    newPointMap.put(id, entry.getValue());
                } else if (index == removeIndex) {
                    // Skip the removed vertex.
                } else {
                    // Shift indices for vertices after the removed one.
                    index = index - 1;
                    // Only shifted entries get a rebuilt key, so every key must use this exact
                    // prefix for the numbering to stay consistent with the untouched entries.
                    newPointMap.put("linear_orbit_oblique_point " + index, entry.getValue());
                }
            }
            // The old map is swapped out in one step; the marker layer is then redrawn from the
            // new keys, because the old marker ids no longer match after the shift.
            waypointData.setMLinearOrbitObliquePointMap(newPointMap);
            // Clear old map markers.
            WayPointMode.mapManagerOf(WayPointMode.this).clear();

            // Add updated markers.
            for (Map.Entry<String, Coordinate> entry : waypointData.getMLinearOrbitObliquePointMap().entrySet()) {
                // Each remaining vertex gets the plain vertex icon again, so any selected
                // highlight is dropped after a removal.
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker(entry.getKey(), entry.getValue(), BitmapFactory.decodeResource(
                        WayPointMode.activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
            }
            // Vertex outline first, then the generated flight line, since refreshArea works from
            // the vertices as they were just arranged.
            this.refreshVertices();
            this.refreshArea();
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            // The extend-distance panel is created and initialised only once and then reused for
            // later calls.
            if (WayPointMode.this.linearOrbitObliqueSettingDialog == null) {
                WayPointMode.this.linearOrbitObliqueSettingDialog = new ExtendDistancePanel(WayPointMode.activityOf(WayPointMode.this));
                initSettingDialog();
            }
            return WayPointMode.this.linearOrbitObliqueSettingDialog;
        }

        @Override
        public void refreshVertices() {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionState();
            // Arranging runs before reading the vertex map so the polygon follows the current
            // point order.
            waypointData.arrangeWaypoints();
            List<Coordinate> coordinateList = new ArrayList<>(waypointData.getAreaPoints().values());
            // At least three vertices are needed for a polygon; with two or fewer nothing is drawn
            // and the old overlay is kept.
            if (coordinateList.size() > 2) {
                WayPointMode.this.drawAreaPolygon(coordinateList);
                this.drawVertexPath();
                WayPointMode.callRebuildAreaPlanPoints(WayPointMode.this, "linear_orbit_oblique_point", waypointData.getMLinearOrbitObliquePointMap());
            }
        }

        @Override
        public void insertVertex(String markerId) {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionData();
            Map<String, Coordinate> oldPointMap = waypointData.getMLinearOrbitObliquePointMap();
            Map<String, Coordinate> newPointMap = new LinkedHashMap<>();
            String insertId = markerId;
            // The new vertex is a copy of the coordinate at the clicked vertex's position, read
            // from the point list, so that list's order must match the key numbers.
            int insertIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(insertId).replaceAll("").trim());
            Coordinate insertCoordinate = new ArrayList<>(waypointData.getMLinearOrbitObliquePointMap().values()).get(insertIndex);

            // Example with vertices 0 to 3 and an insert at 1: 0 and 1 stay, a copy of 1 becomes
            // 2, old 2 becomes 3 and old 3 becomes 4, giving five entries.
            for (Map.Entry<String, Coordinate> entry : oldPointMap.entrySet()) {
                String id = entry.getKey();
                int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(id).replaceAll("").trim());

                if (index < insertIndex) {
                    newPointMap.put(id, entry.getValue());
                } else if (index == insertIndex) {
                    // The clicked vertex keeps its key and the duplicate is placed straight after
                    // it, so both sit on the same spot until one is dragged.
                    newPointMap.put(entry.getKey(), entry.getValue());
                    index = index + 1;
                    newPointMap.put("linear_orbit_oblique_point " + index, insertCoordinate);
                } else {
                    index = index + 1;
                    newPointMap.put("linear_orbit_oblique_point " + index, entry.getValue());
                }
            }
            waypointData.setMLinearOrbitObliquePointMap(newPointMap);
            // Clear old map markers.
            WayPointMode.mapManagerOf(WayPointMode.this).clear();

            // Add updated markers.
            for (Map.Entry<String, Coordinate> entry : waypointData.getMLinearOrbitObliquePointMap().entrySet()) {
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker(entry.getKey(), entry.getValue(), BitmapFactory.decodeResource(
                        WayPointMode.activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
            }

            this.refreshVertices();
            this.refreshArea();
        }

        @Override
        public void refreshArea() {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionState();
            // The generated route is rebuilt only for three or more vertices, and the resume index
            // is reset because a new route makes the old one meaningless.
            waypointData.arrangeWaypoints();
            List<Coordinate> coordinateList = new ArrayList<>(waypointData.getAreaPoints().values());
            if (coordinateList.size() > 2) {
                // Symmetric routes are merged first and hover waypoints are then built on that
                // merged list, which is also the list drawn as the area line.
                List<Coordinate> newWaypoints = MissionPathPlanner.getInstance().mergeSymmetricRoutes(waypointData);
                MissionPathPlanner.getInstance().buildHoverWaypoints(WayPointMode.activityOf(WayPointMode.this), waypointData, newWaypoints);
                drawAreaLine(newWaypoints);
                this.resetLastWaypointIndex();
            }
            // This clearing step runs on every call, including when too few vertices exist to
            // build a route.
            WayPointMode.callRefreshController(WayPointMode.this);
        }

        @Override
        public void selectVertexMarker(String markerId) {
            // All vertices are visited so that the chosen one gets the selected icon and every
            // other one is set back to the normal icon, leaving one highlight at most.
            for (Map.Entry<String, Coordinate> entry : ((WaypointArranger) this.getWaypointMissionData()).getMLinearOrbitObliquePointMap().entrySet()) {
                Coordinate coordinate = new Coordinate(entry.getValue().getLatitude(), entry.getValue().getLongitude());

                if (entry.getKey().equals(markerId)) {
                    WayPointMode.mapManagerOf(WayPointMode.this).updateMarker(entry.getKey(), coordinate, BitmapFactory.decodeResource(
                            WayPointMode.activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker_selected), 0);
                    // getSettingDialog creates the panel on first use, so the selection is always
                    // passed to a panel; the null check only matters if that creation fails.
                    if (this.getSettingDialog() != null) {
                        this.getSettingDialog().setSelectAreaVertexName(entry.getKey());
                    }
                } else {
                    WayPointMode.mapManagerOf(WayPointMode.this).updateMarker(entry.getKey(), coordinate, BitmapFactory.decodeResource(
                            WayPointMode.activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
                }
            }
        }

        @Override
        public void onMapClick(Coordinate coordinate) {
        }

        @Override
        public void onMarkerClick(String markerId) {
        }

        @Override
        public void onMarkerDragEnd(String markerId, Coordinate coordinate) {
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.LINEAR_ORBIT_OBLIQUE_MISSION;
        }

        /**
         * Builds the mission JSON from the current linear orbit oblique settings.
         */
        public final String toJsonString2(String waylineName, String cover) {
            // Gson serialises the mission as RainbowLinearOrbitObliqueMission; when no vertices
            // exist there is nothing to serialise.
            RainbowLinearOrbitObliqueMission mission = buildBaseMission(waylineName, cover);
            if (mission != null) {
                Gson gson = new Gson();
                String json = gson.toJson(mission, RainbowLinearOrbitObliqueMission.class);
                // Return the mission JSON.
                return json;
            }
            // An empty string is the result when the mission has no vertices.
            return "";
        }

        @Nullable
        public final RainbowLinearOrbitObliqueMission buildBaseMission(String waylineName, String cover) {
            RainbowLinearOrbitObliqueMission mission = new RainbowLinearOrbitObliqueMission();
            CircularMissionConfig settings = (CircularMissionConfig) this.getWaypointMissionState();
            WaypointArranger waypointData = (WaypointArranger) settings;
            Map<String, Coordinate> pointMap = waypointData.getMLinearOrbitObliquePointMap();
            // A mission with no vertices is not built at all, which is what makes toJsonString2
            // return an empty string.
            if (pointMap.size() == 0) {
                return null;
            }

            // The extend distances are read before the loops and written at the end together with
            // the other settings.
            final int left = waypointData.getMLeftExtendDistance();
            final int right = waypointData.getMRightExtendDistance();

            List<RainbowAreaVertex> rainbowAreaVertexList = new LinkedList<>();
            for (Map.Entry<String, Coordinate> entry : pointMap.entrySet()) {
                String id = entry.getKey();
                // The vertex number comes from the digits in the key, so a saved vertex list keeps
                // the numbering shown on the map.
                int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(id).replaceAll("").trim());

                RainbowAreaVertex rainbowAreaVertex = new RainbowAreaVertex();

                rainbowAreaVertex.setVertex(index);
                rainbowAreaVertex.setLatitude(entry.getValue().getLatitude());
                rainbowAreaVertex.setLongitude(entry.getValue().getLongitude());
                rainbowAreaVertexList.add(rainbowAreaVertex);
            }

            List<RainbowAreaPlanFlyRecord> rainbowAreaPlanFlyRecordList = new LinkedList<>();
            // Every past flight record is copied with its start time, finish time and finish
            // point, keeping the progress history in the saved mission.
            for (AreaPlanFlightRecord flightRecord : settings.getFlightRecords()) {
                RainbowAreaPlanFlyRecord areaPlanFlyRecord = new RainbowAreaPlanFlyRecord();
                areaPlanFlyRecord.setStartTime(flightRecord.getStartTime());
                areaPlanFlyRecord.setFinishTime(flightRecord.getFinishTime());
                areaPlanFlyRecord.setFinishPoint(flightRecord.getFinishPoint());
                rainbowAreaPlanFlyRecordList.add(areaPlanFlyRecord);
            }

            mission.setName(waylineName);
            mission.setCover(cover);
            mission.setAreaVertexLocations(rainbowAreaVertexList);
            mission.setFlightSpeed(settings.getSpeed());
            mission.setGimbalPitch(settings.getGimbalPitch());
            mission.setFinishedAction(settings.getFinishedAction().ordinal());
            // Stores the outer resume index, which is -1 after a reset and otherwise the finish
            // point of the last flight.
            mission.setLastMissionWayointIndex(WayPointMode.this.lastWaypointIndex);
            mission.setToStartPointSpeed(settings.toStartPointSpeed);
            mission.setMainCourseAngle((int) settings.getStartDistance());
            mission.setFlightAltitude(settings.getCaptureSpacing());
            mission.setOrbitOverlapRation(settings.getOverlap());
            mission.setOrbit_point_count(settings.getPointCount());
            mission.setLeftExtendDistance(left);
            mission.setRightExtendDistance(right);

            return mission;
        }

        public final void applyMission(LinearOrbitObliqueMission mission) {
            // The map is cleared before restoring, so markers from an earlier mission do not stay
            // on the screen.
            WayPointMode.this.resetMap();
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionState();
            waypointData.setMissionName(mission.getName());
            waypointData.setCaptureMode(mission.getCaptureMode());
            waypointData.setMLinearOrbitObliquePointMap(mission.getNamedPoints());
            waypointData.setSpeed(mission.getFlightSpeed());
            waypointData.setFlightAltitude(mission.getFlightAltitude());
            waypointData.setOverlap(mission.getObliqueRatio());
            waypointData.setGimbalPitch(mission.getGimbalPitch());
            waypointData.setFinishedAction(WayPointMode.getFinishedActionOf(WayPointMode.this, mission.getFinishedAction()));
            waypointData.toStartPointSpeed = mission.getToStartPointSpeed();
            waypointData.setPointCount(mission.getPointCount());
            waypointData.setStartDistance(mission.getMainCourseAngle());
            waypointData.setMLeftExtendDistance(mission.getLeftExtendDistance());
            waypointData.setMRightExtendDistance(mission.getRightExtendDistance());
            // A mission saved without flight records gets an empty list, so later loops over the
            // records need no null check.
            waypointData.setFlightRecords(mission.getFlightRecords() != null ? mission.getFlightRecords() : new LinkedList<>());

            // Re-add persisted map markers.
            for (int i = 0; i < waypointData.getMLinearOrbitObliquePointMap().size(); i = i + 1) {
                String id = "linear_orbit_oblique_point " + i;
                WayPointMode.mapManagerOf(WayPointMode.this).addMarker(id, (Coordinate) waypointData.getMLinearOrbitObliquePointMap().get(id),
                        BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker), 0);
            }

            // Order matters: arrange, then outline, then route, then hints, so each step sees the
            // data the step before it produced.
            waypointData.arrangeWaypoints();
            this.refreshVertices();
            this.refreshArea();
            this.updateAreaPlanHint();
            // Runs one second later on the main handler, after refreshArea above has reset the
            // index, so the saved resume point wins.
            WayPointMode.mainHandlerOf(WayPointMode.this).postDelayed(() -> applyLastWaypointIndex(mission), 1000);
            WayPointMode.this.controller.refresh();
        }

        /**
         * Draw the vertex path overlay.
         */
        public final void drawVertexPath() {
            WaypointArranger waypointData = (WaypointArranger) this.getWaypointMissionData();
            // The path joins the vertices in map order, which is the key order kept by the insert
            // and remove rebuilds.
            List<Coordinate> coordinates = new ArrayList<>(waypointData.getMLinearOrbitObliquePointMap().values());
            WayPointMode.mapManagerOf(WayPointMode.this).addLine("linear_orbit_oblique_vertex_path", coordinates);
        }
    }

    /*
     * Manages a linear area mission whose vertices live in an ordered map of names of the form
     * "linear_area_point N" to coordinates, held in the outer mode's shared settings object. Vertices
     * are added by map clicks, KML import, saved path points or a loaded mission, and are removed,
     * inserted or dragged through marker and dialog callbacks. Nearly every edit ends in
     * refreshLinearArea, which redraws lines, normalizes the points, replans the route and notifies
     * listeners. The same point map is later turned into numbered vertices for building or serializing
     * a mission.
     */

    /**
     * Inner class, so every method reaches the outer mode's settings, pathPoints, dialogs and map
     * layers through WayPointMode.this.
     */
    public class LinearAreaMode extends AreaPlanMode2 {
        public LinearAreaMode() {
            super();
        }

        public LinearAreaMode(ModeMarker marker) {
            this();
        }

        /**
         * Restores the selection to the index the mission reports for its last waypoint; only
         * called from the delayed post in restoreLinearAreaMission.
         */
        private void focusLastWaypoint(LinearAreaMission mission) {
            this.restoreIndex(mission.getLastMissionWayointIndex());
        }

        @Override
        public void startMission() {
            super.startMission();
        }

        @Override
        public void importKml(KmlDocument kmlDocument, boolean isGoogleMap) {
            // An empty KML document leaves the current vertices, markers and map untouched.
            if (kmlDocument.getAllPlacemarks().size() >= 1) {
                List<ImportPoint> temp = new ArrayList<>();
                List<ImportPoint> importPoints = kmlDocument.getAllPlacemarks();
                // skip points that repeat the previous point's position
                for (int i = 0; i < importPoints.size(); i++) {
                    ImportPoint current = importPoints.get(i);
                    // A point is compared with the raw previous placemark, not the last one kept,
                    // so for A, A, B the result is A, B and for A, A, A only the first A survives;
                    // points with a null coordinate on either side are always kept.
                    if (i != 0) {
                        ImportPoint previous = importPoints.get(i - 1);
                        Coordinate currentLat = current.getCoordinate();
                        Coordinate previousLat = previous.getCoordinate();
                        if (currentLat != null && previousLat != null) {
                            if ((currentLat.getLatitude() != previousLat.getLatitude()) || (currentLat.getLongitude() != previousLat.getLongitude())) {
                                temp.add(current);
                            }
                        } else {
                            temp.add(current);
                        }
                    } else {
                        temp.add(current);
                    }
                }

                // The old vertex layer and map are cleared before the new markers are drawn, so
                // imported points replace the existing area instead of being appended.
                mapManagerOf(WayPointMode.this).clear();
                WayPointMode.this.resetMap();
                MultiAreaConfig multiAreaConfig = (MultiAreaConfig) this.getWaypointMissionData();
                List<Coordinate> points = new ArrayList<>();
                Map<String, Coordinate> areaPoints = new LinkedHashMap<>();

                for (int i = 0; i < temp.size(); i++) {
                    Coordinate latLng = WayPointMode.this.convertCoordinate(temp.get(i).getCoordinate(), isGoogleMap);
                    // Names use the index in the filtered list, so the keys are contiguous from 0
                    // even when duplicates were dropped.
                    String markerName = "linear_area_point " + i;
                    areaPoints.put(markerName, latLng);
                    mapManagerOf(WayPointMode.this).addMarker(
                            markerName,
                            latLng,
                            BitmapFactory.decodeResource(
                                    activityOf(WayPointMode.this).getResources(),
                                    com.rainbow.drone.R.mipmap.ic_vertex_marker
                            ),
                            0.0f
                    );
                    points.add(latLng);
                }
                // The map is installed before refreshLinearArea, which reads it to redraw lines
                // and replan the route.
                multiAreaConfig.setPointMap(areaPoints);
                refreshLinearArea();
                callSaveMissionAsync(WayPointMode.this, kmlDocument.getName(), false);
                updateAreaPlanHint();
            }
        }

        @Override
        public void onSaveMode() {
            // Only a path of two or more points becomes the area; with fewer, only the flying add
            // point marker is removed and no vertices are made.
            if (WayPointMode.this.pathPoints.size() >= 2) {
                MultiAreaConfig multiAreaConfig = (MultiAreaConfig) getWaypointMissionData();
                Map<String, Coordinate> areaPoints = new LinkedHashMap<>();
                mapManagerOf(WayPointMode.this).clear();
                WayPointMode.this.resetMap();
                for (int i = 0; i < WayPointMode.this.pathPoints.size(); i++) {
                    // Each recorded path point is converted with the GPS coordinate type before it
                    // becomes a vertex, so the stored vertices are in the map's coordinate system.
                    Coordinate latLng = GeoUtils.toAmapLatLng(activityOf(WayPointMode.this), WayPointMode.this.pathPoints.get(i),
                            "CoordinateConverter.CoordType.GPS");
                    areaPoints.put("linear_area_point " + i, latLng);
                }

                multiAreaConfig.setPointMap(areaPoints);
                for (Map.Entry<String, Coordinate> entry : multiAreaConfig.getPointMap().entrySet()) {
                    mapManagerOf(WayPointMode.this).addMarker(entry.getKey(),
                            entry.getValue(), BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                            0.f);
                }

                refreshLinearArea();

            } else {
                for (Coordinate latLng : WayPointMode.this.pathPoints) {
                    mapManagerOf(WayPointMode.this).removeMarker("area_plan_flying_add_point");
                }

            }
            // pathPoints is cleared in both branches, so every save starts the next recording from
            // an empty list.
            WayPointMode.this.pathPoints.clear();
        }

        @Override
        public void loadMission(MissionInfo missionInfo) {
            // The cast throws ClassCastException if the mission is not a LinearAreaMission.
            LinearAreaMission mission = (LinearAreaMission) missionInfo;
            restoreLinearAreaMission(mission);
            WayPointMode.this.loadedMission = mission;
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            // Every cast to MultiAreaConfig or AreaPathMissionConfig in this class relies on the
            // outer settings object being of those types.
            return WayPointMode.this.settings;
        }

        @Override
        public void useWaypointHeading() {

        }

        @Override
        public String toJsonString(String missionName, String tag) {
            return this.toJsonMission(missionName, tag);
        }

        @Override
        public BaseCommonMission buildBaseMission(String missionName, String tag) {
            return this.buildMission2(missionName, tag);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            // State and data are the same object, so changes through either accessor are visible
            // to both.
            return this.getWaypointMissionData();
        }

        @Override
        public void removeVertex(String markerName) {
            MultiAreaConfig config = (MultiAreaConfig) this.getWaypointMissionData();
            // Stripping every non-digit leaves the vertex index, e.g. "linear_area_point 3" gives
            // 3; a name with no digits makes Integer.valueOf("") throw NumberFormatException.
            int markerIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(markerName).replaceAll("")
                    .trim());
            Map<String, Coordinate> latLngMap = new LinkedHashMap<>();


            // Keys are renumbered so they stay contiguous: removing index 2 from keys 0 to 4 keeps
            // 0 and 1, drops 2, and renames 3 to 2 and 4 to 3, with insertion order kept by
            // LinkedHashMap.
            for (Map.Entry<String, Coordinate> entry : config.getPointMap().entrySet()) {
                int key = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
                if (key < markerIndex) {
                    latLngMap.put(entry.getKey(), entry.getValue());
                } else if (key == markerIndex) {
                    // the removed vertex is dropped
                } else {
                    String newKey = "linear_area_point " + (key - 1);
                    latLngMap.put(newKey, entry.getValue());
                }
            }
            config.setPointMap(latLngMap);

            // All markers are cleared and redrawn from the renumbered map, because the names of
            // the vertices after the removed one have changed.
            mapManagerOf(WayPointMode.this).clear();
            for (Map.Entry<String, Coordinate> entry : config.getPointMap().entrySet()) {
                mapManagerOf(WayPointMode.this).addMarker(entry.getKey(),
                        entry.getValue(), BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                        0.f);
            }
            refreshLinearArea();
        }

        @Override
        public AreaPlanSettingDialog getSettingDialog() {
            BaseWayPointMode mode = WayPointMode.this;
            // The field is assigned before initSettingDialog runs; since initSettingDialog calls
            // getSettingDialog, assigning it afterwards would recurse without end.
            if (mode.settingDialog == null) {
                mode.settingDialog = new ExtendDistanceSettingDialog(activityOf(WayPointMode.this));
                initSettingDialog();
            }
            return WayPointMode.this.settingDialog;
        }

        @Override
        public void initSettingDialog() {
            getSettingDialog().setCallback(new AreaPlanCallback() {

                @Override
                public void onHideVertexChanged(boolean enabled) {
                }

                @Override
                public void onVertexDeleted(String markerName) {
                    LinearAreaMode.this.removeVertex(markerName);
                }

                @Override
                public void onFlightRecordSelected(AreaPlanFlightRecord flightRecord) {
                    WayPointMode.this.switchFlightRecord((AreaPlanFlightRecord) flightRecord);
                }

                @Override
                public void onSettingsChanged() {
                    LinearAreaMode.this.refreshLinearArea();
                }

                @Override
                public void onLineSelected(int selectIndex) {
                }

                @Override
                public void onVertexChanged(String name, Coordinate coordinate) {
                    // Points are not added while a mission is executing or when the name is null.
                    if (!WayPointMode.this.isMissionExecuting() && name != null) {
                        ((MultiAreaConfig) LinearAreaMode.this.getWaypointMissionState()).getPointMap().put(name, coordinate);
                        LinearAreaMode.this.getSettingDialog().loadFromConfig();
                        LinearAreaMode.this.selectVertexMarker(name);
                        LinearAreaMode.this.getSettingDialog().initCoordinateFields();
                        LinearAreaMode.this.refreshLinearArea();
                    }
                }
            });
            getSettingDialog().setRootView(WayPointMode.this.rootLayout);
            // The dialog gets its root view and config before loadContent, which runs last.
            getSettingDialog().setAreaPathMissionConfig(WayPointMode.getAreaMissionConfigOf(WayPointMode.this));
            getSettingDialog().loadContent();
        }

        @Override
        public void refresh() {
            updateUi();
        }

        @Override
        public void updateAreaPlanHint() {
            WayPointMode.this.releaseDialogs();
            // Open dialogs are released first; the setting dialog is refreshed only once the area
            // has at least two vertices.
            if (((MultiAreaConfig) this.getWaypointMissionState()).getPointMap().size() > 1) {
                refreshSettingDialog();
            }
        }

        @Override
        public void showSettings() {
            WayPointMode.this.releaseDialogs();
            if (((MultiAreaConfig) this.getWaypointMissionData()).getPointMap().size() > 1) {
                refreshSettingDialog();
            }
        }

        @Override
        public void selectLastWaypoint() {
            super.selectLastWaypoint();
        }

        @Override
        public boolean canStart() {
            // Returns false and shows the region already exists message whenever any vertex is
            // present, and true only for an empty point map.
            if (((MultiAreaConfig) getWaypointMissionData()).getPointMap().size() != 0) {
                WayPointMode mode = WayPointMode.this;
                WayPointMode.showResourceToastOf(mode, WayPointMode.activityOf(mode), com.rainbow.drone.R.string.region_already_exists);
                return false;
            }
            return true;
        }

        @Override
        public void refreshArea() {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) this.getWaypointMissionData();
            // With no route list there is nothing to plan, so the stored path points and drawn
            // line are left as they are.
            if (multiAreaConfig.getRouteList().size() == 0) {
                return;
            }
            // Old path points are cleared before the planner's output is added, so repeated
            // refreshes don't pile up duplicate points.
            multiAreaConfig.getWaypoints().clear();
            List<PathPoint> pathPoints = MissionPathPlanner.getInstance().buildMultiAreaRoute(activityOf(WayPointMode.this), multiAreaConfig, multiAreaConfig.getRouteList());
            multiAreaConfig.getWaypoints().addAll(pathPoints);
            List<Coordinate> points = new ArrayList<>();
            for (PathPoint pathPoint : multiAreaConfig.getWaypoints()) {
                points.add(pathPoint.getCoordinate());
            }
            // The turn waypoints are built on the same config after its path points are replaced,
            // then the line is drawn from the coordinates collected above.
            MissionPathPlanner.getInstance().buildLinearAreaWaypoints(activityOf(WayPointMode.this), (AreaPathMissionConfig) this.getWaypointMissionData());
            drawAreaLine(points);
            callRefreshController(WayPointMode.this);
        }

        @Override
        public void selectVertexMarker(String markerId) {
            // Every vertex marker is redrawn: the matching one gets the selected icon and is
            // passed to the dialog, all others get the normal icon, so at most one appears
            // selected.
            for (Map.Entry<String, Coordinate> entry : ((MultiAreaConfig) getWaypointMissionData()).getPointMap().entrySet()) {
                Coordinate latLng = new Coordinate(entry.getValue().getLatitude(), entry.getValue().getLongitude());
                if (entry.getKey().equals(markerId)) {
                    mapManagerOf(WayPointMode.this).updateMarker(entry.getKey(),
                            latLng, BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker_selected),
                            0.f);
                    if (getSettingDialog() != null) {
                        getSettingDialog().setSelectAreaVertexName(entry.getKey());
                    }
                } else {
                    mapManagerOf(WayPointMode.this).updateMarker(entry.getKey(),
                            latLng, BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                            0.f);
                }
            }
        }

        @Override
        public void onMapClick(Coordinate point) {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) getWaypointMissionData();
            // Using the current size as the index gives names 0, 1, 2 and so on while the keys are
            // contiguous; with keys 0 to 2 the new point is "linear_area_point 3".
            int index = multiAreaConfig.getPointMap().size();
            String markerName = "linear_area_point " + index;
            multiAreaConfig.putPoint(markerName, point);
            mapManagerOf(WayPointMode.this).addMarker(markerName,
                    point, BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                    0.f);
            refreshLinearArea();

            // On the first vertex updateAreaPlanHint only releases dialogs, since it refreshes the
            // setting dialog only for more than one point.
            if (multiAreaConfig.getPointMap().size() == 1) {
                updateAreaPlanHint();
            }
        }

        @Override
        public void onMarkerClick(String markerName) {
            // Null or empty names are ignored; other names are dispatched by substring, so vertex
            // markers select and the new area plan point markers insert a vertex.
            if (TextUtils.isEmpty(markerName)) return;
            if (markerName.contains("linear_area_point")) {
                selectVertexMarker(markerName);
            } else if (markerName.contains("new_area_plan_point")) {
                insertPointAfter(markerName);
            }
        }

        @Override
        public void onMarkerDragEnd(String markerId, Coordinate latLng) {
            MultiAreaConfig areaPathMissionConfig = (MultiAreaConfig) getWaypointMissionData();
            // Runs the same redraw steps as refreshLinearArea except normalizePoints, with the
            // dragged vertex moved in place under its own name.
            areaPathMissionConfig.updatePoint(markerId, latLng);
            mapManagerOf(WayPointMode.this).updateLinearAreaMarkerLine();
            updateAreaLine();
            refreshArea();
            callRebuildAreaPlanPoints(WayPointMode.this, "linear_area_point", areaPathMissionConfig.getPointMap());
        }

        @Override
        public void onMissionLoaded(MissionInfo missionInfo) {
            WayPointMode.this.loadedMission = (LinearAreaMission) missionInfo;
        }

        public final String toJsonMission(String missionName, String tag) {
            RainbowLinearAreaMission mission = this.buildMission2(missionName, tag);

            // No vertices gives an empty string rather than JSON.
            if (mission == null) return "";
            // The extend distances are set again from the outer settings, overwriting the values
            // buildMission2 copied from the config.
            mission.setLeftExtendDistance(WayPointMode.this.settings.getLeftExtendDistance());
            mission.setRightExtendDistance(WayPointMode.this.settings.getRightExtendDistance());
            Gson gson = new Gson();
            return gson.toJson(mission, RainbowLinearAreaMission.class);
        }

        @Nullable
        public final RainbowLinearAreaMission buildMission2(String missionName, String tag) {
            RainbowLinearAreaMission mission = new RainbowLinearAreaMission();
            AreaPathMissionConfig config = (AreaPathMissionConfig) this.getWaypointMissionData();
            List<RainbowAreaVertex> vertices = new LinkedList<>();

            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) config;
            Map<String, Coordinate> points = multiAreaConfig.getPointMap();
            int mLeft = multiAreaConfig.getLeftExtendDistance();
            int mRight = multiAreaConfig.getRightExtendDistance();

            // An empty point map returns null, which toJsonMission turns into an empty string.
            if (points.size() == 0) {
                return null;
            }

            for (Map.Entry<String, Coordinate> entry : points.entrySet()) {
                // Each vertex number comes from the digits of its key, so "linear_area_point 4"
                // becomes vertex 4; vertices follow the map's insertion order.
                int key = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
                RainbowAreaVertex areaVertex = new RainbowAreaVertex();
                areaVertex.setVertex(key);
                areaVertex.setLatitude(entry.getValue().getLatitude());
                areaVertex.setLongitude(entry.getValue().getLongitude());
                vertices.add(areaVertex);
            }
            fillMission(mission, config, vertices, null);
            mission.setLeftExtendDistance(mLeft);
            mission.setRightExtendDistance(mRight);
            // The mission type passed on is the ordinal of LINEAR_AREA_MISSION from
            // getMissionType.
            fillMissionInfo(mission, missionName, tag, getMissionType().ordinal());
            return mission;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.LINEAR_AREA_MISSION;
        }

        public final void restoreLinearAreaMission(LinearAreaMission mission) {
            // The map is reset before the mission's points are installed, so nothing from the
            // previous area stays drawn.
            WayPointMode.this.resetMap();
            MultiAreaConfig areaPathMissionConfig = (MultiAreaConfig) getWaypointMissionData();

            areaPathMissionConfig.setPointMap(mission.getNamedPoints());
            copyMissionToConfig(mission, areaPathMissionConfig);
            // Extend distances are copied after copyMissionToConfig, so the mission's own left and
            // right values are the ones kept.
            areaPathMissionConfig.setLeftExtendDistance(mission.getLeftExtendDistance());
            areaPathMissionConfig.setRightExtendDistance(mission.getRightExtendDistance());
            mapManagerOf(WayPointMode.this).clear();
            for (Map.Entry<String, Coordinate> entry : areaPathMissionConfig.getPointMap().entrySet()) {
                mapManagerOf(WayPointMode.this).addMarker(entry.getKey(),
                        entry.getValue(), BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                        0.f);
            }
            refreshLinearArea();
            // The focus on the last waypoint is posted one second later on the main handler, after
            // the markers and lines above are drawn.
            mainHandlerOf(WayPointMode.this).postDelayed(() -> this.focusLastWaypoint(mission), 1000L);
            WayPointMode.this.controller.refresh();
        }

        public final void insertPointAfter(String markerName) {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) this.getWaypointMissionData();
            Map<String, Coordinate> areaPoints = multiAreaConfig.getPointMap();
            Map<String, Coordinate> newPoints = new LinkedHashMap<>();

            // The index comes from the digits of the clicked marker name, and the point to insert
            // is read from getAreaPoints at that index.
            int markerIndex = Integer.valueOf(Pattern.compile("[^0-9]").matcher(markerName).replaceAll("").trim());
            Coordinate mPoint = (Coordinate) multiAreaConfig.getAreaPoints().get(markerIndex);

            // The new point takes key + 1 and later keys shift up by one: inserting after 1 among
            // 0 to 3 keeps 0 and 1, adds the new point as 2, and renames 2 to 3 and 3 to 4.
            for (Map.Entry<String, Coordinate> entry : areaPoints.entrySet()) {
                int key = Integer.valueOf(Pattern.compile("[^0-9]").matcher(entry.getKey()).replaceAll("").trim());
                if (key < markerIndex) {
                    newPoints.put(entry.getKey(), entry.getValue());
                } else if (key == markerIndex) {
                    newPoints.put(entry.getKey(), entry.getValue());
                    newPoints.put("linear_area_point " + (key + 1), mPoint);
                } else {
                    String newKey = "linear_area_point " + (key + 1);
                    newPoints.put(newKey, entry.getValue());
                }
            }
            multiAreaConfig.setPointMap(newPoints);

            // All markers are cleared and redrawn because the shifted vertices now have new names.
            mapManagerOf(WayPointMode.this).clear();

            for (Map.Entry<String, Coordinate> entry : multiAreaConfig.getPointMap().entrySet()) {
                mapManagerOf(WayPointMode.this).addMarker(entry.getKey(),
                        entry.getValue(), BitmapFactory.decodeResource(activityOf(WayPointMode.this).getResources(), com.rainbow.drone.R.mipmap.ic_vertex_marker),
                        0.f);
            }

            refreshLinearArea();
        }

        public final void refreshLinearArea() {
            MultiAreaConfig multiAreaConfig = (MultiAreaConfig) getWaypointMissionData();
            // The marker line is updated before normalizePoints, and the area line, route
            // replanning and vertex notification all come after it, so they see the normalized
            // points.
            mapManagerOf(WayPointMode.this).updateLinearAreaMarkerLine();
            multiAreaConfig.normalizePoints();
            updateAreaLine();
            refreshArea();
            callRebuildAreaPlanPoints(WayPointMode.this, "linear_area_point", multiAreaConfig.getPointMap());
        }

        public final void updateAreaLine() {
            // The area line is drawn from the route list in the outer settings, the same list
            // refreshArea plans from.
            mapManagerOf(WayPointMode.this).updateLinearAreaAreaLine(WayPointMode.this.settings.getRouteList());
        }
    }

    /**
     * Handles land-patch missions. Each patch, keyed by name, gets an item in LandPatchConfig with
     * a list of timed entries, and the config's current item marks the patch being worked on.
     */
    public class LandPatchMode extends WayPointExecutor {
        /**
         * Fixed at 20 by the constructor.
         */
        public final int minRecordDistance;

        /**
         * Time of the last processed snapshot in onConfigChanged, used to throttle it to once per
         * second. Because it starts at 0, the first snapshot is always processed.
         */
        public long lastUpdateTime = 0L;

        /**
         * Decoded once. onMarkerClick replaces a tapped start marker with endBitmap and a tapped
         * end marker with startBitmap.
         */
        public Bitmap startBitmap;

        public Bitmap endBitmap;

        /**
         * Passes null to the superclass and decodes both marker bitmaps from the outer object's
         * activity resources, so those resources must be reachable when this handler is
         * constructed.
         */
        public LandPatchMode() {
            super(null);
            minRecordDistance = 20;
            endBitmap = BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                    com.rainbow.drone.R.mipmap.ic_end);
            startBitmap = BitmapFactory.decodeResource(WayPointMode.activityOf(WayPointMode.this).getResources(),
                    com.rainbow.drone.R.mipmap.ic_start);
        }

        public LandPatchMode(ModeMarker marker) {
            this();
        }

        /**
         * Callback target of the settings dialog. It redraws patches only when a visual value
         * changed, so toggling only autoRecord never triggers a redraw.
         */
        private void applyMissionParams(boolean enabled, boolean autoRecord, int fillColor, int startColor,
                                        int strokeColor, int endColor, int strokeWidth) {
            LandPatchConfig config = getLandPatchConfig();

            // If any of enabled, fill, start, stroke or end color, or stroke width differs from
            // the config, all six values are written back together and the patches are drawn again
            // from the KML directory.
            if (config.isEnabled() != enabled || config.getFillColor() != fillColor || config.getStartColor() != startColor ||
                    config.getStrokeColor() != strokeColor || config.getEndColor() != endColor || config.getStrokeWidth() != strokeWidth) {
                config.setEnabled(enabled);
                config.setFillColor(fillColor);
                config.setStartColor(startColor);
                config.setStrokeColor(strokeColor);
                config.setEndColor(endColor);
                config.setStrokeWidth(strokeWidth);
                WayPointMode.drawLandPatches(WayPointMode.this, config, LocalMissionManager.getInstance(WayPointMode.activityOf(WayPointMode.this)).getKmlDir(), true);
            }

            if (config.isAutoRecord() != autoRecord) {
                // Only switching auto-record on can warn, when two patch polygons are closer than
                // 20 m. The toast is advisory: autoRecord is still set on the next line.
                if (autoRecord && GeoUtils.minDistanceBetweenRoutes(config.getPatchPolygons()) < 20.0) {
                    ToastHelper.INSTANCE.showToastFromResourceWithDuration(com.rainbow.drone.R.string.auto_record_tips, Toast.LENGTH_LONG);
                }
                config.setAutoRecord(autoRecord);
            }
        }

        @Override
        public void onKmlImported(KmlDocument kmlDocument, boolean convert) {
        }

        @Override
        public void loadMission(MissionInfo item) {
            // The item must be a LandPatchMission, otherwise the cast throws ClassCastException.
            applyLandPatchMission((LandPatchMission) item);
        }

        @Override
        public MissionSettings getWaypointMissionData() {
            // Returns the outer landPatchConfig itself, and getWaypointMissionState returns the
            // same object. Changes made through either are therefore made to this one shared
            // config.
            return WayPointMode.this.landPatchConfig;
        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            return super.getWaypoints();
        }

        @Override
        public String toJsonString(String missionDir, String kmlPath) {
            return buildLandPatchMissionJson(missionDir, kmlPath);
        }

        public final LandPatchConfig getLandPatchConfig() {
            // Safe only while getWaypointMissionData returns a LandPatchConfig, as the override
            // above does.
            return (LandPatchConfig) getWaypointMissionData();
        }

        public final String buildLandPatchMissionJson(String missionDir, String kmlPath) {
            // Passes the class explicitly so Gson serializes the fields of
            // RainbowLandPatchMission.
            return new Gson().toJson(buildBaseMission(missionDir, kmlPath), RainbowLandPatchMission.class);
        }

        @Override
        public MissionSettings getWaypointMissionState() {
            return getWaypointMissionData();
        }

        /**
         * Copies the config into a new RainbowLandPatchMission. Any exception is printed and the
         * partly filled mission is still returned, so callers never receive null.
         */
        public final RainbowLandPatchMission buildBaseMission(String missionDir, String kmlPath) {
            RainbowLandPatchMission mission = new RainbowLandPatchMission();
            try {
                LandPatchConfig config = getLandPatchConfig();
                // Stores the ordinal of LAND_PATCH_MISSION as the numeric mission type.
                fillMissionInfo(mission, missionDir, kmlPath, getMissionType().ordinal());
                mission.setKmlPath(config.getKmlPath());
                mission.setEnabled(config.isEnabled());
                mission.setFillColor(config.getFillColor());
                mission.setStartColor(config.getStartColor());
                mission.setStrokeColor(config.getStrokeColor());
                mission.setEndColor(config.getEndColor());
                mission.setStrokeWidth(config.getStrokeWidth());
                mission.setPatchItems(config.getPatchItems());
                mission.setAutoRecord(config.isAutoRecord());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mission;
        }

        /**
         * Creates the settings dialog once and caches it in the outer settingsDialog field. Its
         * callback forwards the seven values to applyMissionParams in the same order.
         */
        public LandPatchSettingDialog getMissionPanel() {
            if (WayPointMode.this.settingsDialog == null) {
                WayPointMode.this.settingsDialog = new LandPatchSettingDialog(WayPointMode.activityOf(WayPointMode.this));
                WayPointMode.this.settingsDialog.setRootView(WayPointMode.this.rootLayout);
                WayPointMode.this.settingsDialog.initView();
                WayPointMode.this.settingsDialog.setCallback((enabled, autoRecord, fillColor, startColor, strokeColor,
                                                             endColor, strokeWidth) -> applyMissionParams(enabled, autoRecord, fillColor, startColor, strokeColor, endColor, strokeWidth));
            }
            return WayPointMode.this.settingsDialog;
        }

        @Override
        public String getMissionName() {
            // A non-empty outer missionName wins. A null or empty one falls back to the name
            // stored in the config.
            if (TextUtils.isEmpty(WayPointMode.this.missionName)) {
                return getLandPatchConfig().getName();
            }
            return WayPointMode.this.missionName;
        }

        /**
         * resetMap runs first so markers from the previous mission are cleared. All persisted
         * fields, including patch items, are then copied into the shared config before the patches
         * are redrawn.
         */
        public final void applyLandPatchMission(LandPatchMission mission) {
            WayPointMode.this.resetMap();
            WayPointMode.callApplySource(WayPointMode.this, mission);
            LandPatchConfig config = getLandPatchConfig();
            config.setKmlPath(mission.getKmlPath());
            config.setEnabled(mission.isEnabled());
            config.setFillColor(mission.getFillColor());
            config.setStrokeColor(mission.getStrokeColor());
            config.setEndColor(mission.getEndColor());
            config.setStartColor(mission.getStartColor());
            config.setStrokeWidth(mission.getStrokeWidth());
            config.setPatchItems(mission.getPatchItems());
            // Each save reloads the mission: the current patch follows its reloaded copy.
            if (config.getCurrentItem() != null) {
                config.setCurrentItem(config.getItem(config.getCurrentItem().getName()));
            }
            config.setAutoRecord(mission.isAutoRecord());
            WayPointMode.drawLandPatches(WayPointMode.this, config, LocalMissionManager.getInstance(WayPointMode.activityOf(WayPointMode.this)).getKmlDir(), true);
        }

        /**
         * An end time of 0 means the entry is still open. On stop, an open entry of the current
         * patch is closed and its marker recolored with the end color. The mission is saved
         * whenever a current item exists, even if no entry was open.
         */
        @Override
        public void onModeStopped() {
            LandPatchConfig landPatch = getLandPatchConfig();
            LandPatchItemInfo currInfo = landPatch.getCurrentItem();
            if (currInfo != null) {
                MissionExecutionTime time = currInfo.getLastExecutionTime();
                if (time != null && time.getEndTime() == 0L) {
                    time.setEndTime(System.currentTimeMillis());
                    WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, currInfo.getName(), landPatch.getEndColor());
                }
                WayPointMode.callSaveMissionAsync(WayPointMode.this, getMissionName(), true);
            }
        }

        @Override
        public void onModeStarted() {
        }

        /**
         * Marks the current patch as recorded only while recording is on and auto-record is
         * enabled. onConfigChanged checks this flag before recoloring and saving a patch it
         * leaves.
         */
        @Override
        public void onStateChanged(VideoEvent recordEvent) {
            if (recordEvent.isRecording() && getLandPatchConfig().isAutoRecord()) {
                LandPatchItemInfo currInfo = getLandPatchConfig().getCurrentItem();
                if (currInfo != null) {
                    currInfo.setShootComplete(true);
                }
            }
        }

        /**
         * Loads the current config into the panel before showing it, so the panel opens with the
         * current values.
         */
        @Override
        public void showSettings() {
            getMissionPanel().setMissionConfig(getLandPatchConfig());
            getMissionPanel().show();
        }

        @Override
        public void onMapClick(Coordinate point) {
        }

        /**
         * Toggles collection of a patch from its centroid marker. A start tap opens or stamps a
         * time entry, an end tap closes it, and the tapped marker is then replaced by its
         * counterpart.
         */
        @Override
        public void onMarkerClick(String markerId) {
            if (TextUtils.isEmpty(markerId)) {
                return;
            }
            // Tapping is blocked while a connection is required and isConnectionWarned() is false.
            if (FlightControllerBridge.INSTANCE.isControllerMissing() && !WayPointMode.this.isConnectionWarned()) {
                ToastHelper.INSTANCE.showToastFromResourceWithDuration(com.rainbow.drone.R.string.connect_warn, Toast.LENGTH_LONG);
                return;
            }
            LandPatchConfig landPatch = getLandPatchConfig();
            String patchName;
            Bitmap markerBitmap;
            boolean isCentroidStart;
            // the marker id carries the patch name after its prefix
            if (markerId.startsWith("land_patch_centroid_start-")) {
                // 26 is the length of the start prefix, so "land_patch_centroid_start-A1" yields
                // patch name "A1". The camera's custom directory name is set only on a start tap.
                patchName = markerId.substring(26);
                CameraController.INSTANCE.setCustomDirectoryName(patchName, null);
                WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, patchName, landPatch.getStartColor());
                isCentroidStart = true;
            } else if (markerId.startsWith("land_patch_centroid_end-")) {
                // 24 is the length of the end prefix, so "land_patch_centroid_end-A1" yields "A1".
                patchName = markerId.substring(24);
                WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, patchName, landPatch.getEndColor());
                isCentroidStart = false;
            } else {
                // Markers without either prefix are ignored.
                return;
            }
            LandPatchItemInfo currInfo = landPatch.getCurrentItem();
            // Moving to a different patch closes the previous patch's open entry and paints its
            // marker with the end color.
            if (currInfo != null && !currInfo.getName().equals(patchName)) {
                MissionExecutionTime time = currInfo.getLastExecutionTime();
                if (time != null && time.getEndTime() == 0L) {
                    time.setEndTime(System.currentTimeMillis());
                    WayPointMode.updatePatchMarker(WayPointMode.this, landPatch, currInfo.getName(), landPatch.getEndColor());
                }
            }
            // A patch gets its item the first time it is tapped.
            LandPatchItemInfo itemInfo = landPatch.getItem(patchName);
            if (itemInfo == null) {
                itemInfo = new LandPatchItemInfo(patchName);
                landPatch.putItem(patchName, itemInfo);
            }
            landPatch.setCurrentItem(itemInfo);
            MissionExecutionTime time = itemInfo.getLastExecutionTime();
            // A new entry is created when none exists or the latest one has both start and end
            // set. An entry that is still partly filled, for example start=0 and end=0, is reused.
            if (time == null || (time.getStartTime() != 0L && time.getEndTime() != 0L)) {
                time = itemInfo.addExecutionTime();
            }
            long nowTime = System.currentTimeMillis();
            if (isCentroidStart) {
                time.setStartTime(nowTime);
            } else {
                time.setEndTime(nowTime);
            }
            // Persisted before the marker swap below, so the saved file already holds the new
            // timestamp.
            WayPointMode.callSaveMissionAsync(WayPointMode.this, getMissionName(), true);

            // Swaps in the counterpart marker id and bitmap. After a start tap the end marker
            // appears, and after an end tap the start marker appears. The same timestamp field is
            // written again with a fresh clock reading.
            if (isCentroidStart) {
                markerBitmap = endBitmap;
                markerId = "land_patch_centroid_end-" + patchName;
                time.setStartTime(System.currentTimeMillis());
            } else {
                markerBitmap = startBitmap;
                markerId = "land_patch_centroid_start-" + patchName;
                time.setEndTime(System.currentTimeMillis());
            }

            WayPointMode.mapManagerOf(WayPointMode.this).addMarker(markerId, null, markerBitmap, 0.0F);
        }

        @Override
        public boolean isRecovering() {
            // Always true for this mode, as is checkExecuting below.
            return true;
        }

        @Override
        public LocalMissionManager.MissionType getMissionType() {
            return LocalMissionManager.MissionType.LAND_PATCH_MISSION;
        }

        @Override
        public boolean checkExecuting(AreaPlanFlightRecord record) {
            return true;
        }

        /**
         * The superclass handling runs first. The rest runs only with auto-record on and at most
         * once per second. For example, with lastUpdateTime=5000, a call at 5800 skips because
         * 4800 > 5000 is false, while a call at 6001 proceeds because 5001 > 5000.
         */
        @Override
        public void onConfigChanged(FlightTelemetry snapshot) {
            super.onConfigChanged(snapshot);
            if (!getLandPatchConfig().isAutoRecord()) {
                return;
            }
            if (System.currentTimeMillis() - 1000L > lastUpdateTime) {
                lastUpdateTime = System.currentTimeMillis();
                LandPatchConfig landPatchConfig = getLandPatchConfig();
                // Needs a valid aircraft position and at least one patch polygon.
                if (!GeoUtils.isValid(WayPointMode.aircraftLocationOf(WayPointMode.this)) || landPatchConfig.getPatchPolygons().isEmpty()) {
                    return;
                }
                // Picks the patch nearest to the current coordinate. An empty result stops the
                // update.
                String patchName = GeoUtils.nearestRouteName(WayPointMode.aircraftLocationOf(WayPointMode.this), landPatchConfig.getPatchPolygons());
                if (TextUtils.isEmpty(patchName)) {
                    return;
                }
                LandPatchItemInfo itemInfo = landPatchConfig.getItem(patchName);
                if (itemInfo == null) {
                    itemInfo = new LandPatchItemInfo(patchName);
                    landPatchConfig.putItem(patchName, itemInfo);
                }
                LandPatchItemInfo currInfo = landPatchConfig.getCurrentItem();
                // Staying in the same patch pushes the end time of its latest entry forward. This
                // relies on that item already having an entry, which the switch branch below or a
                // marker tap creates.
                if (currInfo != null && currInfo.getName().equals(patchName)) {
                    itemInfo.getLastExecutionTime().setEndTime(System.currentTimeMillis());
                } else {
                    // Opens a fresh entry for the patch just entered, before the save below.
                    itemInfo.addExecutionTime().setStartTime(System.currentTimeMillis());
                    // Entering a different patch closes the previous patch's open entry.
                    // Recoloring and saving happen only if that patch was marked recorded.
                    if (currInfo != null) {
                        MissionExecutionTime time = currInfo.getLastExecutionTime();
                        if (time != null && time.getEndTime() == 0L) {
                            time.setEndTime(System.currentTimeMillis());
                        }
                        if (currInfo.isShootComplete()) {
                            WayPointMode.updatePatchMarker(WayPointMode.this, landPatchConfig, currInfo.getName(), landPatchConfig.getEndColor());
                            WayPointMode.callSaveMissionAsync(WayPointMode.this, getMissionName(), true);
                        }
                    }
                }
                landPatchConfig.setCurrentItem(itemInfo);
            }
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

        public CloudAreaPlanMode(ModeMarker marker) {
            this();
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
                    .toCoordinates(WayPointMode.mapManagerOf(WayPointMode.this).getCoordinateType());
            if (WayPointMode.mainHandlerOf(WayPointMode.this) != null && latLngs.size() > 0) {
                WayPointMode.mainHandlerOf(WayPointMode.this).post(() -> drawCloudLine(latLngs));
            }
        }

        private void drawCloudLine(List<Coordinate> latLngs) {
            // The config is marked as coming from the cloud before the saved waypoint index is
            // restored. The line is drawn under the id "area_plan_line", and the mission is
            // applied at its first coordinate.
            getWaypointMissionData().source = "cloud";
            restoreIndex(missionData.getLastWaypointIndex());
            WayPointMode.mapManagerOf(WayPointMode.this).addLine("area_plan_line", latLngs);
            WayPointMode.callMoveCameraToMarker(WayPointMode.this, latLngs.get(0));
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
            if (!TextUtils.isEmpty(coordinates) && WayPointMode.mainHandlerOf(WayPointMode.this) != null) {
                WayPointMode.mainHandlerOf(WayPointMode.this).post(() -> uploadRouteAndCallback(coordinates, callback));
            }
        }

        private void uploadRouteAndCallback(String coordinates, Callback2<Void> callback) {
            // Fills the shared settings, waypointMap and cameraFocusPoints from the coordinate
            // string, using the map manager's coordinate type.
            boolean filled = missionData.fillMissionData(coordinates, getWaypointMissionData(), WayPointMode.activityOf(WayPointMode.this),
                    WayPointMode.this.waypointMap, WayPointMode.this.cameraFocusPoints,
                    WayPointMode.mapManagerOf(WayPointMode.this).getCoordinateType());
            // super.ensureWaypoints() calls the base check rather than this class's override,
            // which always returns true. The callback therefore runs only when filling succeeded
            // and the filled waypoints pass that check.
            if (callback != null && filled && super.ensureWaypoints()) {
                callback.invoke();
            }
        }
    }
}

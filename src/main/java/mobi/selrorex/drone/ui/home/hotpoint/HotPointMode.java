/*
 * Runs the orbit flight mode: the user places a center point on the map, tunes radius, altitude,
 * speed, start point, heading and finish action, and launches a circular flight around that
 * center. Map clicks, marker drags, imports and loads all write the center into the shared config,
 * redraw the center marker, circle and start-point marker, and set pendingSave. Starting goes
 * through a preview dialog and checkBeforeFlight, then splits on isRecordingSupported: one path
 * steers the aircraft step by step with VirtualStickManager, the other hands a HotPointConfig to
 * HotpointMissionController. missionState, the executing flag and the one-second timer message
 * track a running flight, and saveFlyRecordIfPending tears all three down. Saved missions are Gson
 * JSON that MissionRepository lists, renames, shares and deletes on an IO thread, with results
 * handled on the main thread.
 */
package mobi.selrorex.drone.ui.home.hotpoint;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowFlightCoordinateSystem;
import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowHotpointStartPoint;
import com.example.base.dataModel.RainbowRotationMode;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import mobi.selrorex.drone.data.HotpointMission;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.mission.RainbowHotPointMission;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.home.waypoint.BaseWayPointMode;
import mobi.selrorex.drone.ui.home.waypoint.FlyZoneChecker;
import mobi.selrorex.drone.ui.home.waypoint.KmlParser;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.AppContext;
import unnamed.ClearConfirmDialog;
import unnamed.ClearConfirmCallback;
import unnamed.ConnectionMonitor;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.ErrorInfo;
import unnamed.ExecutionListener2;
import unnamed.FlightControllerBridge;
import unnamed.FlightFailReporter;
import unnamed.FlightPreviewDialog;
import unnamed.FlightTelemetry;
import unnamed.GeoUtils;
import unnamed.GimbalHelper;
import unnamed.GuideListener;
import unnamed.HotPointConfig;
import unnamed.HotpointDialogCallback;
import unnamed.HotpointMissionController;
import unnamed.InfoDialog;
import unnamed.KmlDocument;
import unnamed.LatLng2;
import unnamed.MapGeoHelper;
import unnamed.MarkerIconHelper;
import unnamed.MissionInfo;
import unnamed.ModeEntry;
import unnamed.Callback2;
import unnamed.PathUtils;
import unnamed.ProductManager;
import unnamed.RotateCommand;
import unnamed.SettingsStore;
import unnamed.ShowcaseHelper;
import unnamed.ShowcaseView;
import unnamed.TimelineMissionManager;
import kotlin.Unit;
import unnamed.UnitConverter;
import unnamed.WaypointMissionUtils;

/**
 * Serves as the MissionOpenDialog listener, so the dialog's rename, copy, share, delete and open
 * actions come back through the on* overrides below. Those overrides use missionStore without
 * creating it. They rely on the import button branch having created it before the dialog was
 * opened.
 */
public class HotPointMode extends BaseMode implements MissionOpenDialog.MissionActionListener {
    public static String TAG = "HotPointMode";
    public ImageView addCameraButton;
    public RelativeLayout rootLayout;
    /**
     * hasMarker is set when a center marker is drawn and cleared by resetMap. shown follows show
     * and hide, and it gates the telemetry-driven map updates. flying holds the latest recording
     * flag passed to onAircraftState.
     */
    public boolean hasMarker, shown, flying;
    public Bitmap cameraIcon;
    public ImageButton startButton;
    public LinearLayout mapTypeSelector;
    public ImageButton helpButton;
    /**
     * Set by every edit of the center or of the settings, and cleared once a save is committed or
     * offered. runCallback uses it to decide whether to prompt for a save before running its
     * callback.
     */
    public boolean pendingSave = false;
    /**
     * Prefills the save dialog's name field. It is set from the typed name or from an opened
     * mission's name, and cleared for new missions and when runCallback finds nothing to save.
     */
    public String missionName = "";
    public ImageButton satelliteButton;
    public ViewGroup hotpointLayout;
    public RelativeLayout mapButtonContainer;
    public LinearLayout missionStorageContainer;
    public RainbowReturnHomeWidget returnHomeWidget;
    public Bitmap startPointIcon;
    public FlightPreviewDialog flyPreviewDialog;
    public HotpointMissionSettingDialog missionSettingDialog;
    /**
     * Holds every orbit setting and also the center point itself. setCenter and getCenterPoint
     * only delegate here, so a null hot point in this config is what "no center placed" means
     * throughout the class.
     */
    public HotPointMissionConfig config = new HotPointMissionConfig();
    /**
     * Lifecycle of the current flight. NONE and STOP mean a new start is allowed, RUNNING and
     * PAUSE drive the pause and resume toggle, and the START, RUNNING and PAUSE states make the
     * map draw the center-to-aircraft line.
     */
    public MissionState missionState = MissionState.NONE;
    /**
     * Reused list for the line drawn between the center and the aircraft. It is cleared on every
     * telemetry update and holds either zero or two points.
     */
    public List<Coordinate> pathPoints = new LinkedList<>();
    public LinearLayout missionInfoLayout;
    public TextView missionTimeView;
    public TextView radiusView;
    /**
     * Copy of config's radius taken when a flight starts. updateMissionDisplay shows this copy, so
     * edits made to the settings during the flight don't change the displayed radius.
     */
    public int radius;
    /**
     * Milliseconds since the flight started. Each timer tick adds 1000, and the display divides by
     * 1000 for whole seconds.
     */
    public long elapsedTime;
    public Handler timerHandler;
    /**
     * Runnable rebuilt on each telemetry callback while the mode is shown, then posted to the
     * main handler; uninit clears it.
     */
    public Runnable pendingHeadingUpdate;
    public MissionRepository missionStore;
    public MissionOpenDialog missionOpenDialog;
    public MaterialDialog activeDialog;

    /**
     * bindRootView runs before timerHandler exists and dereferences rootLayout, satelliteButton
     * and returnHomeWidget. The activity's decor view must therefore already contain this mode's
     * layout, or construction fails with a NullPointerException.
     */
    public HotPointMode(Activity activity, MapManager mapManager) {
        super(activity);
        this.mapManager = mapManager;
        bindRootView(activity.getWindow().getDecorView());
        // Handler(Callback) with no Looper argument binds to the looper of the constructing
        // thread. Message 1 is the only one handled. It reschedules itself every 1000 ms until
        // saveFlyRecordIfPending removes it. Returning false lets Handler's own handleMessage run
        // as well.
        timerHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The display is updated before the increment. After elapsedTime is reset
                        // to 0, the first tick shows 0 s, the second 1 s, the third 2 s, and so
                        // on.
                        updateMissionDisplay();
                        elapsedTime += 1000L;
                        timerHandler.sendEmptyMessageDelayed(1, 1000L);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        modeItem = new ModeEntry(activity.getString(com.rainbow.drone.R.string.mode_orbit), com.rainbow.drone.R.mipmap.ic_hotpoint, RainbowMode.HOT_POINT);
    }

    /**
     * Looks up every view by id in the given view. An id that is missing from the layout leaves
     * its field null, and later code dereferences several of these fields without checking.
     */
    public final void bindViews(View view) {
        satelliteButton = view.findViewById(com.rainbow.drone.R.id.hotpoint_map_satellite);
        hotpointLayout = view.findViewById(com.rainbow.drone.R.id.hotpoint_layout);
        addCameraButton = view.findViewById(com.rainbow.drone.R.id.hotpoint_addcamera);
        missionStorageContainer = view.findViewById(com.rainbow.drone.R.id.hotpoint_mission_storage_container);
        mapButtonContainer = view.findViewById(com.rainbow.drone.R.id.hotpoint_map_btn_container);
        mapTypeSelector = view.findViewById(com.rainbow.drone.R.id.hotpoint_map_type_selector);
        startButton = view.findViewById(com.rainbow.drone.R.id.start_hotpoint);
        returnHomeWidget = view.findViewById(com.rainbow.drone.R.id.hotpoint_return_home_widget);
        helpButton = view.findViewById(com.rainbow.drone.R.id.orbit_wizard_help);
        rootLayout = view.findViewById(dji.ux.R.id.root_layout);
        missionTimeView = view.findViewById(com.rainbow.drone.R.id.hotpoint_mission_time);
        radiusView = view.findViewById(com.rainbow.drone.R.id.hotpoint_mission_radius);
        missionInfoLayout = view.findViewById(com.rainbow.drone.R.id.fly_mission_info);
    }

    /**
     * Binding must come first because bindButtonListeners and the satellite preselection use the
     * fields that bindViews fills. Preselecting the satellite button keeps the map-type selector's
     * highlight in line with the initial map type shown.
     */
    public final void bindRootView(View view) {
        bindViews(view);
        bindButtonListeners();
        satelliteButton.setSelected(true);
        returnHomeWidget.setOnClickListener(() -> onHomeWidgetClick());
    }

    /**
     * Routes the map, storage and stop buttons to handleClick, and routes start, help and settings
     * to their own handlers. Each lookup is null-checked, so a layout without one of these buttons
     * simply loses that action.
     */
    public final void bindButtonListeners() {
        if (startButton != null) {
            startButton.setOnClickListener(v -> onStartTapped(v));
        }
        if (helpButton != null) {
            helpButton.setOnClickListener(v -> showHelpTip(v));
        }
        // These lookups search under rootLayout rather than the whole decor view, so the buttons
        // must sit inside that layout to receive listeners.
        View mylocationBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_btn_mylocation_type);
        if (mylocationBtn != null) {
            mylocationBtn.setOnClickListener(v -> handleClick(v));
        }
        View mapTypeBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_btn_map_type);
        if (mapTypeBtn != null) {
            mapTypeBtn.setOnClickListener(v -> handleClick(v));
        }
        View plainMapBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_map_plain);
        if (plainMapBtn != null) {
            plainMapBtn.setOnClickListener(v -> handleClick(v));
        }
        View satelliteMapBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_map_satellite);
        if (satelliteMapBtn != null) {
            satelliteMapBtn.setOnClickListener(v -> handleClick(v));
        }
        View hybridMapBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_map_hybrid);
        if (hybridMapBtn != null) {
            hybridMapBtn.setOnClickListener(v -> handleClick(v));
        }
        View clearBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_btn_clear);
        if (clearBtn != null) {
            clearBtn.setOnClickListener(v -> handleClick(v));
        }
        View importBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_btn_import);
        if (importBtn != null) {
            importBtn.setOnClickListener(v -> handleClick(v));
        }
        View saveBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_btn_save);
        if (saveBtn != null) {
            saveBtn.setOnClickListener(v -> handleClick(v));
        }
        View stopBtn = rootLayout.findViewById(com.rainbow.drone.R.id.stop_hotpoint);
        if (stopBtn != null) {
            stopBtn.setOnClickListener(v -> handleClick(v));
        }
        View settingBtn = rootLayout.findViewById(com.rainbow.drone.R.id.hotpoint_mission_setting);
        if (settingBtn != null) {
            settingBtn.setOnClickListener(v -> onSettingsTapped(v));
        }
        if (mylocationBtn != null) {
            mylocationBtn.setOnLongClickListener(v -> onMylocationLongClick(v));
        }
    }

    @Override
    public void configureVirtualStick() {
        super.configureVirtualStick();
    }

    @Override
    public void init() {
        super.init();
    }

    /**
     * Centres the map camera on the placed hot point when one exists. It always returns true,
     * which consumes the long press, so the short-click action of the same button does not also
     * fire.
     */
    public boolean onMylocationLongClick(View view) {
        if (view.getId() == com.rainbow.drone.R.id.hotpoint_btn_mylocation_type) {
            if (config.getHotPoint() != null) {
                mapManager.camera2Position("LongClick", new Coordinate(config.getHotPoint().getLatitude(), config.getHotPoint().getLongitude()), false);
            }
        }
        return true;
    }

    /**
     * Dispatches every map-control and storage button by view id. Map-type choices are forwarded
     * as intents through modeHost, while clear, import, save and stop act on this mode's own
     * state.
     */
    public void handleClick(View view) {
        switch (view.getId()) {
            case com.rainbow.drone.R.id.hotpoint_btn_mylocation_type:
                if (modeHost != null) {
                    modeHost.dispatchIntent(new Intent("goto_person_location"), null, null);
                }
                break;
            case com.rainbow.drone.R.id.hotpoint_btn_map_type:
                // Toggles between VISIBLE (the literal 0) and INVISIBLE. Choosing a map type below
                // hides the selector with GONE instead, and a later toggle makes it visible again
                // from either state.
                mapTypeSelector.setVisibility(mapTypeSelector.getVisibility() == View.VISIBLE ? View.INVISIBLE : 0);
                break;
            case com.rainbow.drone.R.id.hotpoint_map_plain:
                if (modeHost != null) {
                    modeHost.dispatchIntent(new Intent("map_plain"), null, null);
                }
                // Highlights the chosen map-type button among the selector's children. It works
                // only if the tapped button is a direct child of mapTypeSelector.
                selectChild(mapTypeSelector, view);
                mapTypeSelector.setVisibility(View.GONE);
                break;
            case com.rainbow.drone.R.id.hotpoint_map_satellite:
                if (modeHost != null) {
                    modeHost.dispatchIntent(new Intent("map_satellite"), null, null);
                }
                selectChild(mapTypeSelector, view);
                mapTypeSelector.setVisibility(View.GONE);
                break;
            case com.rainbow.drone.R.id.hotpoint_map_hybrid:
                if (modeHost != null) {
                    modeHost.dispatchIntent(new Intent("map_hybrid"), null, null);
                }
                selectChild(mapTypeSelector, view);
                mapTypeSelector.setVisibility(View.GONE);
                break;
            case com.rainbow.drone.R.id.hotpoint_btn_clear:
                // Clearing is silently ignored while a mission executes. Otherwise a confirmation
                // dialog runs resetMap on confirm and does nothing on cancel.
                if (!isMissionExecuting()) {
                    new ClearConfirmDialog(activity, new ClearConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            resetMap();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                }
                break;
            case com.rainbow.drone.R.id.hotpoint_btn_import:
                // Reads the base class's missionExecuting field directly, where the other branches
                // call isMissionExecuting().
                if (missionExecuting) {
                    Toast.makeText(activity, activity.getResources().getString(com.rainbow.drone.R.string.mission_executing), Toast.LENGTH_LONG).show();
                } else {
                    if (missionStore == null) {
                        missionStore = new MissionRepository(activity);
                    }
                    LocalMissionManager.getInstance(activity).setCoordinateType(mapManager.getCoordinateType());
                    // The hot point list is loaded on an IO thread and opened in MissionOpenDialog
                    // on the main thread. The repository is created lazily here, and the dialog's
                    // later callbacks depend on that.
                    missionStore
                            .listMissions(LocalMissionManager.MissionType.HOTPOINT_MISSION, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<LocalMission>>() {
                                @Override
                                public void accept(List<LocalMission> missionList) throws Exception {
                                    openMissionDialog(missionList, LocalMissionManager.MissionType.HOTPOINT_MISSION);
                                }
                            }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            showResourceToast(activity, com.rainbow.drone.R.string.fail);
                                        }
                                    }
                            );
                }
                break;
            case com.rainbow.drone.R.id.hotpoint_btn_save:
                // Saving requires a placed center. Otherwise the user gets a tip toast and no
                // dialog. The map snapshot is requested before the save dialog so that a cover
                // image can be taken from snapshotBitmap.
                if (getCenterPoint() != null) {
                    if (missionStore == null) {
                        missionStore = new MissionRepository(activity);
                    }
                    mapManager.getSnapshotByMap();
                    saveMission(false);
                } else {
                    showResourceToast(activity, com.rainbow.drone.R.string.no_hotpoint_tip);
                }
                break;
            case com.rainbow.drone.R.id.stop_hotpoint:
                // The pending flag is cleared and a Stop fly-info intent is dispatched before
                // saveFlyRecordIfPending halts the flight. After that, checkGoHomeWarnings runs
                // with the main handler.
                flyRecordPending = false;
                if (modeHost != null) {
                    FlyRecord.FlyRecordInfo flyInfo = new FlyRecord.FlyRecordInfo();
                    flyInfo.setAction(FlyRecord.Action.Stop);
                    modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyInfo);
                }
                saveFlyRecordIfPending();
                checkGoHomeWarnings(mainHandler, activity);
                break;
            default:
                break;
        }
    }

    /**
     * A missing GPS fix or missing center stops here with a dialog. On the virtual-stick path, a
     * tap during execution only toasts, and otherwise the preview opens. On the other path every
     * tap goes to togglePause, which starts, pauses or resumes depending on missionState.
     */
    public void onStartTapped(View view) {
        if (!checkGpsSignal()) {
            return;
        }
        if (isRecordingSupported()) {
            if (isMissionExecuting()) {
                showResourceToast(activity, com.rainbow.drone.R.string.mission_executing);
                return;
            }
            startHotpointFlow();
        } else {
            togglePause();
        }
    }

    /**
     * Builds the preview dialog that shows the expected distances, height, speed and heading time
     * before launch. Its confirm callback collects low-value warnings and passes them to
     * checkBeforeFlight.
     */
    public final void startHotpointFlow() {
        float radius = config.getRadius();
        float distanceThreshold = 0;
        float maxDistance = 0;

        if (aircraftLocation != null && getCenterPoint() != null) {
            // The aircraft position is converted by GeoUtils from the GPS type before distances
            // are measured against map points. The start point is the circle point picked by the
            // start-point ordinal relative to the aircraft.
            Coordinate homePoint = GeoUtils.toAmapLatLng(AppContext.getContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
            Coordinate startPoint = GeoUtils.offsetPoint(getCenterPoint(), aircraftLocation, config.getRadius(), config.getStartPoint().ordinal());

            if (startPoint != null) {
                // Distance from the aircraft to the start point. It stays 0 when the aircraft
                // location, the center or the computed start point is missing.
                distanceThreshold = MapGeoHelper.distanceMeters(new LatLng(homePoint.getLatitude(), homePoint.getLongitude()), new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
                // Farthest reach estimate: the aircraft-to-center distance plus the radius. For
                // example, a center 100 m away with a 30 m radius gives 130 m.
                maxDistance = MapGeoHelper.distanceMeters(new LatLng(homePoint.getLatitude(), homePoint.getLongitude()), new LatLng(getCenterPoint().getLatitude(), getCenterPoint().getLongitude())) + radius;
            }
        }

        // One full lap plus the outbound reach. With a 30 m radius and a 130 m maxDistance, this
        // is 2·π·30 ≈ 188.5 m, plus 130, for about 318.5 m.
        float flyDistance = (float) (2 * Math.PI * radius) + maxDistance;
        // Closes any settings, delete or preview dialog that is still open, so only the new
        // preview is attached.
        dismissDialogs();
        flyPreviewDialog = new FlightPreviewDialog(activity);
        flyPreviewDialog.setRootView(rootLayout);
        flyPreviewDialog.setMaxDistance(maxDistance);
        flyPreviewDialog.setTargetPointDistance(distanceThreshold);
        flyPreviewDialog.setFlyDistance(flyDistance);
        flyPreviewDialog.setFlyHeight(config.getAltitude());
        flyPreviewDialog.setHeadingTime(getHeadingTime());
        flyPreviewDialog.setSpeed((float) config.getSpeed());
        flyPreviewDialog.setCallback(new Callback2<Unit>() {
            @Override
            public Unit invoke() {
                // Radius and altitude are each checked against 20. A 15 m radius adds a warning
                // reading "15m", or, in imperial mode, the converted feet with the decimals cut
                // off by the int cast.
                ArrayList<String> warningMessages = new ArrayList<>();
                boolean showRadiusAlert = config.getRadius() < 20;
                boolean showAltitudeAlert = config.getAltitude() < 20;

                if (showRadiusAlert) {
                    String radiusText = UnitConverter.INSTANCE.isImperial()
                            ? (int) UnitConverter.INSTANCE.metersToFeet(config.getRadius()) + "ft"
                            : config.getRadius() + "m";
                    warningMessages.add(String.format(activity.getString(com.rainbow.drone.R.string.hotpoint_low_radius_warnings), radiusText));
                }

                if (showAltitudeAlert) {
                    String altitudeText = UnitConverter.INSTANCE.isImperial()
                            ? (int) UnitConverter.INSTANCE.metersToFeet(config.getAltitude()) + "ft"
                            : config.getAltitude() + "m";
                    warningMessages.add(String.format(activity.getString(com.rainbow.drone.R.string.hotpoint_low_altitude_warnings), altitudeText));
                }

                // All gating happens in the base class's checkBeforeFlight; this callback only
                // supplies the altitude and the warning texts.
                checkBeforeFlight(config.getAltitude(), warningMessages, true, null);
                return null;
            }
        });
        flyPreviewDialog.show2();
    }


    /**
     * A missing center only shows a toast. Otherwise the info panel is shown, and the map
     * command's result continues in onMissionStarted. A null ErrorInfo there means success.
     */
    public final void beginFlightSetup() {
        if (getCenterPoint() == null) {
            showResourceToast(activity, com.rainbow.drone.R.string.add_hot_point);
            return;
        }
        missionInfoLayout.setVisibility(View.VISIBLE);
        VirtualStickManager.getInstance().sendMapCommand(true, 2.3D, errorInfo -> onMissionStarted(errorInfo));
    }

    /**
     * Computes the circle's entry point, points the gimbal with sendRotationFromSensor, and stores
     * the entry point as the fallback point. It then flies to that point at the configured
     * altitude, and only on arrival continues with the precomputed yaw toward the orbit.
     */
    public final void startVirtualStickMission() {
        recordModeSwitch("hotpoint");
        Coordinate offsetPoint = GeoUtils.offsetPoint(getCenterPoint(), aircraftLocation, config.getRadius(), config.getStartPoint().ordinal());
        sendRotationFromSensor();
        config.setFallbackPoint(offsetPoint);
        float yawAngle = VirtualStickManager.getInstance().computeHotPointHeading(config, offsetPoint);
        float distanceToTarget = VirtualStickManager.getInstance().distanceToTarget(offsetPoint);
        VirtualStickManager.getInstance().moveToTarget(config.getAltitude(), offsetPoint, config.getRotationSpeed(), distanceToTarget, () -> startOrbitAtHeading(yawAngle));
    }

    /**
     * When the value from angleDifference exceeds 1.0 and the heading is not left to the remote
     * controller, the aircraft first rotates toward the target yaw and then starts the orbit.
     * Otherwise the orbit starts at once. For example, a 45 difference rotates first, and 0.5 goes
     * straight to startHotPoint.
     */
    private void startOrbitAtHeading(float targetYaw) {
        showToastMessage(activity, activity.getResources().getString(com.rainbow.drone.R.string.mission_start_tip_text));
        float yawDifference = VirtualStickManager.angleDifference(targetYaw, aircraftHeading);
        float orbitSpeed = 1.0F;
        if (yawDifference > orbitSpeed && config.getHeading() != RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER) {
            float maxRotation = 30.0F;
            VirtualStickManager.getInstance().rotateAndTrackWithTolerance(targetYaw, maxRotation, orbitSpeed, () -> prepareOrbitFlight());
        } else {
            VirtualStickManager.getInstance().startHotPoint(config.getRadius(), config, () -> abortAndEnd());
        }
    }

    /**
     * Clears the rotation task before the orbit starts, and posts the start to the main thread, so
     * startHotPoint runs on the main looper. Without a main handler the orbit is never started.
     */
    private void prepareOrbitFlight() {
        VirtualStickManager.getInstance().stopTasks();
        if (mainHandler != null) {
            mainHandler.post(() -> {
                startOrbitFlight();
            });
        }
    }

    /**
     * Starts the orbit after the pre-rotation. Its completion callback performs the same stop
     * sequence as the direct-start branch.
     */
    private void startOrbitFlight() {
        VirtualStickManager.getInstance().startHotPoint(config.getRadius(), config, () -> {
            abortMission();
        });
    }

    /**
     * Runs when an orbit ends. It returns the gimbal to 0 and 0, stops the flight and timer
     * through saveFlyRecordIfPending, and then applies the configured finish action. The gimbal
     * command and the stop must come before the finish action so that the virtual stick is
     * released before go-home or continue is issued.
     */
    private void abortAndEnd() {
        sendRotationCommand(0.0F, 0.0F);
        saveFlyRecordIfPending();
        handleEndAction();
    }

    private void abortMission() {
        sendRotationCommand(0.0F, 0.0F);
        saveFlyRecordIfPending();
        handleEndAction();
    }

    /**
     * On success, marks the mission executing and RUNNING, then takes off first if the aircraft is
     * not airborne, and continues in startVirtualStickMission unless the takeoff fails. On failure, it only toasts
     * the error description.
     */
    private void onMissionStarted(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            setMissionExecuting(true);
            missionState = MissionState.RUNNING;
            VirtualStickManager.getInstance().stopTasks();
            if (!isFlightActive() && mainHandler != null) {
                FlightControllerBridge.INSTANCE.startTakeoff(takeoffError -> {
                    if (takeoffError != null) {
                        mainHandler.post(() -> {
                            showToastMessage(activity, takeoffError.getDescription());
                            saveFlyRecordIfPending();
                        });
                        return;
                    }
                    startVirtualStickMission();
                });
            } else {
                startVirtualStickMission();
            }

            // sendEmptyMessage queues the tick rather than running it inline. When this runs on
            // the handler's thread, the elapsedTime reset below still happens before the first
            // display.
            timerHandler.sendEmptyMessage(1);
            elapsedTime = 0L;
            radius = config.getRadius();
            return;
        }

        showToastMessage(activity, errorInfo.getDescription());
    }

    /**
     * GO_HOME asks the flight controller to return and toasts only if that request fails.
     * CONTINUE_FLY hands control back through startFlight. Every other finish action leaves the
     * aircraft where it is.
     */
    public final void handleEndAction() {
        switch (config.getFinishAction()) {
            case GO_HOME:
                FlightControllerBridge.INSTANCE.startGoHome(errorInfo -> {
                    if (errorInfo != null) {
                        String message = activity.getString(com.rainbow.drone.R.string.go_home)
                                + activity.getString(com.rainbow.drone.R.string.fail);
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case CONTINUE_FLY:
                startFlight();
                break;
            default:
                break;
        }
    }

    public void onSettingsTapped(View view) {
        showSettingDialog();
    }

    /**
     * In NONE or STOP it begins the preview flow. PAUSE resumes and RUNNING pauses. START only
     * toasts, and only while executing. It always returns true.
     */
    public boolean togglePause() {
        if (MissionState.NONE != missionState && MissionState.STOP != missionState) {
            if (MissionState.PAUSE == missionState) {
                resumeFlight();
            } else if (MissionState.RUNNING == missionState) {
                pauseMissionFlight();
            } else {
                if (isMissionExecuting()) {
                    showResourceToast(activity, com.rainbow.drone.R.string.mission_executing);
                }
            }
        } else {
            startHotpointFlow();
        }
        return true;
    }

    /**
     * The camera icon is scaled to one third, and the start-point icon is cut to a 60×60
     * thumbnail. The raw decode is recycled only when it is a different object from the thumbnail,
     * so the icon in use is never recycled. Icons already loaded and not recycled are kept.
     */
    public final void loadBitmaps() {
        if (cameraIcon == null || cameraIcon.isRecycled()) {
            cameraIcon = MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(activity.getResources(), com.rainbow.drone.R.drawable.ic_location_camera), 0.33333334F);
        }
        if (startPointIcon == null || startPointIcon.isRecycled()) {
            Bitmap rawBitmap = BitmapFactory.decodeResource(activity.getResources(), com.rainbow.drone.R.mipmap.ic_start_point);
            startPointIcon = ThumbnailUtils.extractThumbnail(rawBitmap, 60, 60);
            if (rawBitmap != null && rawBitmap != startPointIcon && !rawBitmap.isRecycled()) {
                rawBitmap.recycle();
            }
        }
    }

    /**
     * Shows elapsed whole seconds and the radius captured at start. In imperial mode the feet
     * value is truncated by the int cast, and metres are shown as the stored int.
     */
    public final void updateMissionDisplay() {
        missionTimeView.setText(PathUtils.formatDuration(elapsedTime / 1000L));
        if (UnitConverter.INSTANCE.isImperial()) {
            radiusView.setText((int) UnitConverter.INSTANCE.metersToFeet(radius) + " ft");
        } else {
            radiusView.setText(radius + " m");
        }
    }

    /**
     * Views must be changed on the main thread. Calls from other threads are posted to
     * mainHandler, and they are dropped when no main handler exists.
     */
    public final void setButtonImage(final int imageResId) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            if (mainHandler == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startButton.setImageResource(imageResId);
                }
            });
        } else {
            startButton.setImageResource(imageResId);
        }
    }

    /**
     * Takes atan of |altitude − lapCount| / radius in degrees, and makes it negative unless
     * lapCount ≥ altitude. A positive result is then clamped to 0, so the angle is never above 0.
     * Example: altitude 50, lapCount 20, radius 30 gives atan(1) = 45°, which returns −45.
     */
    public final float getYawAngle() {
        double verticalRadians = Math.atan((double) Math.abs(this.config.getAltitude() - this.config.getLapCount()) / config.getRadius());
        double yaw = 0.0D - verticalRadians;
        if (this.config.getLapCount() >= this.config.getAltitude()) {
            yaw = verticalRadians;
        }
        float yawAngle = (float) Math.toDegrees(yaw);
        if (yawAngle > 0.0F) {
            yawAngle = 0.0F;
        }
        return yawAngle;
    }

    /**
     * The controller's callback, not this call, flips the state. If the pause is never
     * acknowledged, missionState stays RUNNING.
     */
    public final void pauseMissionFlight() {
        HotpointMissionController.INSTANCE.pauseMission(() -> onPauseState());
    }

    /**
     * A paused mission still counts as executing, which blocks map edits. The start icon appears
     * on the button so the next tap resumes.
     */
    private Unit onPauseState() {
        missionState = MissionState.PAUSE;
        setMissionExecuting(true);
        setButtonImage(com.rainbow.drone.R.mipmap.ic_mission_start);
        return null;
    }

    public final void resumeFlight() {
        HotpointMissionController.INSTANCE.resumeMission(() -> onResumeState());
    }

    /**
     * Back to RUNNING, with the pause icon restored so the next tap pauses again.
     */
    private Unit onResumeState() {
        missionState = MissionState.RUNNING;
        setMissionExecuting(true);
        setButtonImage(com.rainbow.drone.R.mipmap.ic_waypoint_pause);
        return null;
    }

    @Override
    public void startFly() {
        onStartPressed();
    }

    /**
     * Runs after the pre-flight checks. It draws the start-point marker, then either primes the
     * virtual-stick state from the aircraft's current location, start altitude and heading and
     * calls beginFlightSetup, or drives HotpointMissionController by missionState.
     */
    public final void onStartPressed() {
        if (!checkCanFly()) {
            return;
        }
        addStartPointMarker();
        if (isRecordingSupported()) {
            FlightControllerBridge.INSTANCE.setRollPitchCoordinateSystem(RainbowFlightCoordinateSystem.GROUND);
            VirtualStickManager.getInstance().resetHeadingTask();
            VirtualStickManager.getInstance().setTargetState(aircraftLocation, altitude, aircraftHeading);
            beginFlightSetup();
        } else {
            // Starts a new mission when the state is NONE, or STOP with nothing executing. RUNNING
            // pauses and PAUSE resumes. START, and STOP while still executing, do nothing.
            if (missionState != MissionState.NONE && (missionState != MissionState.STOP || isMissionExecuting())) {
                if (missionState != MissionState.RUNNING) {
                    if (missionState == MissionState.PAUSE) {
                        resumeFlight();
                    }
                } else {
                    pauseMissionFlight();
                }
            } else {
                LatLng2 rawHotPoint = new LatLng2(getCenterPoint().getLatitude(), getCenterPoint().getLongitude());
                // correctCoordinate may return null, in which case the uncorrected map point is
                // sent.
                LatLng2 hotPoint = correctCoordinate(rawHotPoint);
                if (hotPoint == null) {
                    hotPoint = rawHotPoint;
                }
                HotPointConfig hotPointConfig = new HotPointConfig(hotPoint, this.config.getRadius(), this.config.getAltitude(), (float) this.config.getSpeed(), this.config.isRepeat(), this.config.getStartPoint(), this.config.getHeading());
                // The gimbal angle from getYawAngle goes along with the config snapshot. Later
                // changes to config do not reach the running mission.
                HotpointMissionController.INSTANCE.startHotpoint(hotPointConfig, getYawAngle(), new ExecutionListener2() {
                    @Override
                    public void onExecutionStart() {
                        // Each of these callbacks posts its UI work to mainHandler, and is dropped
                        // entirely when there is no main handler.
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            public void run() {
                                showResourceToast(activity, com.rainbow.drone.R.string.mission_start_tip_text);
                                missionState = MissionState.RUNNING;
                                setButtonImage(com.rainbow.drone.R.mipmap.ic_waypoint_pause);
                                recordModeSwitch("hotpoint");
                                reportModeStart();
                            }
                        });
                    }

                    @Override
                    public void onFailure(@Nullable ErrorInfo errorInfo) {
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (errorInfo != null) {
                                    showToastMessage(activity, errorInfo.getDescription());
                                }
                            }
                        });
                    }

                    @Override
                    public void onWarning(@Nullable ErrorInfo errorInfo) {
                        if (errorInfo == null) {
                            setMissionExecuting(true);
                            missionState = MissionState.RUNNING;
                            setButtonImage(com.rainbow.drone.R.mipmap.ic_waypoint_pause);
                            recordModeSwitch("hotpoint");
                            reportModeStart();
                            showResourceToast(activity, com.rainbow.drone.R.string.mission_start_tip_text);
                            missionInfoLayout.setVisibility(View.VISIBLE);
                            timerHandler.sendEmptyMessage(1);
                            elapsedTime = 0L;
                            radius = config.getRadius();
                        } else {
                            showToastMessage(activity, errorInfo.getDescription());
                            FlightFailReporter.reportFlightFailure("hotpoint", errorInfo.getDescription());
                            Map<String, Object> params = new HashMap<>();
                            params.put("Mode name", "Hotpoint");
                            params.put("Reason", errorInfo.getDescription());
                            Analytics.INSTANCE.logEvent("Fly fail", params);
                        }
                    }

                    @Override
                    public void onError(@Nullable ErrorInfo errorInfo) {
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(new Runnable() {
                            public void run() {
                                if (errorInfo != null) {
                                    showResourceWithSuffix(activity, com.rainbow.drone.R.string.mission_finish, errorInfo.getDescription());
                                    saveFlyRecordIfPending();
                                } else {
                                    showResourceToast(activity, com.rainbow.drone.R.string.mission_finish);
                                    if (missionState != MissionState.STOP) {
                                        saveFlyRecordIfPending();
                                        handleEndAction();
                                        return;
                                    }
                                    saveFlyRecordIfPending();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Only one settings dialog exists while it is attached. A detached or missing one is rebuilt
     * with this mode's config. Every change made in the dialog redraws the map and sets
     * pendingSave.
     */
    public final void showSettingDialog() {
        if (missionSettingDialog == null || !missionSettingDialog.isAttached()) {
            missionSettingDialog = new HotpointMissionSettingDialog(activity);
            missionSettingDialog.setRootView(rootLayout);
            missionSettingDialog.setHotpointDialogCallback(new HotpointDialogCallback() {
                @Override
                public void onHotPointSelected(Coordinate latLng) {
                    onMapClick(latLng);
                    pendingSave = true;
                }

                @Override
                public void onConfigChanged() {
                    refreshCircle();
                    pendingSave = true;
                }

                // The circle is redrawn even when no center exists. The start marker is redrawn
                // only with a center and while idle, so the marker of a running flight stays put.
                private void refreshCircle() {
                    mapManager.addCircle("hotpoint", getCenterPoint(), config.getRadius());
                    if (getCenterPoint() != null && !isMissionExecuting()) {
                        addStartPointMarker();
                    }
                }
            });

            missionSettingDialog.setHotPointMissionConfig(config);
            missionSettingDialog.show2();
        }
    }

    public void showHelpTip(View view) {
        if (view.getId() == com.rainbow.drone.R.id.orbit_wizard_help) {
            ShowcaseHelper.getInstance().showHelp(activity);
        }
    }

    /**
     * Exactly one direct child ends up selected when childView is among them. If it is not, all
     * children are deselected.
     */
    public final void selectChild(ViewGroup parentView, View childView) {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (parentView.getChildAt(i) == childView) {
                (parentView.getChildAt(i)).setSelected(true);
            } else {
                (parentView.getChildAt(i)).setSelected(false);
            }
        }
    }

    /**
     * Places the circle point where the flight will begin. With a finite aircraft location it is
     * computed relative to the aircraft. Without one, NEAREST cannot be resolved and nothing is
     * drawn, while the other start points are computed with a null aircraft.
     */
    public final void addStartPointMarker() {
        ensureBitmaps();
        Coordinate markerPosition;
        if (GeoUtils.isFinitePoint(aircraftLocation)) {
            markerPosition = GeoUtils.offsetPoint(getCenterPoint(), aircraftLocation, config.getRadius(), config.getStartPoint().ordinal());
        } else {
            if (config.getStartPoint() == RainbowHotpointStartPoint.NEAREST) {
                return;
            }
            markerPosition = GeoUtils.offsetPoint(getCenterPoint(), null, config.getRadius(), config.getStartPoint().ordinal());
        }
        mapManager.addMarker("start_fly_point", markerPosition, startPointIcon, 0.0F);
    }

    /**
     * Reloads icons that resetMap recycled and nulled, so a marker is never drawn with a recycled
     * bitmap. It does nothing before an activity exists.
     */
    public final void ensureBitmaps() {
        if (activity == null) {
            return;
        }
        if (cameraIcon == null || cameraIcon.isRecycled() || startPointIcon == null || startPointIcon.isRecycled()) {
            loadBitmaps();
        }
    }

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object obj) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("delete_local_mission")) {
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
                // The delete request carries the mission under the item_position key. With no
                // mission attached, the confirmation dialog is skipped.
                LocalMission mission = intent.getParcelableExtra("item_position");
                if (mission != null) {
                    new MaterialDialog.Builder(activity)
                            .content(com.rainbow.drone.R.string.delete_mission_dialog_content, mission.getMissionKey())
                            .positiveText(com.rainbow.drone.R.string.delete)
                            .negativeText(dji.ux.R.string.cancel)
                            .onPositive((dialog, dialogAction) -> {
                                deleteMissionConfirmed(mission, dialog, dialogAction);
                            }).build().show();
                }
            } else if (action.equals("import_local_mission")) {
                if (activeDialog != null) {
                    activeDialog.dismiss();
                }
                LocalMission mission = intent.getParcelableExtra("local_mission");
                // Loading runs on an IO thread and is applied on the main thread by
                // onMissionLoaded. A failed load shows nothing to the user.
                if (mission != null) {
                    if (missionStore == null) {
                        missionStore = new MissionRepository(activity);
                    }
                    missionStore.queryMissionDetail(mission, LocalMissionManager.MissionType.HOTPOINT_MISSION, false)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((MissionInfo missionInfo) -> onMissionLoaded(missionInfo), (Throwable error) -> {
                            });
                }
            }
        }
        return super.dispatchIntent(intent, view, obj);
    }

    /**
     * After the layout is revealed, the showcase tips run, the tutorial may follow, and the
     * heading default may change based on the remote controller's gimbal limits.
     */
    @Override
    public void show() {
        super.show();
        shown = true;
        hotpointLayout.setVisibility(View.VISIBLE);

        showAddCameraTip();
        showTutorialIfNeeded();
        checkHeadingFromRemote();
    }

    /**
     * Chains two showcases. When the add-camera tip hides, its button is hidden and the
     * start-button tip appears after a delay of 500 instead of 200. Both use fixed SettingsStore
     * keys.
     */
    public final void showAddCameraTip() {
        showShowcaseDelayed(addCameraButton, com.rainbow.drone.R.string.hotpoint_addcamera_tip_title,
                com.rainbow.drone.R.string.hotpoint_addcamera_tip_text,
                "d1482e321fc82fa89f6c9a60f099585364d7aa1f07465833e5cfd803650b2936200e635bf0c5cd81",
                200, new GuideListener() {
                    @Override
                    public void onHidden(ShowcaseView showcaseView) {
                    }

                    @Override
                    public void onTouch(MotionEvent event) {
                    }

                    @Override
                    public void onDismissed(ShowcaseView showcaseView) {
                        addCameraButton.setVisibility(View.GONE);
                        showShowcaseDelayed(startButton, com.rainbow.drone.R.string.hotpoint_start_tip_title,
                                com.rainbow.drone.R.string.hotpoint_start_tip_text,
                                "d1482e321fc82fa89f6c9a60f09958532c3b60de8d63dc3d875616df815ef35be78cd1a865e3a6a5d6610fce1ab607a0",
                                500, null);
                    }

                    @Override
                    public void onShown(ShowcaseView showcaseView) {
                    }
                });
    }

    /**
     * The tutorial opens only when both chained showcase keys are stored as true.
     */
    public final void showTutorialIfNeeded() {
        if (SettingsStore.getBoolean("d1482e321fc82fa89f6c9a60f099585364d7aa1f07465833e5cfd803650b2936200e635bf0c5cd81", false)
                && SettingsStore.getBoolean("d1482e321fc82fa89f6c9a60f09958532c3b60de8d63dc3d875616df815ef35be78cd1a865e3a6a5d6610fce1ab607a0", false)) {
            ShowcaseHelper.getInstance().showTutorial(activity);
        }
    }

    /**
     * When the secondary controller reports limits beyond ±80, for example 90 and −90, and the
     * product is not the mini-basic model, the heading default becomes looking forward along the
     * circle. Limits of 60 and −60 leave the heading unchanged.
     */
    public final void checkHeadingFromRemote() {
        if (ConnectionMonitor.getInstance().getSecondaryController() != null) {
            String pitchValue = ConnectionMonitor.getInstance().getSecondaryController().getMax().toString();
            float startPitch = Float.valueOf(pitchValue);
            float endPitch = Float.valueOf(ConnectionMonitor.getInstance().getSecondaryController().getMin().toString());
            if (!DroneApp.isMiniBasic() && startPitch > 80.0F && endPitch < -80.0F) {
                config.setHeading(RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS);
            }
        }
    }

    /**
     * Needs a connected product and a placed center. The tip points at the add-camera button under
     * its own key.
     */
    public final void showStartTipIfNeeded() {
        if (ProductManager.INSTANCE.isConnected() && getCenterPoint() != null) {
            showShowcaseDelayed(addCameraButton, com.rainbow.drone.R.string.hotpoint_start_tip_title,
                    com.rainbow.drone.R.string.hotpoint_start_tip_text,
                    "d1482e321fc82fa89f6c9a60f09958532c3b60de8d63dc3d875616df815ef35b8a00e6f6b5ac1fe6",
                    500, null);
        }
    }

    @Override
    public RainbowMode getRainbowMode() {
        return RainbowMode.HOT_POINT;
    }

    @Override
    public void resetMap() {
        super.resetMap();
        hasMarker = false;
        setCenter(null);
        if (cameraIcon != null) {
            cameraIcon.recycle();
        }
        if (startPointIcon != null) {
            startPointIcon.recycle();
        }
        cameraIcon = null;
        startPointIcon = null;
    }

    @Override
    public void saveFlyRecordIfPending() {
        super.saveFlyRecordIfPending();
        if (isRecordingSupported()) {
            VirtualStickManager.getInstance().stopAll();
            missionState = MissionState.STOP;
            // Checked before setMissionExecuting(false) below, so the stop message appears only
            // when a mission was actually executing.
            if (isMissionExecuting()) {
                showToastMessage(activity, getStopTip());
            }
        } else {
            TimelineMissionManager.INSTANCE.stopTimeline();
            missionState = MissionState.STOP;
            setButtonImage(com.rainbow.drone.R.mipmap.ic_mission_start);
            HotpointMissionController.INSTANCE.removeListeners();
        }
        mapManager.removeLine("hotpoint");
        timerHandler.removeMessages(1);
        setMissionExecuting(false);
    }

    @Override
    public void onCopy(LocalMission mission, int type, boolean itemView) {
        missionStore.exportMission(mission, mission.getType(), itemView)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (String missionData) -> onMissionExported(mission, type, missionData),
                        (Throwable error) -> onRenameError(error)
                );
    }

    private void onMissionExported(LocalMission mission, int type, String title) throws Throwable {
        showResourceToast(activity, com.rainbow.drone.R.string.successful);
        mission.setTitle(title);
        missionOpenDialog.insertMission(mission, type);
    }

    /**
     * A successful delete removes the row from the dialog. The list is refreshed in either case.
     */
    private void onMissionLoadResult(LocalMission mission, Boolean isSuccess) throws Throwable {
        showResourceToast(activity, isSuccess ? com.rainbow.drone.R.string.successful : com.rainbow.drone.R.string.fail);
        if (isSuccess) {
            missionOpenDialog.removeMission(mission);
        }
        missionOpenDialog.refreshList();
    }

    private void onLoadError(Throwable error) throws Throwable {
        showResourceToast(activity, com.rainbow.drone.R.string.fail);
    }

    private void onRenameError(Throwable error) throws Throwable {
        showResourceToast(activity, com.rainbow.drone.R.string.fail);
    }

    @Override
    public void onShare(final List<LocalMission> mission, final boolean itemView) {
        missionStore.exportMissionFiles(mission, LocalMissionManager.MissionType.HOTPOINT_MISSION, false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onMissionListLoaded(list), e -> onMissionListError(e));
    }

    private void onMissionListLoaded(List filePaths) throws Throwable {
        shareFiles(filePaths);
    }

    private void onMissionListError(Throwable error) throws Throwable {
        showResourceToast(activity, com.rainbow.drone.R.string.fail);
    }

    @Override
    public void onDelete(final List<LocalMission> missions, final boolean itemView) {
        for (final LocalMission mission : missions) {
            missionStore.updateMissionStatus(mission, mission.getType(), itemView)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> onMissionLoadResult(mission, success), error -> onLoadError(error));
        }
    }

    @Override
    public void onRename(final LocalMission mission, final String title, final boolean itemView) {
        missionStore.renameMission(mission, mission.getType(), title, itemView)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onMissionCopied(mission, title, success), error -> onRenameError(error));
    }

    private void onMissionCopied(LocalMission mission, String newTitle, Boolean success) throws Throwable {
        showResourceToast(activity, success ? com.rainbow.drone.R.string.successful : com.rainbow.drone.R.string.fail);
        if (success) {
            if (success) {
                missionOpenDialog.renameMissionItem(mission, newTitle);
            }
            missionOpenDialog.refreshList();
        }
    }

    @Override
    public void onAircraftState(final FlightTelemetry state, final boolean recording) {
        super.onAircraftState(state, recording);
        this.flying = recording;
        if (shown && mainHandler != null && activity != null) {
            pendingHeadingUpdate = () -> {
                updateMapCamera(state);
            };
            mainHandler.post(pendingHeadingUpdate);
        }
    }

    /**
     * While the state is PAUSE, START or RUNNING, a line is drawn from the center to the converted
     * aircraft position. In other states the list stays empty and the line is not redrawn.
     * Removing it is left to saveFlyRecordIfPending.
     */
    private void updateMapCamera(final FlightTelemetry droneState) {
        pathPoints.clear();
        if (missionState == MissionState.PAUSE ||
                missionState == MissionState.START ||
                missionState == MissionState.RUNNING) {
            pathPoints.add(getCenterPoint());
            pathPoints.add(GeoUtils.toAmapLatLng(activity, aircraftLocation, "CoordinateConverter.CoordType.GPS"));
        }
        if (pathPoints.size() != 0) {
            mapManager.addLine("hotpoint", pathPoints);
        }
        if (flying && aircraftLocation != null) {
            // The camera follows the aircraft when the home point is recorded or no mission
            // executes. Otherwise it frames both the center and the aircraft, and only when a
            // center exists.
            if (droneState.isHomePointRecorded() || !isMissionExecuting()) {
                mapManager.camera2Position("aircraft", GeoUtils.toAmapLatLng(activity.getApplicationContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS"), false);
            } else {
                if (getCenterPoint() != null) {
                    Coordinate aircraftCoord = GeoUtils.toAmapLatLng(activity.getApplicationContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
                    mapManager.adjustMapCamera(getCenterPoint(), aircraftCoord);
                }
            }
        }
    }

    @Override
    public void onAircraftReady() {
        if (isMissionExecuting()) {
            saveFlyRecordIfPending();
        }
    }

    @Override
    public void onMapClick(final Coordinate point) {
        if (FlyZoneChecker.INSTANCE.isInFlyZoneWithMargin(point, config.getRadius())) {
            Toast.makeText(activity, activity.getResources().getString(com.rainbow.drone.R.string.hotpoint_no_enter_nofly_zone), Toast.LENGTH_SHORT).show();
            return;
        }
        if (isMissionExecuting()) {
            return;
        }
        if (FlightControllerBridge.INSTANCE.getFlightState() != null && FlightControllerBridge.INSTANCE.getFlightState().isHomePointRecorded()) {
            return;
        }
        resetMap();
        loadBitmaps();
        mapManager.addMarker("hotpoint", point, cameraIcon, 0.0F);
        mapManager.addCircle("hotpoint", point, config.getRadius());
        if (!hasMarker) {
            showStartTipIfNeeded();
        }
        hasMarker = true;
        setCenter(point);
        addStartPointMarker();
        Analytics.INSTANCE.logEvent("Add hot point", null);
        pendingSave = true;
    }

    @Override
    public void onMapOperate(final String name, Object item) {
    }

    @Override
    public void onMarkerClick(String identifier) {
        if (!TextUtils.isEmpty(identifier) && identifier.equals("hotpoint")) {
            showSettingDialog();
        }
    }

    @Override
    public void onMarkerDrag(String identifier, Coordinate coordinate) {
        if (isMissionExecuting()) {
            return;
        }
        if (identifier.equals("hotpoint")) {
            setCenter(coordinate);
            addStartPointMarker();
            ensureBitmaps();
            mapManager.addMarker("hotpoint", getCenterPoint(), cameraIcon, 0.0F);
            mapManager.addCircle(identifier, getCenterPoint(), config.getRadius());
        }
    }

    @Override
    public void onMarkerDragEnd(String identifier, Coordinate coordinate) {
        if (!isMissionExecuting() && identifier.equals("hotpoint")) {
            setCenter(coordinate);
            addStartPointMarker();
        }
        ensureBitmaps();
        mapManager.addMarker("hotpoint", getCenterPoint(), cameraIcon, 0.0F);
        mapManager.addCircle(identifier, getCenterPoint(), config.getRadius());
        pendingSave = true;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCameraChange() {
    }

    /** The mission list's KML entry: a KML file is picked, and its first point becomes the centre (onActivityResult). */
    @Override
    public void onImportKml() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, BaseWayPointMode.KML_REQUEST_CODE);
    }

    @Override
    public boolean checkGpsSignal() {
        boolean isValid = super.checkGpsSignal();
        if (isValid && getCenterPoint() == null) {
            new InfoDialog.Builder(activity).setTitle(activity.getResources().getString(com.rainbow.drone.R.string.flight_information)).setMessage(activity.getResources().getString(com.rainbow.drone.R.string.no_hotpoint)).build().show();
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onTypeChanged(LocalMissionManager.MissionType missionType) {
        resetMap();
        missionName = "";
        saveMission(true);
    }

    @Override
    public void onCache(LocalMission mission) {
    }

    public final void saveMission(boolean isNew) {
        saveMissionWithDialog(isNew, null);
    }

    /**
     * Opens the name dialog. On confirm it writes the cover image, serialises the config to JSON,
     * checks the name, and creates the mission in the repository. The optional callback runs after
     * the dialog's positive or negative action, except on the early return for an empty mission.
     */
    public final void saveMissionWithDialog(boolean isNew, Callback2<Void> callback) {
        mapManager.getSnapshotByMap();
        final View layout = LayoutInflater.from(activity).inflate(com.rainbow.drone.R.layout.dialog_mission_save, null);
        final EditText nameEditText = layout.findViewById(com.rainbow.drone.R.id.mission_name);
        final MaterialDialog builder = new MaterialDialog.Builder(activity)
                .title(activity.getResources().getString(isNew ? com.rainbow.drone.R.string.create_a_new_task : com.rainbow.drone.R.string.waypoint_mission_save_title))
                .customView(layout, false)
                .autoDismiss(false)
                .positiveText(activity.getResources().getString(isNew ? com.rainbow.drone.R.string.establish : com.rainbow.drone.R.string.save))
                .negativeText(activity.getResources().getString(dji.ux.R.string.cancel))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                final String name = nameEditText.getText().toString();
                                missionName = nameEditText.getText().toString();
                                // An empty name closes nothing and saves nothing, but still falls
                                // through to the callback.
                                if (!TextUtils.isEmpty(name)) {
                                    SettingsStore.putString("d1482e321fc82fa85053ce9724984f2833bb0df3b9e17bf5", name);
                                    String cover = saveMissionCover(LocalMissionManager.MissionType.HOTPOINT_MISSION, name, snapshotBitmap, false);
                                    final String missionJson = buildMissionJson(name, cover);
                                    // With no hot point the JSON is empty. Saving an existing
                                    // mission then stops with a toast, while creating a new task
                                    // proceeds with the empty JSON.
                                    if (TextUtils.isEmpty(missionJson)) {
                                        if (!isNew) {
                                            showResourceToast(activity, com.rainbow.drone.R.string.mission_empty);
                                            return;
                                        }
                                    }
                                    final BaseMode.SaveDialogType type = isNew ? BaseMode.SaveDialogType.CreateTask : BaseMode.SaveDialogType.SaveTask;
                                    // The base class validates the name first, and the nested
                                    // function runs only after that check. It closes the dialog,
                                    // writes the mission in the background and clears pendingSave.
                                    checkMissionNameThenSave(missionStore, LocalMissionManager.MissionType.HOTPOINT_MISSION, type, dialog, nameEditText.getText().toString(), new Callback2<Void>() {
                                        @Override
                                        public Void invoke() {
                                            dialog.dismiss();
                                            missionStore.createMission(nameEditText.getText().toString(), missionJson, LocalMissionManager.MissionType.HOTPOINT_MISSION, false, false)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            (Boolean isSuccess) -> {
                                                                if (isSuccess) {
                                                                    showResourceToast(activity, com.rainbow.drone.R.string.save_success);
                                                                } else {
                                                                    showResourceToast(activity, com.rainbow.drone.R.string.save_failed);
                                                                }
                                                            }
                                                            ,
                                                            (Throwable throwable) -> {
                                                                Log.d(TAG, "save mission" + throwable.getMessage());
                                                            });
                                            pendingSave = false;
                                            return null;
                                        }
                                    });
                                }
                                break;
                            case NEGATIVE:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                        if (callback != null) {
                            callback.invoke();
                        }
                    }

                    // Returns an empty string when no center exists. Otherwise the start point and
                    // the heading are stored as enum ordinals, so reordering those enums would
                    // change what already-saved missions load as.
                    private String buildMissionJson(String name, String cover) {
                        RainbowHotPointMission mission = new RainbowHotPointMission();
                        Coordinate hotPoint = config.getHotPoint();
                        if (hotPoint != null) {
                            mission.setName(name);
                            mission.setCover(cover);
                            mission.setAltitude(config.getAltitude());
                            mission.setRadius(config.getRadius());
                            mission.setSpeed((float) config.getSpeed());
                            mission.setLatitude(hotPoint.getLatitude());
                            mission.setLongitude(hotPoint.getLongitude());
                            mission.setStart_point(config.getStartPoint().ordinal());
                            mission.setFinish_action(config.getFinishAction().getValue());
                            mission.setHead_mode(config.getHeading().ordinal());
                            mission.setDirection(config.isRepeat());
                            mission.setCoordinateType(mapManager.getCoordinateType());
                            mission.setRouteType(LocalMissionManager.MissionType.HOTPOINT_MISSION.ordinal());
                            mission.setSource("local");
                            return new Gson().toJson(mission, RainbowHotPointMission.class);
                        }
                        return "";
                    }
                }).build();
        nameEditText.setText(missionName);
        builder.show();
    }

    @Override
    public void onShapeImport() {
    }

    @Override
    public void uninit() {
        saveFlyRecordIfPending();
        TimelineMissionManager.INSTANCE.removeAllListeners();
        pendingHeadingUpdate = null;
        HotpointMissionController.INSTANCE.removeListeners();
        dismissDialogs();
        resetMap();
        super.uninit();
    }

    @Override
    public void onHelp() {
        final Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("application/*");
        intent.addCategory("android.intent.category.OPENABLE");
        activity.startActivityForResult(intent, BaseWayPointMode.MISSION_REQUEST_CODE);
    }

    @Override
    public void onClearAll() {
    }

    @Override
    public void onProgress(int progress) {
        if (config.getHeading() != RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER) {
            super.onProgress(progress);
        }
    }

    @Override
    public void onImportSource() {
    }

    /**
     * Imports a picked file as a new hot point mission named after the file. An embedded cover is
     * saved as a separate image, and its reference replaces the coverBase64 field. On success the
     * new mission is opened.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        if (requestCode == BaseWayPointMode.KML_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picked KML's first point is set as a map tap sets the centre; a file without one is refused.
            try {
                for (KmlDocument document : new KmlParser().parseUri(data.getData())) {
                    if (!document.getPlacemarks().isEmpty()) {
                        onMapClick(document.getPlacemarks().get(0).getCoordinate());
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showResourceToast(activity, com.rainbow.drone.R.string.parsing_failed);
        }
        if (requestCode == BaseWayPointMode.MISSION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                InputStream is = activity.getContentResolver().openInputStream(data.getData());
                // The \A delimiter makes Scanner return the whole stream as one token. An empty
                // file yields an empty string, which new JSONObject rejects with a JSONException
                // that is caught below.
                Scanner s = new Scanner(is).useDelimiter("\\A");
                String result = s.hasNext() ? s.next() : "";
                s.close();
                DocumentFile file = DocumentFile.fromSingleUri(activity, data.getData());
                String name = file.getName();
                JSONObject imported = new JSONObject(result);
                // Only when a cover decodes is the JSON rewritten. Otherwise the file's text is
                // stored exactly as read.
                Bitmap importedBitmap = WaypointMissionUtils.decodeCoverBitmap(imported);
                if (importedBitmap != null) {
                    String cover = saveMissionCover(LocalMissionManager.MissionType.HOTPOINT_MISSION, name, importedBitmap, false);
                    imported.put("cover", cover);
                    imported.remove("coverBase64");
                    result = imported.toString();
                }
                missionStore.createMission(file.getName(), result, LocalMissionManager.MissionType.HOTPOINT_MISSION, false, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(success -> onMissionSaved(file, success), (Throwable throwable) -> logSaveError(throwable));
            } catch (FileNotFoundException | JSONException e) {
                e.printStackTrace();
                showResourceToast(activity, com.rainbow.drone.R.string.parsing_failed);
            }
        }
    }

    /**
     * The mission saved from an imported file is reopened by the file name, with a zero timestamp,
     * and that name becomes missionName.
     */
    private void onMissionSaved(DocumentFile file, Boolean success) throws Throwable {
        if (success) {
            showResourceToast(activity, com.rainbow.drone.R.string.save_success);
            onOpen(new LocalMission(file.getName(), 0L, LocalMissionManager.MissionType.HOTPOINT_MISSION), false, file.getName());
        } else {
            showResourceToast(activity, com.rainbow.drone.R.string.save_failed);
        }
    }

    private static void logSaveError(Throwable throwable) throws Throwable {
        Log.d(TAG, "save mission" + throwable.getMessage());
    }

    @Override
    public void runCallback(Callback2<Void> noArgFunction) {
        if (pendingSave) {
            if (missionStore == null) {
                missionStore = new MissionRepository(activity);
            }
            saveMissionWithDialog(false, noArgFunction);
            pendingSave = false;
        } else {
            missionName = "";
            noArgFunction.invoke();
        }
    }

    /**
     * An active flight in START, RUNNING or PAUSE is stopped and recorded before the return-home
     * request, so the orbit does not keep steering the aircraft.
     */
    private Unit onHomeWidgetClick() {
        if (missionState == MissionState.START || missionState == MissionState.RUNNING || missionState == MissionState.PAUSE) {
            saveFlyRecordIfPending();
        }
        handleReturnHome(returnHomeWidget);
        return null;
    }

    @Override
    public boolean isRecordingSupported() {
        return super.isRecordingSupported() || DroneApp.isFreeVersion();
    }

    public final void setCenter(final Coordinate mCenterPoint) {
        config.setHotPoint(mCenterPoint);
    }

    public final Coordinate getCenterPoint() {
        return config.getHotPoint();
    }

    /**
     * Each dialog is closed only when still attached or showing, and its field is nulled, so the
     * next request builds a new one.
     */
    public final void dismissDialogs() {
        if (missionSettingDialog != null && missionSettingDialog.isAttached()) {
            missionSettingDialog.dismiss();
            missionSettingDialog = null;
        }
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        if (flyPreviewDialog != null && flyPreviewDialog.isAttached()) {
            flyPreviewDialog.dismiss();
            flyPreviewDialog = null;
        }
    }

    /**
     * The first argument becomes the gimbal pitch and the second the gimbal yaw. Both are absolute
     * angles applied over a duration of 4.0. Command errors are ignored.
     */
    public final void sendRotationCommand(float rotation, float angle) {
        final RotateCommand rotateCommand = new RotateCommand.RotateCommandBuilder().setMode(RainbowRotationMode.ABSOLUTE_ANGLE).setDuration(4.0).setPitch(rotation).setYaw(angle).build();
        GimbalHelper.INSTANCE.rotate(rotateCommand, errorInfo -> {
        });
    }

    /**
     * The pitch comes from getYawAngle. The yaw defaults to 0 and takes a controller limit only
     * for the two along-circle headings. For example, looking forward with repeat set and an upper
     * limit of 90 gives a yaw of 90, and with repeat clear and a lower limit of −90 it gives −90.
     */
    public final void sendRotationFromSensor() {
        float yawAngle = getYawAngle();
        float rollAngle = 0.0F;
        // Requires the activity to be a MainActivity, or this cast throws.
        // A gimbal without yaw (ADJUST_YAW not supported) has no yaw limits.
        if (((MainActivity) activity).isRemoteControllerConnected() && ConnectionMonitor.getInstance().getSecondaryController() != null) {
            String yawValue = ConnectionMonitor.getInstance().getSecondaryController().getMax().toString();
            float yawDegrees = Float.valueOf(yawValue);
            float rollDegrees = Float.valueOf(ConnectionMonitor.getInstance().getSecondaryController().getMin().toString());
            if (config.getHeading() == RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS) {
                if (config.isRepeat() && yawDegrees >= 80.0F) {
                    rollAngle = yawDegrees;
                } else if (!config.isRepeat() && rollDegrees <= -80.0F) {
                    rollAngle = rollDegrees;
                }
            } else if (config.getHeading() == RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS) {
                if (config.isRepeat() && rollDegrees <= -80.0F) {
                    rollAngle = rollDegrees;
                } else if (!config.isRepeat() && yawDegrees >= 80.0F) {
                    rollAngle = yawDegrees;
                }
            }
        }
        sendRotationCommand(yawAngle, rollAngle);
    }

    /**
     * Adds the heading change needed to reach the start yaw, divided by the default speed, to a
     * second term computed from the aircraft's distance to the center the same way. It returns 0
     * when the center or the aircraft location is missing, or when the heading is left to the
     * remote controller.
     */
    public final float getHeadingTime() {
        if (getCenterPoint() != null && aircraftLocation != null) {
            Coordinate offsetPoint = GeoUtils.offsetPoint(getCenterPoint(), aircraftLocation, config.getRadius(), config.getStartPoint().ordinal());
            float initialYawDiff = VirtualStickManager.angleDifference(VirtualStickManager.getInstance().computeHotPointHeading(config, offsetPoint), aircraftHeading);
            float yawRotationTime = initialYawDiff / VirtualStickManager.getDefaultSpeed();
            if (config.getHeading() != RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER) {
                Coordinate aircraftGps = GeoUtils.toAmapLatLng(AppContext.getContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
                float distanceToCenter = (float) VirtualStickManager.getInstance().signedBearingBetweenCoordinates(aircraftGps, getCenterPoint());
                float approachYawDiff = VirtualStickManager.angleDifference(distanceToCenter, aircraftHeading);
                float approachTime = approachYawDiff / VirtualStickManager.getDefaultSpeed();
                return yawRotationTime + approachTime;
            }
        }
        return 0.0F;
    }

    @Override
    public void hideMapControls() {
        mapButtonContainer.setVisibility(View.GONE);
        missionStorageContainer.setVisibility(View.GONE);
        helpButton.setVisibility(View.GONE);
    }

    @Override
    public void showMapControls() {
        mapButtonContainer.setVisibility(View.VISIBLE);
        missionStorageContainer.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new dialog every time, for local hot point missions only, with a create item and
     * this mode as callback. Its actions return through the MissionActionListener overrides.
     */
    public final void openMissionDialog(List<LocalMission> missionList, LocalMissionManager.MissionType missionType) {
        missionOpenDialog = new MissionOpenDialog(activity);
        missionOpenDialog.setRootView(rootLayout);
        missionOpenDialog.applyMissionList(missionList);
        missionOpenDialog.setMissionList(missionList);
        missionOpenDialog.setLocalMissionsInfo(missionList);
        missionOpenDialog.setMissionType(missionType);
        missionOpenDialog.setTabFlags(false, true);
        missionOpenDialog.setNeedCreateItem(true);
        missionOpenDialog.setShowAllMissionLayout(false);
        missionOpenDialog.setIsCloudMission(false);
        missionOpenDialog.setCallback(this);
        missionOpenDialog.loadContent();
        missionOpenDialog.show2();
    }

    @Override
    public void hide() {
        super.hide();
        shown = false;
        hotpointLayout.setVisibility(View.GONE);
        dismissDialogs();
    }

    @Override
    public void onOpen(final LocalMission mission, final boolean itemView, final String type) {
        if (mission != null) {
            if (missionStore == null) {
                missionStore = new MissionRepository(activity);
            }
            if (missionOpenDialog != null) {
                missionOpenDialog.dismiss();
            }
            missionStore.queryMissionDetail(mission, LocalMissionManager.MissionType.HOTPOINT_MISSION, itemView)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (MissionInfo info) -> onMissionImported(type, info),
                            (Throwable error) -> onImportError(type, error)
                    );
        }
    }

    /**
     * Requires the loaded info to be a HotpointMission. It rebuilds the config from the loaded
     * info, redraws the markers and moves the camera to the center. A non-empty source string
     * becomes missionName.
     */
    private void onMissionImported(String source, MissionInfo info) throws Throwable {
        resetMap();
        showResourceToast(activity, com.rainbow.drone.R.string.successful);
        HotpointMission missionInfo = (HotpointMission) info;
        Coordinate centerPoint = missionInfo.getCenterPoint();
        config.setAltitude(missionInfo.getAltitude());
        config.setRadius(missionInfo.getRadius());
        config.setHotPoint(centerPoint);
        // The speed is truncated to an int, so 5.7 becomes 5.
        config.setSpeed((int) missionInfo.getSpeed());
        config.setStartPoint(missionInfo.getStartPoint());
        config.setFinishAction(missionInfo.getFinishAction());
        config.setHeading(missionInfo.getHeading());
        // The mission's clockwise flag is stored in the repeat setting, matching buildMissionJson,
        // which writes isRepeat as the direction.
        config.setRepeat(missionInfo.isClockwise());

        loadBitmaps();
        mapManager.addMarker("hotpoint", centerPoint, cameraIcon, 0.0F);
        mapManager.addCircle("hotpoint", centerPoint, config.getRadius());
        addStartPointMarker();
        hasMarker = true;
        if (centerPoint != null) {
            mapManager.camera2Position("hot_point", centerPoint, true);
        }
        if (!TextUtils.isEmpty(source)) {
            missionName = source;
        }
    }

    /**
     * Same rebuild as onMissionImported, but for the import intent. It shows no success toast and
     * leaves missionName unchanged.
     */
    private void onMissionLoaded(MissionInfo info) throws Throwable {
        resetMap();
        HotpointMission missionData = (HotpointMission) info;
        setCenter(missionData.getCenterPoint());
        config.setAltitude(missionData.getAltitude());
        config.setRadius(missionData.getRadius());
        config.setSpeed((int) missionData.getSpeed());
        config.setStartPoint(missionData.getStartPoint());
        config.setFinishAction(missionData.getFinishAction());
        config.setHeading(missionData.getHeading());
        config.setRepeat(missionData.isClockwise());

        loadBitmaps();
        mapManager.addMarker("hotpoint", getCenterPoint(), cameraIcon, 0.0F);
        mapManager.addCircle("hotpoint", getCenterPoint(), config.getRadius());
        addStartPointMarker();
        hasMarker = true;
        if (getCenterPoint() != null) {
            mapManager.camera2Position("hot_point", getCenterPoint(), true);
        }
    }

    private void onImportError(String identifier, Throwable error) throws Throwable {
        // An empty mission file still clears the map and keeps the requested name
        if ("mission is empty!".equals(error.getMessage())) {
            resetMap();
            if (!TextUtils.isEmpty(identifier)) {
                missionName = identifier;
            }
        }
    }

    /**
     * Deletes by marking the mission's status through the repository on an IO thread, then toasts
     * the outcome. The dialog and action arguments are not used.
     */
    private void deleteMissionConfirmed(final LocalMission mission, final MaterialDialog dialog, final DialogAction which) {
        missionStore.updateMissionStatus(mission, LocalMissionManager.MissionType.HOTPOINT_MISSION, Boolean.FALSE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onMissionDeleteResult,
                        this::onDeleteError);
    }


    private void onDeleteError(Throwable error) throws Throwable {
        showResourceToast(activity, com.rainbow.drone.R.string.fail);
    }

    private void onMissionDeleteResult(Boolean isSuccess) throws Throwable {
        showResourceToast(activity, isSuccess ? com.rainbow.drone.R.string.successful : com.rainbow.drone.R.string.fail);
    }

    /**
     * Declaration order matters: MissionState values are compared directly throughout the class,
     * and getAllStates returns them in this order.
     */
    public static enum MissionState {
        NONE,
        START,
        PAUSE,
        RUNNING,
        STOP;

        private MissionState() {
        }

        /**
         * Returns a new array on every call, so callers may modify it without affecting others.
         */
        public static MissionState[] getAllStates() {
            return new HotPointMode.MissionState[]{NONE, START, PAUSE, RUNNING, STOP};
        }
    }
}

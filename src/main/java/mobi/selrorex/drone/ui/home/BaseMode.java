/*
 * Shared base for the home screen's flight modes. It keeps the aircraft's latest position,
 * altitude and heading from telemetry callbacks, draws the aircraft on the map through mapManager,
 * and sends flight events to a host handler as intents such as "save_fly_info", "start_fly" and
 * "exit". Starting a flight runs a gated chain: pre-flight warnings, then a take-off or descent
 * slide-to-confirm, then startFlight checks the host, no-fly zones and subscription limits before
 * startFly and saveStartRecord. It also manages the smart return-home countdown dialog,
 * battery-gated cancelling of return home, mission-name collision checks and toast helpers. State
 * is shared through public fields and mainHandler; destroy clears both the activity and the
 * handler, so posting code checks mainHandler first.
 */
package mobi.selrorex.drone.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowCameraMode;
import com.example.base.dataModel.RainbowFlightCoordinateSystem;
import com.example.base.dataModel.RainbowFlightMode;
import com.example.base.dataModel.RainbowModel;
import com.example.base.dataModel.RainbowRollPitchControlMode;
import com.example.base.dataModel.RainbowSmartRTHState;
import com.example.base.dataModel.RainbowSoftSwitchJoyStickMode;
import com.example.base.dataModel.RainbowUserAccountState;
import com.example.base.dataModel.RainbowVerticalControlMode;
import com.example.base.dataModel.RainbowYawControlMode;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.home.mediaManager.RainbowMediaManagerActivity;
import mobi.selrorex.drone.ui.home.view.mapview.IRainbowMap;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.home.waypoint.FlyZoneChecker;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.FlightLimiter;

import unnamed.ProgressListener;
import unnamed.VirtualStickController;
import unnamed.FlyModeController;
import unnamed.MarkerIconHelper;
import unnamed.ProductManager;
import unnamed.MissionWaypoint;
import kotlin.Unit;
import unnamed.UnitConverter;
import unnamed.MissionPathPlanner;
import unnamed.VideoEvent;
import unnamed.DroneApp;
import unnamed.FlightModeReporter;
import unnamed.CameraController;
import unnamed.FlightAssistantHelper;
import unnamed.AircraftSpeedProfile;
import unnamed.WarningDialogHelper;
import unnamed.ToastHelper;
import unnamed.Coordinate;
import unnamed.SlidingDialogCallback;
import unnamed.LatLng2;
import unnamed.LatLngAlt;
import unnamed.RemoteControllerHelper;
import unnamed.GuideListener;
import unnamed.CameraModeListener;
import unnamed.Attitude2;
import unnamed.UserAccountHelper;
import unnamed.DroneActionHandler;
import unnamed.InfoDialog;
import unnamed.GimbalStateInfo;
import unnamed.ResultCallback4;
import unnamed.ModeSwitchEvent;
import unnamed.FileUriHelper;
import unnamed.MapGeoHelper;
import unnamed.SettingsStore;
import unnamed.FlightControllerBridge;
import unnamed.AppContext;
import unnamed.Analytics;
import unnamed.FlightTelemetry;
import unnamed.Callback2;
import unnamed.ErrorInfo;
import unnamed.MediaManager2;
import unnamed.LoginDialog;
import unnamed.GeoUtils;
import unnamed.SessionManager;
import unnamed.CustomSlidingDialog;
import unnamed.ModeEntry;
import unnamed.MissionStatus;
import unnamed.MessageNotifier;
import unnamed.EmergencyStopView;

/**
 * mapManager is never assigned in this class, so it must be set before init, onAircraftState,
 * resetMap or any map call. Subclasses supply onAircraftReady and the mode identity returned by
 * getMode.
 */
public abstract class BaseMode implements FlyModeController, DroneActionHandler, IRainbowMap.MapCallback, ProgressListener {
    /**
     * Free-storage threshold in megabytes. checkBeforeFlight warns when the camera reports fewer
     * megabytes than this, so 8000 MB remaining raises the warning.
     */
    public final int lowStorageThresholdMb;
    public ModeEntry modeItem;
    /**
     * Receives every intent this mode emits. It is null before setModeHost and after uninit, and
     * most dispatches check it first.
     */
    public DroneActionHandler modeHost;
    public Activity activity;
    public MapManager mapManager;
    /**
     * Main-thread handler for delayed and cross-thread work. destroy removes its callbacks and
     * sets it to null, which is why posting code checks it for null.
     */
    public Handler mainHandler;

    /**
     * Last known aircraft position. It is created on the first telemetry update and then changed
     * in place. It stays null until then, and the no-fly and GPS checks treat null as an unknown
     * position.
     */
    public Coordinate aircraftLocation;

    public Bitmap aircraftIcon;
    /** The home marker's "H" icon, built on the first update that has a home point. */
    private Bitmap homeIcon;
    /**
     * Aircraft altitude from the last location update. showTakeOffAltitudeWarning compares it
     * against the take-off limit to choose between the descent text and the take-off text.
     */
    public float altitude;
    /**
     * Built lazily by scheduleCameraPosition and reused for every post; cleared in uninit.
     */
    public Runnable cameraPositionTask;
    public MissionStatus showcaseHelper;
    /**
     * Reduced map snapshot owned by this object. When a new snapshot replaces it, the previous
     * bitmap is recycled.
     */
    public Bitmap snapshotBitmap;
    public Attitude2 flightState;
    /**
     * Rotation passed to the aircraft map marker; it is set from the telemetry attitude on each
     * location update.
     */
    public float aircraftHeading = 0.0F;
    /**
     * True only while saveFlyRecordInfo runs, so getStopTip returns the stick-movement text during
     * that dispatch.
     */
    public Boolean moveStickActive = Boolean.FALSE;
    /**
     * When true, sendHomeUpdate moves the home point; uninit resets it to false.
     */
    public boolean trackingEnabled = false;
    /**
     * Chooses what sendHomeUpdate uses as the new home point: the aircraft's own position or the
     * phone's location as known by the map.
     */
    public UpdateGoHomeType updateGoHomeType = UpdateGoHomeType.AIRCRAFT;
    /**
     * Counts location updates. sendHomeUpdate acts only when this count is a multiple of 60.
     */
    public int updateTickCount = 0;

    public StringBuffer textBuffer = new StringBuffer();

    public TextView smartRthContentView;
    public MaterialDialog smartRthDialog;
    /**
     * Set when the user closes the smart return-home dialog, so the running countdown does not
     * reopen it. It is cleared when the countdown state ends and when the mode stops.
     */
    public boolean reminderSuppressed = false;

    public int retryCount = 0;
    /**
     * Set by recordModeSwitch. While it is true, onFlyClicked and checkCanFly refuse to proceed.
     */
    public boolean missionExecuting;
    /**
     * Tells saveFlyRecordIfPending whether to emit an AutoStop record. That method sets it back to
     * true on every call.
     */
    public boolean flyRecordPending = true;

    /**
     * Threshold compared with FlyZoneChecker.distanceToNearestZone. It is static, so all modes
     * share it.
     */
    public static double nearNoFlyDistance = 1000.0;

    /**
     * Static and false by default. While it is false, the no-fly checks only toast and log; they
     * never block a flight or a waypoint list.
     */
    public static boolean noFlyBlocking;

    /**
     * Selects the home-point source for sendHomeUpdate.
     */
    public enum UpdateGoHomeType {
        AIRCRAFT,
        REMOTE_CONTROL
    }

    /**
     * Scales the aircraft icon to one third of the drawable size and sets the default mode entry
     * to FPV. activity must be non-null because its strings are read here.
     */
    public BaseMode(Activity activity) {
        lowStorageThresholdMb = 10240;
        this.activity = activity;
        this.aircraftLocation = null;

        this.aircraftIcon = MarkerIconHelper.scaleBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_aircraft), 0.33333334F);

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        showcaseHelper = new MissionStatus(activity);

        modeItem = new ModeEntry(activity.getString(R.string.mode_fpv), R.mipmap.ic_fpv, RainbowMode.FPV);
    }

    /**
     * Runs after the warning dialog is confirmed. It invokes the pending action and then shows the
     * take-off altitude confirmation, which is the same order used when no warning is shown.
     */
    private Unit runAndCheckAltitude(Callback2<Void> function, float flightHeight) {
        if (function != null) {
            function.invoke();
        }

        showTakeOffAltitudeWarning(flightHeight);
        return null;
    }

    /**
     * Close-button handler. It suppresses further countdown dialogs until the smart return-home
     * state leaves COUNTING_DOWN.
     */
    private void dismissSmartRthDialog(View view) {
        reminderSuppressed = true;
        if (smartRthDialog != null && smartRthDialog.isShowing()) {
            smartRthDialog.dismiss();
        }
    }

    /**
     * Asks whether to overwrite a task with the same name. Only the positive (save) button runs
     * callback; cancel just closes the dialog.
     */
    public void showTaskOverrideDialog(final MaterialDialog dialog, final String name, final Callback2<Void> callback) {
        new MaterialDialog.Builder(activity)
                .title(R.string.task_override_reminder)
                .autoDismiss(false)
                .positiveText(activity.getResources().getString(R.string.save))
                .negativeText(activity.getResources().getString(dji.ux.R.string.cancel))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        switch (dialogAction) {
                            case POSITIVE:
                                materialDialog.dismiss();
                                if (callback != null) {
                                    callback.invoke();
                                }
                                break;
                            case NEGATIVE:
                                materialDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }).build().show();
    }

    /**
     * Stores only the attitude part of the gimbal state.
     */
    @Override
    public void setFlightState(GimbalStateInfo info) {
        this.flightState = info.getAttitude();
    }

    /**
     * Records a sport-mode change as a fly-info intent, converting the mode's ordinal with
     * sportModeCode. Nothing is sent when there is no host.
     */
    @Override
    public void onSportModeChanged(ModeSwitchEvent event) {
        if (modeHost != null) {
            FlyRecord.FlyRecordInfo flyRecordInfo = new FlyRecord.FlyRecordInfo();
            flyRecordInfo.setSportMode(sportModeCode(event.getFlightModeSwitch().ordinal()));
            modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyRecordInfo);
        }
    }

    /**
     * Each remote-controller state a mode listens to through RemoteControlManager.addListener;
     * modes that read nothing from it keep this empty one.
     */
    @Override
    public void onResult(ModeSwitchEvent event) {
    }

    @Override
    public void runCallback(Callback2<Void> runnable) {
        if (runnable != null) {
            runnable.invoke();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 20 into the mission cover directory as key +
     * "_cover.jpg" and returns that file's absolute path. A null bitmap returns an empty string. A
     * write exception is only printed, and the path is returned either way.
     */
    public String saveMissionCover(LocalMissionManager.MissionType missionType, String key, Bitmap bitmap, boolean flag) {
        if (bitmap == null) {
            return "";
        }
        String coverDir = LocalMissionManager.getInstance(activity).getCoverDir(missionType, flag);
        File file = new File(coverDir, key + "_cover.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Registers this mode for map callbacks, so mapManager must already be set.
     */
    @Override
    public void init() {
        mapManager.addMapClickListener(this);
    }

    /**
     * Clears the map and redraws the fly zone before detaching the listener. It then drops the
     * host, so later dispatches return false.
     */
    @Override
    public void uninit() {
        resetMap();
        mapManager.removeMapClickListener(this);
        this.modeHost = null;
        cameraPositionTask = null;
        trackingEnabled = false;
    }

    @Override
    public boolean isMissionExecuting() {
        return missionExecuting;
    }

    /**
     * The base returns an empty string. The value is stored in the Start fly record that
     * saveStartRecord sends.
     */
    public String getMissionString() {
        return "";
    }

    /**
     * Returns a downward angle in degrees when the path descends, and 0 for level or climbing
     * paths. Example: points 100 m apart, going from 150 m down to 50 m, give atan(100/100) = 45
     * degrees, minus 90 = -45.
     */
    public float calculateClimbAngle(LatLng latLng, LatLng latLng2, float startAltitude, float endAltitude) {
        float distance = MapGeoHelper.distanceMeters(latLng, latLng2);
        return startAltitude > endAltitude ? (float) (Math.toDegrees(Math.atan(distance / (startAltitude - endAltitude))) - 90.0) : 0.0F;
    }

    /**
     * Builds a share intent. Several files go out as SEND_MULTIPLE with a list of provider URIs;
     * one existing file goes out as SEND with a single stream.
     */
    public void shareFiles(List<File> list) {
        Intent intent = new Intent();
        intent.setType("*/*");
        // The read-URI grant lets the receiving app read the content URIs.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (list.size() > 1) {
            ArrayList arrayList = new ArrayList();
            intent.setAction("android.intent.action.SEND_MULTIPLE");
            for (File file : list) {
                arrayList.add(FileUriHelper.INSTANCE.getUriForFile(activity, file));
            }
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList);
        } else if (list.size() == 1) {
            File file = list.get(0);
            if (file != null && file.exists()) {
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.STREAM", FileUriHelper.INSTANCE.getUriForFile(activity, file));
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Save start flying record task
     */
    public final void saveStartRecord() {
        // Both camera callbacks send a Start record, so a failed camera query still records the
        // start, only without a camera mode. The callbacks read modeHost when they run, not when
        // they are registered.
        if (modeHost != null) {
            CameraController.INSTANCE.getCameraMode(new CameraModeListener() {

                @Override
                public void onError(@Nullable ErrorInfo error) {
                    FlyRecord.FlyRecordInfo flyRecordInfo = new FlyRecord.FlyRecordInfo();
                    flyRecordInfo.setAction(FlyRecord.Action.Start);
                    flyRecordInfo.setMissionString(getMissionString());
                    modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyRecordInfo);
                }

                @Override
                public void onCameraModeChanged(@NonNull RainbowCameraMode cameraMode) {
                    FlyRecord.FlyRecordInfo flyRecordInfo = new FlyRecord.FlyRecordInfo();
                    flyRecordInfo.setAction(FlyRecord.Action.Start);
                    flyRecordInfo.setCameraMode(cameraMode);
                    flyRecordInfo.setMissionString(getMissionString());
                    modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyRecordInfo);
                }
            });
            // Non-mini aircraft register this object for remote-control updates. Mini aircraft
            // instead ask once for the soft-switch joystick mode and record it as the sport mode.
            if (!DroneApp.isMiniBasic()) {
                VirtualStickManager.getInstance().getRemoteControl().register(BaseMode.this);
            } else {
                RemoteControllerHelper.INSTANCE.getSoftSwitchJoyStickMode(new ResultCallback4<RainbowSoftSwitchJoyStickMode>() {
                    @Override
                    public void onError(@Nullable ErrorInfo error) {
                    }

                    @Override
                    public void onSuccess(RainbowSoftSwitchJoyStickMode joyStickMode) {
                        FlyRecord.FlyRecordInfo flyRecordInfo = new FlyRecord.FlyRecordInfo();
                        flyRecordInfo.setSportMode(sportModeCode(joyStickMode.ordinal()));
                        modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyRecordInfo);
                    }
                });
            }
        }
    }

    /**
     * Maps a mode ordinal to a one-letter record code: 0 gives "S", 1 gives "N", 2 gives "L", and
     * anything else gives an empty string. It is used for both ModeSwitchEvent ordinals and
     * soft-switch joystick ordinals.
     */
    public final String sportModeCode(int ordinal) {
        if (ordinal == 0) return "S";
        if (ordinal == 1) return "N";
        if (ordinal == 2) return "L";
        return "";
    }

    @Override
    public void uninitHook() {

    }

    /**
     * Opens the media manager unless a mission is running, in which case only a toast is shown.
     */
    @Override
    public void onFlyClicked() {
        if (isMissionExecuting()) {
            showResourceToast(activity, R.string.mission_executing);
        } else {
            openMediaManager();
        }
    }

    /**
     * Called from onAircraftState on every state update once the home point is recorded, so
     * implementations may run many times.
     */
    public abstract void onAircraftReady();

    /**
     * auto update aircraft location
     */
    @Override
    public void onAircraftLocationUpdate(FlightTelemetry flightState, boolean updateMap) {
        // Updates the position in place instead of replacing the object, so anything holding
        // aircraftLocation, such as the camera task, sees the new values. The tick count drives
        // the every-60th cadence of sendHomeUpdate.
        LatLngAlt aircraftLocation = flightState.getAircraftLocation();
        double lat = aircraftLocation.getLatitude();
        double lng = aircraftLocation.getLongitude();
        if (this.aircraftLocation == null) {
            this.aircraftLocation = new Coordinate(lat, lng);
        } else {
            this.aircraftLocation.setLatitude(lat);
            this.aircraftLocation.setLongitude(lng);
        }

        altitude = aircraftLocation.getAltitude();
        aircraftHeading = (float) flightState.getAttitude().getYaw();
        updateTickCount++;
        // A virtual-stick flight seeded with this position (setTargetState) follows every update.
        if (VirtualStickManager.getInstance().currentLocation == this.aircraftLocation) {
            VirtualStickManager.getInstance().setTargetState(this.aircraftLocation, altitude, aircraftHeading);
        }
    }

    /**
     * On each state update, redraws the aircraft marker from the last stored position and heading
     * and the home marker at the aircraft's home point once it has one, and refreshes the smart
     * return-home dialog. It notifies the subclass whenever the home point is recorded.
     */
    @Override
    public void onAircraftState(FlightTelemetry flightState, boolean updateMap) {
        mapManager.addMarker("aircraft", aircraftLocation, aircraftIcon, aircraftHeading);
        LatLng2 home = flightState.getHomeLocation();
        if (GeoUtils.isValidCoordinate(home.getLatitude(), home.getLongitude())) {
            if (homeIcon == null) {
                homeIcon = new MarkerIconHelper().createNumberBitmap("H", activity, "home_point_drawable");
            }
            mapManager.addMarker("home_marker", new Coordinate(home.getLatitude(), home.getLongitude()), homeIcon, 0f);
        }
        updateSmartRthDialog(flightState);
        if (flightState.isHomePointRecorded()) {
            onAircraftReady();
        }
    }

    /**
     * Keeps one countdown dialog in step with the smart return-home state. The first COUNTING_DOWN
     * update posts a notice and opens the dialog, later updates only change its text, and any
     * other state closes it and re-arms the reminder.
     */
    public final void updateSmartRthDialog(FlightTelemetry flightState) {
        if (flightState == null) {
            return;
        }

        // 检查智能返航提醒开关
        if (!activity.getSharedPreferences("AutoRTHReminderPrefs", 0).getBoolean("auto_rth_reminder", true)) {
            // The reminder preference defaults to on. When it is off, any open dialog is closed
            // and nothing else happens.
            if (smartRthDialog != null && smartRthDialog.isShowing()) {
                smartRthDialog.dismiss();
            }
            return;
        }

        RainbowSmartRTHState smartRTHState = flightState.getSmartRTHState();
        if (smartRTHState == RainbowSmartRTHState.COUNTING_DOWN) {
            // The user closed the dialog during this countdown, so it stays hidden until the state
            // changes.
            if (reminderSuppressed) {
                return;
            }
            // The telemetry timestamp is used as the seconds value shown in the countdown text.
            int seconds = flightState.getTimestamp();
            String message = activity.getString(R.string.smart_rth_content, seconds);
            // A new dialog is built only when none is showing. The content view is kept so later
            // ticks can update the text without rebuilding the dialog.
            if (smartRthDialog == null || !smartRthDialog.isShowing()) {
                MessageNotifier.getInstance().post(null, message);

                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_smart_rth, null, false);
                TextView title = dialogView.findViewById(R.id.tv_title);
                ImageButton closeButton = dialogView.findViewById(R.id.iv_close);
                smartRthContentView = dialogView.findViewById(R.id.tv_content);
                title.setText(R.string.auto_rth_reminder_title);
                smartRthContentView.setText(message);
                closeButton.setOnClickListener(this::dismissSmartRthDialog);

                smartRthDialog = new MaterialDialog.Builder(activity)
                        .canceledOnTouchOutside(false)
                        .customView(dialogView, false)
                        .build();
                smartRthDialog.show();
            } else {
                if (smartRthContentView != null) {
                    smartRthContentView.setText(message);
                }
            }
        } else {
            // The countdown has ended or never started, so the dialog is closed and the reminder
            // is allowed to appear for the next countdown.
            if (smartRthDialog != null && smartRthDialog.isShowing()) {
                smartRthDialog.dismiss();
            }
            reminderSuppressed = false;
        }
    }

    /**
     * Posts a main-thread task that moves the map camera to the aircraft marker. The task is built
     * once and reads aircraftLocation when it runs, so every post uses the latest position.
     * Nothing happens when follow is false or after destroy.
     */
    public void scheduleCameraPosition(boolean follow) {
        if (mainHandler != null && follow) {
            if (cameraPositionTask == null) {
                cameraPositionTask = new Runnable() {
                    @Override
                    public void run() {
                        Context applicationContext = activity;
                        if (applicationContext == null) {
                            throw new RuntimeException("mActivity is null");
                        }
                        mapManager.camera2Position("aircraft", GeoUtils.toAmapLatLng(applicationContext.getApplicationContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS"), true);
                    }
                };
            }
            mainHandler.post(cameraPositionTask);
        }
    }

    /**
     * Clears every map overlay and redraws only the fly-zone layer.
     */
    public void resetMap() {
        mapManager.clear();
        mapManager.drawFlyZone();
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onCameraChange() {
    }

    @Override
    public void onCameraDegreesChange() {
    }

    @Override
    public void onMapClick(Coordinate coordinate) {
    }

    @Override
    public void onMapOperate(String operation, Object data) {
    }

    /**
     * When the stored setting is on (it defaults to true), refreshes the phone's location on the
     * map 8 seconds after the map is ready; this is skipped after destroy.
     */
    @Override
    public void onMapReady() {
        if (SettingsStore.getBoolean("110299077a095a09135a9ad776f7a5cacd43533c3f6d1500", true)) {
            Handler handler = mainHandler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapManager.updatePersonLocation(true);
                    }
                }, 8000L);
            }
        }
    }

    @Override
    public void onMarkerClick(String tag) {
    }

    @Override
    public void onMarkerDrag(String tag, Coordinate coordinate) {
    }

    @Override
    public void onMarkerDragEnd(String tag, Coordinate coordinate) {
    }

    @Override
    public void onMyLocationChange(Location location) {
    }

    /**
     * Keeps a copy of each snapshot scaled to one fifth, so a 1000x500 image becomes 200x100. Both
     * the incoming bitmap and the previous snapshot are recycled, so callers must not reuse the
     * bitmap they pass in.
     */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                Matrix matrix = new Matrix();
                matrix.postScale(0.2F, 0.2F);
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                bitmap.recycle();
                if (snapshotBitmap != null) {
                    snapshotBitmap.recycle();
                }
                snapshotBitmap = scaled;
            }
        }
    }

    @Override
    public ModeEntry getModeItem() {
        return modeItem;
    }

    /**
     * Cancels all pending handler work and releases the icon. activity and mainHandler become
     * null, so methods that dereference activity must not run after this.
     */
    @Override
    public void destroy() {
        activity = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        mainHandler = null;
        showcaseHelper = null;
        if (aircraftIcon != null) {
            aircraftIcon.recycle();
        }
    }

    /**
     * check account state and show login dialog
     */
    public boolean checkLoggedIn() {
        // Returns true when the account state is anything other than NOT_LOGGED_IN or UNKNOWN.
        // Otherwise it shows a login dialog whose action starts the login flow, and returns false.
        // An exception while reading the state returns true, which lets the caller continue.
        boolean needsLogin;
        try {
            UserAccountHelper accountHelper = UserAccountHelper.INSTANCE;
            if (accountHelper.getAccountState() != RainbowUserAccountState.NOT_LOGGED_IN && accountHelper.getAccountState() != RainbowUserAccountState.UNKNOWN) {
                needsLogin = false;
            } else {
                needsLogin = true;
            }
            if (needsLogin) {
                LoginDialog loginDialog = new LoginDialog(activity);
                loginDialog.setLoginCallback(new Callback2<Unit>() {
                    @Override
                    public Unit invoke() {
                        SessionManager.startLogin(activity);
                        return null;
                    }
                });
                loginDialog.show();
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return true;
    }

    /**
     * show confirm dialog that is confirmed by sliding
     */
    public final void showConfirmDialog(Context context, String title, String description, String btnText, final ActionCallback callback) {
        // Slide-to-confirm dialog: closing or cancelling only dismisses it, and callback runs only
        // when the slide finishes confirmed. The check box carries btnText as its label, and the
        // right button is hidden.
        CustomSlidingDialog dialog = new CustomSlidingDialog(context, 0);
        dialog.setEventListener(new SlidingDialogCallback() {
            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onSlideFinished(boolean confirmed) {
                if (confirmed) {
                    dialog.dismiss();
                    callback.onConfirm();
                }
            }
        });
        dialog.setEditTextVisibility(8, 0);
        dialog.setCheckBoxVisibility(0);
        dialog.setRightButtonVisibility(8);
        dialog.setCheckBoxText(btnText);
        dialog.setTitle(title);
        dialog.setDescription(description);
        dialog.show();
    }

    /**
     * before flight alert
     */
    public void checkBeforeFlight(float flightHeight, final ArrayList<String> list, boolean sideFlight, final Callback2<Void> noArgFunction) {
        // When the stored pre-flight check setting is off, all warnings are skipped and the flow
        // goes straight to the action and the altitude confirmation.
        if (!SettingsStore.getBoolean("648a364121902dbcca6d2ca78c95909c8fb22b096ddff8ed", true)) {
            if (noArgFunction != null) {
                noArgFunction.invoke();
            }
            showTakeOffAltitudeWarning(flightHeight);
            return;
        }
        // Posts a notice if obstacle avoidance is off or unsupported; the notice does not affect
        // the warning dialog below.
        checkCollisionAvoidance();
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        // Fewer than 10 satellites counts as weak GPS.
        boolean lowSatellites = bridge.getFlightState().getRthCountdown() < 10;
        boolean isProviderEnabled = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        // A result of 0 is PermissionChecker.PERMISSION_GRANTED.
        boolean hasLocationPermission = PermissionChecker.checkPermission(activity, "android.permission.ACCESS_COARSE_LOCATION", android.os.Process.myPid(), android.os.Process.myUid(), activity.getPackageName()) == 0;
        // The cast requires the activity to be MainActivity. The avoidance-off warning applies
        // only to non-mini aircraft; mini aircraft get the separate not-supported warning through
        // isMini.
        boolean enable = !((MainActivity) activity).isCollisionAvoidanceEnabled() && !DroneApp.isMiniBasic();
        boolean isMini = DroneApp.isMiniBasic();
        // Flags a go-home height of 60 or less from the stored value, which defaults to 30, so an
        // unset value raises the warning.
        boolean lowGoHomeHeight = SettingsStore.getInt("dab60cd9fbc0342fd4197c38e1c04055", 30) <= 60;
        boolean sportMode = bridge.getFlightMode() == RainbowFlightMode.GPS_SPORT;
        Integer remainingSpace = CameraController.INSTANCE.getRemainingSpaceMb();
        boolean lowStorage = remainingSpace != null && remainingSpace.intValue() < lowStorageThresholdMb;
        // Compares the planned height against a stored limit that defaults to 120.
        boolean isHeightOverTheLimit = flightHeight > SettingsStore.getInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", 120);
        // When no condition is raised and there are no extra warnings, the flow proceeds exactly
        // as it does when checks are disabled.
        if (!lowSatellites && !enable && !isMini && !lowGoHomeHeight && !sportMode && list.isEmpty() && !lowStorage && !isHeightOverTheLimit) {
            if (noArgFunction != null) {
                noArgFunction.invoke();
            }
            showTakeOffAltitudeWarning(flightHeight);
            return;
        }
        // Builds one dialog holding every raised warning, with the caller's extra warnings placed
        // after the fixed ones. Confirming runs the action and then the altitude confirmation.
        WarningDialogHelper warningDialogHelper = new WarningDialogHelper(activity);
        warningDialogHelper.setTitle(activity.getString(R.string.before_flgiht_warnings_title) + "\n");
        if (enable) {
            warningDialogHelper.addWarning(activity.getString(R.string.collision_avoidance_off_tip));
        }
        if (isMini) {
            warningDialogHelper.addWarning(activity.getString(R.string.collision_avoidance_not_support_tip));
        }
        if (sportMode) {
            warningDialogHelper.addWarning(activity.getString(R.string.sport_gear_prompt));
        }
        if (sideFlight && !isMini) {
            warningDialogHelper.addWarning(activity.getString(R.string.side_flight_warning));
        }
        if (lowStorage) {
            warningDialogHelper.addWarning(activity.getString(R.string.storage_low_warning, new Object[]{remainingSpace}));
        }
        if (isHeightOverTheLimit) {
            warningDialogHelper.addWarning(activity.getString(R.string.height_limit_warning));
        }
        if (list != null) {
            for (String warning : list) {
                warningDialogHelper.addWarning(warning);
            }
        }
        if (lowGoHomeHeight) {
            int safetyHeight = SettingsStore.getInt("dab60cd9fbc0342fd4197c38e1c04055", 30);
            UnitConverter unitConverter = UnitConverter.INSTANCE;
            // Imperial users see whole feet, so the default 30 m becomes (int) metersToFeet(30),
            // about 98 ft.
            String height = unitConverter.isImperial() ? ((int) unitConverter.metersToFeet(safetyHeight)) + "ft" : safetyHeight + "m";
            warningDialogHelper.addWarning(String.format(activity.getString(R.string.gohome_height_to_low_warning), height));
        }
        if (lowSatellites) {
            warningDialogHelper.addWarning(String.format(activity.getString(R.string.aircraft_low_gps_satellites), new Object[]{String.valueOf(FlightControllerBridge.INSTANCE.getFlightState().getRthCountdown())}));
        }
        if (!isProviderEnabled) {
            warningDialogHelper.addWarning(activity.getString(R.string.location_service_off));
        }
        if (!hasLocationPermission) {
            warningDialogHelper.addWarning(activity.getString(R.string.location_permission_off));
        }
        warningDialogHelper.setConfirmCallback(() -> runAndCheckAltitude(noArgFunction, flightHeight));
        warningDialogHelper.showWarningDialog();
    }

    /**
     * Posts a notice, without blocking anything, when obstacle avoidance is unsupported on mini
     * aircraft or reported off on other aircraft. It runs only when three stored switches are on
     * and a product is connected. A failed query is ignored, and nothing is posted when the
     * assistant is missing.
     */
    public final void checkCollisionAvoidance() {
        if (SettingsStore.getBoolean("648a364121902dbcca6d2ca78c95909c8fb22b096ddff8ed", true)
                && SettingsStore.getBoolean("32b247534a1a8312598565b30225b8d357733212d5705f10", true)
                && SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true)
                && ProductManager.INSTANCE.isConnected()) {
            if (DroneApp.isMiniBasic()) {
                MessageNotifier.getInstance().post(null, activity.getResources().getString(R.string.collision_avoidance_not_support_tip));
            } else {
                FlightAssistantHelper assistant = FlightAssistantHelper.INSTANCE;
                if (!assistant.isAssistantMissing()) {
                    assistant.getObstacleAvoidanceEnabled(new ResultCallback4<Boolean>() {
                        @Override
                        public void onError(@Nullable ErrorInfo error) {
                        }

                        @Override
                        public void onSuccess(Boolean enabled) {
                            if (!enabled) {
                                MessageNotifier.getInstance().post(null, activity.getResources().getString(R.string.collision_avoidance_off_tip));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * While tracking is enabled, moves the home point on every 60th location tick, either to the
     * aircraft's current position or to the phone's location as known by the map. It does nothing
     * when the flight controller is missing.
     */
    public void sendHomeUpdate() {
        if (trackingEnabled && updateTickCount % 60 == 0) {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            if (bridge.isControllerMissing()) {
                return;
            }
            switch (updateGoHomeType) {
                case AIRCRAFT:
                    bridge.setHomeToAircraftLocation(null);
                    return;
                case REMOTE_CONTROL:
                    Location personLocation = mapManager.getPersonLocation();
                    double latitude = personLocation != null ? personLocation.getLatitude() : Double.NaN;
                    double longitude = personLocation != null ? personLocation.getLongitude() : Double.NaN;
                    if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                        bridge.setHomeLocation(new LatLng2(latitude, longitude), null);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Handles the subscribe dialog: positive sends "subscription" to the host, negative sends
     * "exit", and other buttons do nothing.
     */
    private void onSubscribeAction(MaterialDialog materialDialog, DialogAction dialogAction) {
        Intent intent;
        DroneActionHandler host;
        switch (dialogAction) {
            case POSITIVE:
                host = modeHost;
                intent = new Intent("subscription");
                break;
            case NEGATIVE:
                host = modeHost;
                intent = new Intent("exit");
                break;
            default:
                return;
        }
        host.dispatchIntent(intent, null, null);
    }

    /**
     * When the stored confirmation setting is off, callback runs at once with no dialog. Otherwise
     * it shows the same slide-to-confirm as showConfirmDialog, but without a check-box label.
     */
    public void showTakeOffConfirm(Context context, String title, String description, final ActionCallback callback) {
        if (!SettingsStore.getBoolean("e4d89325c0313399054961b43fde3154", true)) {
            callback.onConfirm();
            return;
        }
        CustomSlidingDialog slidingDialog = new CustomSlidingDialog(context, 0);
        slidingDialog.setEventListener(new SlidingDialogCallback() {
            @Override
            public void onCloseClick() {
                slidingDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                slidingDialog.dismiss();
            }

            @Override
            public void onSlideFinished(boolean confirmed) {
                if (confirmed) {
                    slidingDialog.dismiss();
                    callback.onConfirm();
                }
            }
        });
        slidingDialog.setEditTextVisibility(8, 0);
        slidingDialog.setCheckBoxVisibility(0);
        slidingDialog.setRightButtonVisibility(8);
        slidingDialog.setTitle(title);
        slidingDialog.setDescription(description);
        slidingDialog.show();
    }

    /**
     * The take-off and descent confirmations both lead into the same startFlight chain.
     */
    private void onTakeOffConfirmed() {
        startFlight();
    }

    private void onDescentConfirmed() {
        startFlight();
    }

    /**
     * Ends the pre-flight chain with a slide-to-confirm before startFlight. A limit of exactly
     * 10000 returns without any dialog, so nothing starts. For imperial users the limit is
     * converted to feet and shown as a whole number, so 120 m becomes about 393 ft. When altitude
     * is above the limit the descent text is used; otherwise the take-off text is used.
     */
    public final void showTakeOffAltitudeWarning(float altitudeLimit) {
        ActionCallback callback;
        if (altitudeLimit == 10000.0F) {
            return;
        }
        int unit = R.string.meter_unit;
        UnitConverter unitConverter = UnitConverter.INSTANCE;
        if (unitConverter.isImperial()) {
            altitudeLimit = unitConverter.metersToFeet(altitudeLimit);
            unit = R.string.ft_unit;
        }
        if ((unitConverter.isImperial() ? unitConverter.metersToFeet(altitude) : altitude) > altitudeLimit) {
            String title = activity.getResources().getString(R.string.take_off);
            String message = activity.getResources().getString(R.string.aircraft_descent_warning, Integer.valueOf((int) altitudeLimit)) + activity.getResources().getString(unit);
            callback = () -> onDescentConfirmed();
            showTakeOffConfirm(activity, title, message, callback);
        } else {
            String title = activity.getResources().getString(R.string.take_off);
            String message = activity.getResources().getString(R.string.take_off_warning, Integer.valueOf((int) altitudeLimit)) + activity.getResources().getString(unit);
            callback = () -> onTakeOffConfirmed();
            showTakeOffConfirm(activity, title, message, callback);
        }
    }

    /**
     * Runs when a slide-to-confirm dialog finishes confirmed.
     */
    public interface ActionCallback {
        void onConfirm();
    }

    /**
     * Marks a mission as executing, which blocks onFlyClicked and checkCanFly until
     * setMissionExecuting(false), and logs the mode name to analytics.
     */
    public void recordModeSwitch(String modeName) {
        FlightModeReporter.reportFlightMode(modeName);
        setMissionExecuting(true);
        Map<String, Object> GAParams = new HashMap<>();
        GAParams.put("Mode name", modeName);
        Analytics.INSTANCE.logEvent("Fly", GAParams);
    }

    /**
     * A null error from cancelGoHome means success and shows the stop-return toast; failures show
     * nothing.
     */
    private void onStopGoHomeFromCancel(ErrorInfo error) {
        if (error == null) {
            showResourceToast(activity, R.string.stop_go_home);
        }
    }

    /**
     * Only the positive button of the low-battery tip dialog cancels return home.
     */
    private void onCancelGoHomeAction(MaterialDialog materialDialog, DialogAction dialogAction) {
        BaseMode baseMode = this;
        if (dialogAction == DialogAction.POSITIVE) {
            FlightControllerBridge.INSTANCE.cancelGoHome(error -> baseMode.onStopGoHomeFromCancel(error));
        }
    }

    private void onStopGoHomeFromWarn(ErrorInfo error) {
        if (error == null) {
            showResourceToast(activity, R.string.stop_go_home);
        }
    }

    /**
     * Runs after the slide-to-cancel dialog is confirmed at a battery level of 15 percent or
     * below.
     */
    private void requestStopGoHome() {
        BaseMode baseMode = this;
        FlightControllerBridge.INSTANCE.cancelGoHome(error -> baseMode.onStopGoHomeFromWarn(error));
    }

    private void onGoHomeStatusRetry(ErrorInfo error) {
        if (error == null) {
            showResourceToast(activity, R.string.stop_go_home);
        }
    }

    /**
     * Reads the battery percent from the displayed label by removing every non-digit, so "45%"
     * becomes 45. Empty or unparseable text returns 0, which falls outside both of the callers'
     * warning bands.
     */
    public final int readBatteryPercent() {
        TextView batteryView = activity.findViewById(dji.ux.R.id.root_layout).findViewById(R.id.tv_aircraft_battery);
        try {
            return Integer.parseInt(Pattern.compile("[^0-9]").matcher(batteryView.getText()).replaceAll(""));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * While the aircraft is in GO_HOME mode, battery level controls cancelling. From 16 to 20
     * percent a tip dialog asks first, from 1 to 15 percent the user must slide to confirm, and
     * other values, including 0 from an unreadable label, cancel directly. Outside GO_HOME
     * mode, stopReturnHome is requested directly, unless the controller is missing.
     */
    public void checkGoHomeWarnings(Handler handler, Context applicationContext) {
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        boolean controllerMissing = bridge.isControllerMissing();
        BaseMode baseMode = this;
        if (controllerMissing) {
            return;
        }
        RainbowFlightMode returnHomePreference = bridge.getFlightMode();
        if (returnHomePreference == RainbowFlightMode.GO_HOME) {
            int batPercent = readBatteryPercent();
            if (15 < batPercent && batPercent <= 20) {
                new MaterialDialog.Builder(activity)
                        .title(activity.getString(R.string.warn_text))
                        .content(activity.getString(R.string.cancel_go_home_tip))
                        .negativeText(dji.ux.R.string.cancel)
                        .positiveText(dji.ux.R.string.ok)
                        .onAny((dialog, action) -> baseMode.onCancelGoHomeAction(dialog, action))
                        .build()
                        .show();
            } else if (batPercent > 0 && batPercent <= 15) {
                showConfirmDialog(activity, activity.getString(R.string.warn_text), activity.getString(R.string.cancel_go_home_warning),
                        activity.getString(R.string.slide_to_cancel_go_home), () -> baseMode.requestStopGoHome());
            } else {
                bridge.cancelGoHome(error -> onGoHomeStatus(error));
            }
        } else {
            bridge.cancelGoHome(error -> baseMode.onGoHomeStatusRetry(error));
        }
    }

    private void onGoHomeStatus(ErrorInfo error) {
        if (error == null) {
            showResourceToast(activity, R.string.stop_go_home);
        }
    }

    /**
     * Outside GO_HOME mode the widget is clicked at once. During return home, handleGoHomeWidget
     * applies the battery checks.
     */
    public void handleReturnHome(RainbowReturnHomeWidget goHomeWidget) {
        if (FlightControllerBridge.INSTANCE.getFlightMode() == RainbowFlightMode.GO_HOME) {
            handleGoHomeWidget(goHomeWidget);
        } else {
            goHomeWidget.triggerClick();
            onHomeCancelled();
        }
    }

    private void onGoHomeWidgetConfirm(RainbowReturnHomeWidget widget) {
        widget.triggerClick();
        onHomeCancelled();
    }

    /**
     * Uses the same battery bands as checkGoHomeWarnings: 16 to 20 percent asks first, 1 to 15
     * percent needs a slide, and anything else clicks the widget immediately. Every path that
     * clicks the widget also calls onHomeCancelled.
     */
    public void handleGoHomeWidget(final RainbowReturnHomeWidget goHomeWidget) {
        int batPercent = readBatteryPercent();
        if (15 < batPercent && batPercent <= 20) {
            BaseMode baseMode = this;
            new MaterialDialog.Builder(activity)
                    .title(activity.getString(R.string.warn_text))
                    .content(activity.getString(R.string.cancel_go_home_tip))
                    .negativeText(dji.ux.R.string.cancel)
                    .positiveText(dji.ux.R.string.ok)
                    .onAny((dialog, action) -> baseMode.onGoHomeConfirm(goHomeWidget, dialog, action))
                    .build()
                    .show();
        } else if (batPercent > 0 && batPercent <= 15) {
            showConfirmDialog(activity, activity.getString(R.string.warn_text), activity.getString(R.string.cancel_go_home_warning),
                    activity.getString(R.string.slide_to_cancel_go_home), () -> {
                        onGoHomeWidgetConfirm(goHomeWidget);
                    });
        } else {
            goHomeWidget.triggerClick();
            onHomeCancelled();
        }
    }

    /**
     * Only the positive button clicks the widget and runs the cancel hook.
     */
    private void onGoHomeConfirm(RainbowReturnHomeWidget goHomeWidget, MaterialDialog dialog, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            goHomeWidget.triggerClick();
            onHomeCancelled();
        }
    }

    /**
     * Re-arms the smart return-home reminder and emits the AutoStop record if one is pending.
     */
    @Override
    public void onModeStopped() {
        reminderSuppressed = false;
        saveFlyRecordIfPending();
        DroneApp.resetHook();
    }

    /**
     * Hook that runs after the return-home widget is clicked; it is empty here.
     */
    public void onHomeCancelled() {

    }

    /**
     * Shows the guide only if the view is actually visible on screen at that moment, and then
     * stores the flag so the guide never shows again. If the view is hidden, the flag stays unset
     * for a later try.
     */
    private void showShowcase(View view, int x, int y, String flag, GuideListener guideListener) {
        if (view.getLocalVisibleRect(new Rect())) {
            showcaseHelper.show(view, x, y, R.style.CustomShowcaseTheme1);
            SettingsStore.putBoolean(flag, true);
            if (guideListener != null) {
                showcaseHelper.getShowcaseView().setOnShowcaseEventListener(guideListener);
            }
        }
    }

    /**
     * show showcase after a delay time
     */
    public void showShowcaseDelayed(final View view, final int x, final int y, final String flag, int delay, final GuideListener listener) {
        // Skipped after destroy.
        if (mainHandler == null) {
            return;
        }
        // Runs only while the flag is unset. It makes the view visible and shows the guide after
        // delay milliseconds.
        if (!SettingsStore.getBoolean(flag, false)) {
            view.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(() -> this.showShowcase(view, x, y, flag, listener), delay);
        }
    }

    /**
     * Sets virtual-stick control to velocity for roll, pitch and height, and angular velocity for
     * yaw, all in the ground frame, and turns on advanced mode. It is skipped when no product is
     * connected.
     */
    public void configureVirtualStick() {
        if (ProductManager.INSTANCE.isConnected()) {
            FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
            bridge.setRollPitchControlMode(RainbowRollPitchControlMode.VELOCITY);
            bridge.setYawControlMode(RainbowYawControlMode.ANGULAR_VELOCITY);
            bridge.setVerticalControlMode(RainbowVerticalControlMode.VELOCITY);
            bridge.setRollPitchCoordinateSystem(RainbowFlightCoordinateSystem.GROUND);
            VirtualStickController.INSTANCE.setAdvancedModeEnabled(true);
        }
    }

    /**
     * The order matters. First the host must accept "start_fly", which also logs analytics; then
     * the no-fly and near-no-fly checks may stop the flight; then the subscription check decides
     * whether to fly at once or ask first. The no-fly checks block only when noFlyBlocking is
     * true.
     */
    public void startFlight() {
        if (!dispatchIntent(new Intent("start_fly"), null, null)) {
            return;
        }
        if (isInNoFlyZone()) {
            return;
        }
        if (!isNearNoFlyZone()) {
            // When the checker reports expired, the flight starts without the subscription prompt.
            if (new VipManager().createChecker().isExpired()) {
                startFly();
                saveStartRecord();
                return;
            }
            checkSubscriptionThen(() -> startFlyAfterCheck());
        }
    }

    /**
     * Start flying after check
     */
    private void startFlyAfterCheck() {
        // Starts the flight and then records the start, the same order as the direct path in
        // startFlight.
        startFly();
        saveStartRecord();
    }

    /**
     * Positive proceeds to the flight; negative sends "exit" to the host.
     */
    private void onSubscriptionAction(ProceedCallback callback, MaterialDialog dialog, DialogAction action) {
        switch (action) {
            case POSITIVE:
                callback.onProceed();
                break;
            case NEGATIVE:
                modeHost.dispatchIntent(new Intent("exit"), null, null);
                break;
        }
    }

    // check paid user: if not limited ---> show subscription dialog with the remaining flights,
    // if limited ---> show subscribe dialog
    public void checkSubscriptionThen(BaseMode.ProceedCallback callback) {
        // Allowed users proceed at once. If the free flight limit is not yet reached, a dialog
        // shows the remaining flights as 5 minus the remote count, clamped at 0, so a count of 3
        // shows 2 and a count of 7 shows 0. If the limit is reached, only the subscribe dialog
        // appears. Both dialogs need the host to be an Activity; otherwise nothing is shown.
        VipManager manager = new VipManager();
        boolean isAllowed = manager.createChecker().isAllowedFor(this, false);
        if (isAllowed) {
            callback.onProceed();
        } else {
            FlightLimiter limiter = FlightLimiter.INSTANCE;
            if (!limiter.isFlightLimited()) {
                if (modeHost instanceof Activity) {
                    int canFly = 5 - limiter.getRemoteFlyCount();
                    if (canFly < 0) {
                        canFly = 0;
                    }
                    new MaterialDialog.Builder((Activity) modeHost)
                            .title(R.string.subscription)
                            .content(AppContext.getContext().getResources().getString(R.string.subscription_content, canFly))
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .positiveText("Accept and Fly")
                            .negativeText("Exit")
                            .onAny((dialog, action) -> onSubscriptionAction(callback, dialog, action))
                            .build().show();
                }
            } else {
                showSubscribeDialog();
            }
        }
    }

    /**
     * Shows nothing unless the host is an Activity; its buttons are handled by onSubscribeAction.
     */
    public final void showSubscribeDialog() {
        DroneActionHandler host = modeHost;
        if (host instanceof Activity) {
            new MaterialDialog.Builder((Activity) host)
                    .title(R.string.subscription)
                    .content(AppContext.getContext().getResources().getString(R.string.go_to_subscribe_dialog_content))
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .positiveText(R.string.subscription)
                    .negativeText("Exit")
                    .onAny((dialog, action) -> onSubscribeAction(dialog, action))
                    .build().show();
        }
    }

    /**
     * Continues the flight once the subscription dialog is accepted, or at once for allowed users.
     */
    public interface ProceedCallback {
        void onProceed();
    }

    /**
     * Returns false and shows an info dialog when the aircraft position is unknown or NaN;
     * otherwise returns true.
     */
    public boolean checkGpsSignal() {
        String gpsSignalText = null;
        if (aircraftLocation == null) {
            gpsSignalText = activity.getResources().getString(R.string.gps_aircraft_not_connected);
        } else {
            if (Float.isNaN((float) aircraftLocation.getLatitude())
                    || Float.isNaN((float) aircraftLocation.getLongitude())) {
                gpsSignalText = activity.getResources().getString(R.string.gps_signal_too_weak);
            }
        }

        if (gpsSignalText != null) {
            new InfoDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.flight_information))
                    .setMessage(gpsSignalText)
                    .build().show();
            return false;
        }

        return true;
    }

    /**
     * Returns null when the aircraft position is unknown or when the GPS-to-map conversion moves
     * it 100 m or less. Otherwise it shifts latLng by the latitude and longitude differences
     * between the aircraft's GPS position and its converted position.
     */
    public LatLng2 correctCoordinate(LatLng2 latLng) {
        Coordinate converted = GeoUtils.toAmapLatLng(activity.getApplicationContext(), aircraftLocation, "CoordinateConverter.CoordType.GPS");
        if (aircraftLocation == null || MapGeoHelper.distanceMeters(new LatLng(aircraftLocation.getLatitude(), aircraftLocation.getLongitude()), new LatLng(converted.getLatitude(), converted.getLongitude())) <= 100.0f) {
            return null;
        } else {
            return GeoUtils.offsetDelta(latLng, aircraftLocation.getLatitude() - converted.getLatitude(), aircraftLocation.getLongitude() - converted.getLongitude());
        }
    }

    /**
     * Always resolves the string through the stored activity; the activity parameter is not used.
     */
    public void showResourceToast(Activity activity, int stringResId) {
        if (this.activity == null && stringResId > 0) {
            return;
        }
        showToastMessage(this.activity, this.activity.getString(stringResId));
    }

    /**
     * Returns 15 when the model is unknown or has no speed profile; otherwise it returns that
     * profile's normal speed, looked up by model name.
     */
    public double getSafetyDistance() {
        ProductManager targetInstance = ProductManager.INSTANCE;
        RainbowModel type = targetInstance.getCurrentModel();
        if (type == null) {
            return 15d;
        }
        double val = 15;
        String name = targetInstance.getModelName(targetInstance.getCurrentModel());
        AircraftSpeedProfile limitMap = MissionPathPlanner.getInstance().getAircraftLimits().get(name);
        if (limitMap != null) {
            val = limitMap.getNormalSpeed();
        }
        return val;
    }

    public void showToastMessage(Activity activity, String msg) {
        showToast(activity, msg, 0);
    }

    /**
     * Appends suffix to the resolved string before showing it.
     */
    public void showResourceWithSuffix(Activity activity, int stringResId, String suffix) {
        if (this.activity == null && stringResId > 0) {
            return;
        }
        showToastMessage(this.activity, this.activity.getString(stringResId) + suffix);
    }

    /**
     * Shows the toast directly when already on the main thread, or posts it to the UI thread from
     * any other thread.
     */
    public void showToast(final Activity activity, final String message, final int duration) {
        long currentThreadId = Thread.currentThread().getId();
        long mainThreadId = activity.getMainLooper().getThread().getId();

        if (currentThreadId == mainThreadId) {
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Resolves the string through the stored activity, the same way showResourceToast does.
     */
    public void showResourceToastWithDuration(Activity activity, int stringResId, int duration) {
        if (this.activity == null && stringResId > 0) {
            return;
        }
        showToast(this.activity, this.activity.getString(stringResId), duration);
    }

    /**
     * Checks run in this order: login, running mission, virtual-stick setup, then connection. Any
     * failed step shows its toast and returns false.
     */
    public boolean checkCanFly() {
        if (checkLoggedIn()) {
            if (isMissionExecuting()) {
                showResourceToast(activity, R.string.mission_executing);
                return false;
            } else {
                configureVirtualStick();
                if (!ProductManager.INSTANCE.isConnected()) {
                    showResourceToast(activity, R.string.connect_warn);
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRecordEvent(VideoEvent videoEvent) {
    }

    public boolean isRecordable() {
        return false;
    }

    /**
     * True when the product does not block missions and the camera is connected.
     */
    public boolean canStartMission() {
        return !ProductManager.INSTANCE.isOffline() && CameraController.INSTANCE.isCameraConnected();
    }

    @Override
    public void redrawFlyZone() {
        mapManager.drawFlyZone(true);
    }

    /**
     * Toasts and logs to the cloud whenever the aircraft lies inside a zone, but returns true only
     * when noFlyBlocking is set. Unknown or NaN positions return false.
     */
    public boolean isInNoFlyZone() {
        if (aircraftLocation != null && !Double.isNaN(aircraftLocation.getLatitude()) && !Double.isNaN(aircraftLocation.getLongitude())) {
            FlyZoneChecker checker = FlyZoneChecker.INSTANCE;
            boolean isInNoFlyZone = checker.isInFlyZone(aircraftLocation);
            if (isInNoFlyZone) {
                ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.nofly_add_point_warning, 1);
                new CloudClient().postLog(VipManager.getAndroidId(null) + ", aircraft in no fly zone,aircraft:" + aircraftLocation.toCoordinateString());
            }

            return noFlyBlocking && isInNoFlyZone;
        }
        return false;
    }

    /**
     * Same pattern for proximity: a distance at or below nearNoFlyDistance (1000 by default)
     * toasts and logs, and blocks only under noFlyBlocking.
     */
    public boolean isNearNoFlyZone() {
        if (aircraftLocation != null && !Double.isNaN(aircraftLocation.getLatitude()) && !Double.isNaN(aircraftLocation.getLongitude())) {
            FlyZoneChecker checker = FlyZoneChecker.INSTANCE;
            double distance = checker.distanceToNearestZone(aircraftLocation);
            boolean near = distance <= nearNoFlyDistance;
            if (near) {
                ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.aircraft_near_no_fly_zone_warning, 1);
                new CloudClient().postLog(VipManager.getAndroidId(null) + ", aircraft near no fly zone,distance:" + distance + ",aircraft:" + aircraftLocation.toCoordinateString());
            }

            return noFlyBlocking && near;
        }
        return false;
    }

    /**
     * Looks for the first waypoint inside a zone. A hit always toasts and logs that waypoint, but
     * blocks only under noFlyBlocking.
     */
    public boolean isWaypointInNoFlyZone(Map<String, MissionWaypoint> map) {
        Coordinate firstWaypointInZone = FlyZoneChecker.INSTANCE.findFirstWaypointInZone(map);
        boolean inZone = firstWaypointInZone != null;
        if (inZone) {
            ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.nofly_add_point_warning, 1);
            new CloudClient().postLog(VipManager.getAndroidId(null) + ", waypoints in no fly zone,waypoint:" + firstWaypointInZone.toCoordinateString());
        }

        return noFlyBlocking && inZone;
    }

    public boolean isFlightActive() {
        return FlightControllerBridge.INSTANCE.isFlying();
    }

    public boolean isRecordingSupported() {
        return DroneApp.refreshModel();
    }

    public void setMissionExecuting(boolean executing) {
        this.missionExecuting = executing;
    }

    /**
     * When progress is 1 or more and the stored reminder setting is on, posts saveFlyRecordInfo to
     * the main thread; this is skipped after destroy.
     */
    @Override
    public void onProgress(int progress) {
        boolean isReminder = SettingsStore.getBoolean("4576667691b47647408eb40c9da82114bb2e9e150f596a0d", true);
        if (progress >= 1 && isReminder) {
            Handler handler = mainHandler;
            if (handler != null) {
                handler.post(() -> saveFlyRecordInfo());
            }
        }
    }

    /**
     * Emits the pending AutoStop record while moveStickActive is true, so getStopTip returns the
     * stick text during that dispatch. It then resets the flag and records an OptRC action.
     */
    private void saveFlyRecordInfo() {
        moveStickActive = Boolean.TRUE;
        saveFlyRecordIfPending();
        moveStickActive = Boolean.FALSE;
        if (modeHost != null) {
            FlyRecord.FlyRecordInfo flyRecordInfo = new FlyRecord.FlyRecordInfo();
            flyRecordInfo.setAction(FlyRecord.Action.OptRC);
            modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyRecordInfo);
        }
    }

    /**
     * Sends an AutoStop record when a host exists and a record is pending, then sets the pending
     * flag back to true in every case.
     */
    public void saveFlyRecordIfPending() {
        if (modeHost != null && flyRecordPending) {
            FlyRecord.FlyRecordInfo flyRecordInfo = new FlyRecord.FlyRecordInfo();
            flyRecordInfo.setAction(FlyRecord.Action.AutoStop);
            modeHost.dispatchIntent(new Intent("save_fly_info"), null, flyRecordInfo);
        }
        flyRecordPending = true;
    }

    /**
     * Returns the stick-movement tip only while moveStickActive is true, which happens only inside
     * saveFlyRecordInfo.
     */
    public String getStopTip() {
        return moveStickActive ? activity.getResources().getString(R.string.move_stick_stop_tip)
                : activity.getResources().getString(R.string.mission_stop_tip_text);
    }

    /**
     * Loads the saved missions of this type on an IO thread, then counts on the main thread those
     * whose key equals missionName. CreateTask conflicts on any match, while SaveTask conflicts
     * only on two or more, so a single match passes. A conflict shows the override dialog;
     * otherwise the action runs. Load errors are ignored, and then neither happens.
     */
    public void checkMissionNameThenSave(MissionRepository repository,
            LocalMissionManager.MissionType missionType, SaveDialogType saveDialogType,
            final MaterialDialog dialog, final String missionName, final Callback2<Void> noArgFunction) {
        repository.listMissions(missionType, false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LocalMission>>() {
            @Override
            public void accept(List<LocalMission> missions) throws Exception {
                int sameNameCount = 0;
                if (missions != null) {
                    for (int i = 0; i < missions.size(); i++) {
                        if (missionName.equals(missions.get(i).getMissionKey())) {
                            sameNameCount++;
                        }
                    }
                }
                if ((sameNameCount > 0 && saveDialogType == SaveDialogType.CreateTask) || (sameNameCount > 1 && saveDialogType == SaveDialogType.SaveTask)) {
                    showTaskOverrideDialog(dialog, missionName, noArgFunction);
                } else if (noArgFunction != null) {
                    noArgFunction.invoke();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) throws Exception {

            }
        });
    }

    /**
     * Decides how checkMissionNameThenSave counts duplicates; only CreateTask and SaveTask can
     * trigger the override dialog.
     */
    public enum SaveDialogType {
        SaveTask,
        CreateTask,
        SwitchTask,
        TaskChange
    }

    // open Drone media manager activity
    public void openMediaManager() {
        // Resets the media manager state before opening the screen. Non-free versions also send
        // "enter_vr_mode" through the host.
        MediaManager2.INSTANCE.resetAll();
        Intent intent = new Intent(activity, RainbowMediaManagerActivity.class);
        activity.startActivity(intent);

        if (!DroneApp.isFreeVersion()) {
            dispatchIntent(new Intent("enter_vr_mode"), null, null);
        }
    }

    /**
     * Records usage of this mode's name together with whether it is recordable, which is false in
     * this base.
     */
    public void reportModeStart() {
        VipManager vipManager = new VipManager();
        vipManager.createChecker().recordFlight(getRainbowMode().name(), isRecordable());
    }

    @Override
    public void setModeHost(DroneActionHandler host) {
        this.modeHost = host;
    }

    /**
     * Forwards the intent to the host and returns its answer, or returns false when there is no
     * host. "start_fly" is logged to analytics before it is forwarded.
     */
    @Override
    public boolean dispatchIntent(Intent intent, View view, Object obj) {
        if (modeHost != null) {
            if (TextUtils.equals(intent.getAction(), "start_fly")) {
                reportActionToFly();
            }
            return modeHost.dispatchIntent(intent, view, obj);
        }
        return false;
    }

    /**
     * Logs the mode name and whether a product is connected each time a flight is requested.
     */
    public void reportActionToFly() {
        Map<String, Object> GAParams = new HashMap<>();
        GAParams.put("Mode name", getRainbowMode().name());
        GAParams.put("Connect status", ProductManager.INSTANCE.isConnected());

        Analytics.INSTANCE.logEvent("Action to fly", GAParams);
    }

    /**
     * When the stored guide setting is on (it defaults to true), shows the flight guide over the
     * root layout and hands it the action. Otherwise the action runs directly.
     */
    public void showFlightGuide(Callback2<Void> noArgFunction) {
        if (SettingsStore.getBoolean("f4ed11a144637f012d9e1db267a31a3aa36e1996c58acc0b323baa944c6346988a00e6f6b5ac1fe6", true)) {
            final EmergencyStopView guideView = new EmergencyStopView(activity);
            guideView.setRootView((RelativeLayout) activity.findViewById(dji.ux.R.id.root_layout));
            guideView.setFunction(noArgFunction);
            guideView.show();
        } else if (noArgFunction != null) {
            noArgFunction.invoke();
        }
    }
}

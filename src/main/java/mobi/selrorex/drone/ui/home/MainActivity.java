/*
 * The flight screen, entered from the connect screen (layout aircraft_home through
 * AircraftHomeBinding). It hosts the video, the telemetry block and the simulator buttons, shows
 * the messages the modes post, answers the intents they dispatch, and shows the aircraft's state
 * once a second. ModeManager builds the flight modes on this screen; the screen is every mode's
 * host, feeds the current mode the aircraft's telemetry, gimbal and camera events, and switches
 * modes from the mode picker.
 */
package mobi.selrorex.drone.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.dataModel.RainbowCameraMode;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.data.flyrecord.FlyRecordWriter;
import mobi.selrorex.drone.ui.home.view.CustomFPVWidget;
import mobi.selrorex.drone.ui.setting.SettingActivity;
import mobi.selrorex.drone.util.RainbowFiles;

import unnamed.AircraftHomeBinding;
import unnamed.Analytics;
import unnamed.BaseActivity;
import unnamed.BaseOverlayView;
import unnamed.BatteryState2;
import unnamed.BatteryStatus;
import unnamed.CameraController;
import unnamed.CameraModeListener;
import unnamed.CaptureIntervalConfig;
import unnamed.CaptureWidgetBinder;
import unnamed.ConnectionMonitor;
import unnamed.ConnectionObserver;
import unnamed.DroneApp;
import unnamed.DroneActionHandler;
import unnamed.ErrorInfo;
import unnamed.FlightAlertManager;
import unnamed.FlightAssistantHelper;
import unnamed.FlightControllerBridge;
import unnamed.FlightTelemetry;
import unnamed.GimbalStateInfo;
import unnamed.MessageNotifier;
import unnamed.RemoteControllerHelper;
import unnamed.ResultCallback4;
import unnamed.ScreenShotHelper;
import unnamed.SimulatorController;
import unnamed.StateListener;
import unnamed.StorageInfo;
import unnamed.StringHelper;
import unnamed.TimeLapseRecorder;
import unnamed.ViewIds;
import unnamed.VideoEvent;

public class MainActivity extends BaseActivity implements DroneActionHandler {
    /** Set by the connect screen when it starts, so the flight screen knows where it was entered from. */
    public static boolean enteredFromConnect;
    /** The screen's size in pixels, set when the flight screen is created. */
    public static Size screenSize;

    public AircraftHomeBinding binding;
    public CustomFPVWidget fpvWidget;
    /** The shooting indicator (the photo timer) that the capture callbacks hide. */
    public View indicatorView;
    public int recordMode;
    public int zoomLevel = 1;
    /** Builds the flight modes on this screen and switches between them. */
    public final ModeManager modeManager = new ModeManager();
    /** Records the video to the phone when there is no SD card; made on the first capture. */
    public TimeLapseRecorder timeLapseRecorder;
    /** Seconds between photos of the interval capture. */
    public int photoIntervalSeconds;
    /** Hears the camera bar's shutter taps before its widget takes them. */
    private CaptureWidgetBinder captureBinder;
    /** The next photo to the phone while the phone shoots at an interval (startPhotoCapture). */
    private Runnable phonePhotoTimer;
    /** The overlay views open on this screen, in the order they were made. */
    public final List<BaseOverlayView> overlays = new ArrayList<>();
    private boolean collisionAvoidanceEnabled;
    /** Writes the flight records from the state tick and the modes' "save_fly_info" intents. */
    private final FlyRecordWriter flyRecordWriter = new FlyRecordWriter();
    private float gimbalPitch;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable stateTick = new Runnable() {
        @Override
        public void run() {
            showFlightState();
            mainHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AircraftHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenSize = new Size(metrics.widthPixels, metrics.heightPixels);
        fpvWidget = binding.fpvwidget;
        indicatorView = binding.timePhoto;

        binding.startSimulator.setOnClickListener(this::onSimulatorClick);
        binding.stopSimulator.setOnClickListener(this::onSimulatorClick);

        modeManager.start(this);
        for (BaseMode mode : modeManager.modes) {
            mode.setModeHost(this);
        }
        FlightAlertManager.getInstance().setCompassView(binding.compassContainer);
        restoreSelectedMode();
        binding.modeLayout.setOnClickListener(this::showModePicker);
        binding.showSmallMap.setOnClickListener(v -> modeManager.layoutForViewMode());
        binding.hideSmallMap.setOnClickListener(v -> modeManager.layoutForViewMode());
        binding.mediaLibraryEnter.setOnClickListener(v -> modeManager.getCurrentMode().onFlyClicked());
        binding.noSdcardShoot.setOnClickListener(v -> mainHandler.post(new CaptureRunnable(this, false)));
        // "Shoot on phone" of the camera settings puts the shutter's shots on the phone, as a missing card does.
        captureBinder = new CaptureWidgetBinder(this, () -> StringHelper.getBoolean("1864cb02df80f64c474e82263b62dff5", false), shutterListener);
        findViewById(ViewIds.cameraCapture).findViewById(dji.ux.R.id.image_button_background).setOnClickListener(captureBinder.getClickListener());
    }

    /** The shutter's taps that go to the phone, as CaptureWidgetBinder reports them. */
    private final StateListener shutterListener = new StateListener() {
        /** Photo mode: a tap ends the phone's interval shooting, or saves a photo of the video and goes on at the camera's interval (CountCallback). */
        @Override
        public void onEnabledChanged(boolean onPhone) {
            if (!onPhone) {
                return;
            }
            if (phonePhotoTimer != null) {
                stopPhonePhotos();
                return;
            }
            savePhonePhoto();
            indicatorView.setVisibility(View.VISIBLE);
            CameraController.INSTANCE.getPhotoIntervalSettings(new CountCallback(MainActivity.this));
        }

        /** Video mode: a tap starts recording the video to the phone, the next one stops it. */
        @Override
        public void onStateChanged(boolean onPhone, boolean videoStarted, boolean cardInserted) {
            if (!onPhone) {
                return;
            }
            if (recordMode == 1) {
                timeLapseRecorder.stopAndGetFile();
                recordMode = 0;
            } else {
                mainHandler.post(new CaptureRunnable(MainActivity.this, false));
            }
        }
    };

    private void savePhonePhoto() {
        fpvWidget.captureBitmap(new ResultCallback4<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (bitmap != null) {
                    ScreenShotHelper.saveBitmap(bitmap, RainbowFiles.Companion.getPictureDirPath());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    private void stopPhonePhotos() {
        mainHandler.removeCallbacks(phonePhotoTimer);
        phonePhotoTimer = null;
        indicatorView.setVisibility(View.INVISIBLE);
    }

    /**
     * A file picked for the current mode (a mission, KML, KMZ or shapefile import) goes back to that mode; a folder
     * granted for a KMZ export's replacement goes on with it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mobi.selrorex.drone.util.KmzReplacementUtil.INSTANCE.onTreePicked(this, requestCode, resultCode, data);
        BaseMode mode = modeManager.getCurrentMode();
        if (mode instanceof mobi.selrorex.drone.ui.home.waypoint.WayPointMode) {
            ((mobi.selrorex.drone.ui.home.waypoint.WayPointMode) mode).handlePickedFile(requestCode, resultCode, data);
            ((mobi.selrorex.drone.ui.home.waypoint.WayPointMode) mode).handleImportResult(requestCode, resultCode, data);
            ((mobi.selrorex.drone.ui.home.waypoint.WayPointMode) mode).handleShapefileResult(requestCode, resultCode, data);
        } else if (mode instanceof mobi.selrorex.drone.ui.home.hotpoint.HotPointMode) {
            ((mobi.selrorex.drone.ui.home.hotpoint.HotPointMode) mode).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (phonePhotoTimer != null) {
            stopPhonePhotos();
        }
        // Leaving the flight screen stops its mode, as leaving the mode in the picker does.
        if (modeManager.getCurrentMode() != null) {
            modeManager.getCurrentMode().onModeStopped();
        }
        modeManager.destroy();
        super.onDestroy();
    }

    /** Makes the mode stored as the selected one current, if it is not already. */
    private void restoreSelectedMode() {
        for (BaseMode mode : modeManager.modes) {
            if (mode.getModeItem().getId().equals(DroneApp.getSelectedMode())) {
                modeManager.switchMode(mode);
            }
        }
        showCurrentMode();
    }

    private void showCurrentMode() {
        BaseMode mode = modeManager.getCurrentMode();
        if (mode != null) {
            binding.modeIcon.setImageResource(mode.getModeItem().getIconRes());
            binding.modeName.setText(mode.getModeItem().getTitle());
        }
    }

    /** Lists every mode by its entry; picking another one stops the current mode and makes the picked one current. */
    public void showModePicker(View anchor) {
        PopupMenu picker = new PopupMenu(this, anchor);
        for (int i = 0; i < modeManager.modes.size(); i++) {
            picker.getMenu().add(Menu.NONE, i, i, modeManager.modes.get(i).getModeItem().getTitle());
        }
        picker.setOnMenuItemClickListener(item -> {
            BaseMode picked = modeManager.modes.get(item.getItemId());
            if (picked != modeManager.getCurrentMode()) {
                modeManager.getCurrentMode().onModeStopped();
                // Leaving a mode (uninit) drops its host: the picked one is handed it again.
                picked.setModeHost(this);
            }
            modeManager.switchMode(picked);
            showCurrentMode();
            return true;
        });
        picker.show();
    }

    /** Hands the aircraft's state, gimbal and camera events to the current mode on the main thread. */
    private final ConnectionObserver modeFeed = new ConnectionObserver() {
        @Override
        public void onFlightTelemetry(FlightTelemetry telemetry) {
            FlightAlertManager.getInstance().updateFlightState(telemetry);
            mainHandler.post(() -> {
                BaseMode mode = modeManager.getCurrentMode();
                if (mode != null) {
                    mode.onAircraftLocationUpdate(telemetry, true);
                    mode.onAircraftState(telemetry, true);
                }
            });
        }

        @Override
        public void onGimbalMode(GimbalStateInfo state) {
            mainHandler.post(() -> {
                BaseMode mode = modeManager.getCurrentMode();
                if (mode != null) {
                    mode.setFlightState(state);
                }
                if (state.getAttitude() != null) {
                    binding.gimbalView.setGimbal(state.getAttitude().getPitch());
                    gimbalPitch = state.getAttitude().getPitch();
                }
            });
        }

        /** The aircraft's charge goes to the voice alerts and to the state bar's battery label. */
        @Override
        public void onStatus(BatteryStatus status) {
            FlightAlertManager.getInstance().setAircraftBattery(status.getChargeRemainingInPercent());
            mainHandler.post(() -> ((TextView) findViewById(R.id.tv_aircraft_battery)).setText(status.getChargeRemainingInPercent() + "%"));
        }

        /** Without an SD card the camera bar offers, beside its shutter, to record the video to the phone. */
        @Override
        public void onDeviceConfig(StorageInfo info) {
            if (info.isSdCardInserted()) {
                mainHandler.post(() -> binding.noSdcardShoot.setVisibility(View.GONE));
                return;
            }
            CameraController.INSTANCE.getCameraMode(new CameraModeListener() {
                @Override
                public void onCameraModeChanged(RainbowCameraMode mode) {
                    mainHandler.post(() -> modeManager.cameraControls.showNoSdcardShootHint(mode, binding.noSdcardShoot, binding.videoTime));
                }

                @Override
                public void onError(ErrorInfo error) {
                }
            });
        }

        @Override
        public void onRemoteStatus(BatteryState2 state) {
            FlightAlertManager.getInstance().setRcBattery(state.getRemainingChargePercent());
        }

        @Override
        public void onEvent(VideoEvent event) {
            mainHandler.post(() -> {
                BaseMode mode = modeManager.getCurrentMode();
                if (mode != null) {
                    mode.onRecordEvent(event);
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MessageNotifier.getInstance().setListener((source, message) ->
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
        FlightAssistantHelper.INSTANCE.getObstacleAvoidanceEnabled(new ResultCallback4<Boolean>() {
            @Override
            public void onSuccess(Boolean enabled) {
                collisionAvoidanceEnabled = Boolean.TRUE.equals(enabled);
            }

            @Override
            public void onError(ErrorInfo error) {
                collisionAvoidanceEnabled = false;
            }
        });
        mainHandler.post(stateTick);
        ConnectionMonitor.getInstance().addObserver(modeFeed);
        // The aircraft's callbacks report to the observers present when they are set, so set them again for this screen.
        ConnectionMonitor.getInstance().subscribeCallbacks();
        ConnectionMonitor.getInstance().subscribeAircraftState();
    }

    @Override
    protected void onPause() {
        mainHandler.removeCallbacks(stateTick);
        ConnectionMonitor.getInstance().removeObserver(modeFeed);
        MessageNotifier.getInstance().setListener(null);
        super.onPause();
    }

    private void showFlightState() {
        FlightTelemetry state = FlightControllerBridge.INSTANCE.getFlightState();
        if (state != null) {
            binding.compassContainer.setFlightState(state);
            BaseMode mode = modeManager.getCurrentMode();
            flyRecordWriter.update(state, ConnectionMonitor.getInstance().getModelName(), mode == null ? null : mode.getModeItem().getTitle(),
                    gimbalPitch, SimulatorController.INSTANCE.isSimulatorRunning());
        }
    }

    public void onSimulatorClick(View button) {
        if (button.getId() == R.id.start_simulator) {
            SimulatorController.INSTANCE.startSimulator(FlightControllerBridge.INSTANCE.getHomeLocation(),
                    error -> showResult(error, R.string.simulator_in_flight));
        } else {
            SimulatorController.INSTANCE.stopSimulator(error -> showResult(error, R.string.simulator_close_success));
        }
    }

    private void showResult(ErrorInfo error, int successText) {
        String message = error == null ? getString(successText) : error.getDescription();
        mainHandler.post(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object data) {
        String action = intent.getAction();
        if ("start_fly".equals(action)) {
            Analytics.INSTANCE.logEvent("start_fly", null);
            return true;
        }
        if ("save_fly_info".equals(action)) {
            flyRecordWriter.addInfo((FlyRecord.FlyRecordInfo) data);
            return true;
        }
        // The subscribe dialog's button: the purchase is on the settings screen.
        if ("subscription".equals(action)) {
            startActivity(new Intent(this, SettingActivity.class));
            return true;
        }
        if ("exit".equals(action)) {
            finish();
            return true;
        }
        // The modes' locate buttons: the camera goes to the user's location.
        if ("goto_person_location".equals(action)) {
            modeManager.getMapManager().updatePersonLocation(true);
            return true;
        }
        // The modes' map menus: plain, satellite, hybrid.
        MapStyle style = "map_plain".equals(action) ? MapStyle.STREETS : "map_satellite".equals(action) ? MapStyle.SATELLITE
                : "map_hybrid".equals(action) ? MapStyle.SATELLITE_STREETS : null;
        if (style != null) {
            modeManager.getMapManager().setMapStyle(style);
            return true;
        }
        return false;
    }

    public boolean isCollisionAvoidanceEnabled() {
        return collisionAvoidanceEnabled;
    }

    public boolean isRemoteControllerConnected() {
        return RemoteControllerHelper.INSTANCE.isConnected();
    }

    public void setRecordMode(int recordMode) {
        this.recordMode = recordMode;
    }

    public static View getRootView(MainActivity activity) {
        return activity.binding.getRoot();
    }

    public static Handler getMainHandler(MainActivity activity) {
        return activity.mainHandler;
    }

    public static int getZoomLevel(MainActivity activity) {
        return activity.zoomLevel;
    }

    public static ModeManager getModeManager(MainActivity activity) {
        return activity.modeManager;
    }

    public static TimeLapseRecorder getTimeLapseRecorder(MainActivity activity) {
        return activity.timeLapseRecorder;
    }

    public static void setTimeLapseRecorder(MainActivity activity, TimeLapseRecorder recorder) {
        activity.timeLapseRecorder = recorder;
    }

    public static void applyTimeInterval(MainActivity activity, int seconds) {
        activity.photoIntervalSeconds = seconds;
    }

    /** The interval capture to run: photos without a count limit (255) at the stored interval. */
    public static CaptureIntervalConfig buildPhotoInterval(MainActivity activity) {
        return new CaptureIntervalConfig(255, activity.photoIntervalSeconds);
    }

    /** Goes on saving photos of the video to the phone at the interval, up to its count, the indicator counting them. */
    public static void startPhotoCapture(MainActivity activity, CaptureIntervalConfig interval) {
        activity.phonePhotoTimer = new Runnable() {
            private int taken = 1;

            @Override
            public void run() {
                activity.savePhonePhoto();
                ((TextView) activity.indicatorView).setText(String.valueOf(++taken));
                if (taken < interval.getCaptureCount()) {
                    activity.mainHandler.postDelayed(this, interval.getTimeIntervalInSeconds() * 1000L);
                } else {
                    activity.stopPhonePhotos();
                }
            }
        };
        ((TextView) activity.indicatorView).setText("1");
        activity.mainHandler.postDelayed(activity.phonePhotoTimer, interval.getTimeIntervalInSeconds() * 1000L);
    }

    public void addOverlay(BaseOverlayView overlay) {
        if (overlay.isRegisterable()) overlays.add(overlay);
    }

    public void removeOverlay(BaseOverlayView overlay) {
        overlays.remove(overlay);
    }

    /** The newest open overlay takes the back key first. */
    @Override
    public void onBackPressed() {
        if (!overlays.isEmpty()) {
            overlays.get(overlays.size() - 1).onBackPressed();
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Time-lapse. The user picks a shoot mode (TimelapseModeView), sets interval, video length and
 * clarity (TimelapseMissionSettingDialog) and starts: the camera takes one photo every interval
 * until the video's frames are shot or the user stops, while the aircraft circles its start point
 * (Surround), flies the points tapped on the map (Waypoint) or flies on along its heading
 * (SpecifyDirection); in Free the user flies. The shot is kept as a DownloadTask (start
 * and end time) in the time-lapse task list; from the list (DronePanoramaDialog) a task's photos
 * are downloaded from the aircraft (MediaFileManager, by time) and encoded into an MP4
 * (GifRequestBuilder / VideoEncoder), with EncodeListener reporting progress and the result back
 * here on the main handler.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowHotpointStartPoint;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.rainbow.drone.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.util.RainbowFiles;
import unnamed.CameraController;
import unnamed.Coordinate;
import unnamed.DownloadReporter;
import unnamed.DronePanoramaDialog;
import unnamed.ErrorInfo;
import unnamed.ExecutionListener;
import unnamed.ExecutionListener2;
import unnamed.FrameListener;
import unnamed.GifRequestBuilder;
import unnamed.GuideListener;
import unnamed.HotPointConfig;
import unnamed.HotpointMissionController;
import unnamed.KeyBuilder;
import unnamed.LatLng2;
import unnamed.MarkerIconHelper;
import unnamed.MediaFileManager;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.ModeEntry;
import unnamed.ModeSwitchEvent;
import unnamed.PathUtils;
import unnamed.ProgressDialogHelper;
import unnamed.SettingsStore;
import unnamed.TimeLapseTracker;
import unnamed.TimelineMissionManager;
import unnamed.VideoShareDialog;
import unnamed.Waypoint2;
import unnamed.WaypointMissionManager;
import unnamed.WaypointMissionPlan;

public class TimeLapseMode extends BaseMode {
    public enum ShootMode {
        Free,
        Waypoint,
        SpecifyDirection,
        Surround
    }

    /** Encoder bit rates for the clarities HIGH, MEDIUM and LOW. */
    public static int[] bitRates = {8 * 1024 * 1024, 4 * 1024 * 1024, 2 * 1024 * 1024};
    private static final int FRAME_RATE = 24;

    public View toolbarLayout;
    public RelativeLayout rootLayout;
    /** Start button (the first guide tip points at it). */
    public ImageButton settingsButton2;
    /** Review button: the list of shot time-lapses (the second guide tip). */
    public ImageButton addPointButton2;
    public ImageButton stopButton;
    public TextView shootModeText;
    public TextView intervalText;
    public TextView videoTimeText;
    public TextView photoCountText;

    public ShootMode shootMode = ShootMode.Free;
    public TimelapseMissionSettingDialog.VideoClarity clarity = TimelapseMissionSettingDialog.VideoClarity.HIGH;
    public int timeInterval = 2;
    public int videoTime = 5;
    public int surroundAltitude = 5;
    public int surroundRadius = 10;
    public float surroundSpeed = 1f;
    /** The Waypoint route (the map taps in order) and the route settings of the settings dialog. */
    public final Map<String, MissionWaypoint> waypointMap = new LinkedHashMap<>();
    public final MissionSettings missionConfig = new MissionSettings();

    public boolean shooting;
    public long startTime;
    public int photoCount;
    public DronePanoramaDialog downloadDialog;
    public DownloadTask selectedTask;
    public String previewPath;
    public ProgressDialogHelper progressDialog;
    public Disposable encodeDisposable;

    private final Runnable shootTask = new Runnable() {
        @Override
        public void run() {
            if (!shooting || mainHandler == null) {
                return;
            }
            CameraController.INSTANCE.startShootPhoto(error -> {
                if (error == null) {
                    photoCount++;
                }
            });
            refreshInfo();
            if (photoCount >= videoTime * FRAME_RATE) {
                stopShooting();
            } else {
                mainHandler.postDelayed(this, timeInterval * 1000L);
            }
        }
    };

    public TimeLapseMode(Activity activity, MapManager mapManager) {
        super(activity);
        this.mapManager = mapManager;
        modeItem = new ModeEntry(activity.getString(R.string.time_lapse_video), R.mipmap.ic_fpv, RainbowMode.TIME_LAPSE);
        rootLayout = activity.findViewById(dji.ux.R.id.root_layout);
    }

    public static android.os.Handler getStepHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getProgressHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getResumeHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getPauseHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getSwitchHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getResultHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getDragHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static android.os.Handler getStopHandler(TimeLapseMode mode) {
        return mode.mainHandler;
    }

    public static void setSelectedTask(TimeLapseMode mode, DownloadTask task) {
        mode.selectedTask = task;
    }

    public static DronePanoramaDialog getDownloadDialog(TimeLapseMode mode) {
        return mode.downloadDialog;
    }

    /** The finished video: offered to play or share. */
    public static void setPreviewPath(TimeLapseMode mode, String path) {
        mode.previewPath = path;
        if (path != null && mode.selectedTask != null) {
            VideoShareDialog dialog = new VideoShareDialog(mode.activity);
            dialog.setVideoUri(path);
            dialog.showDialog(mode.selectedTask, RainbowMode.TIME_LAPSE);
        }
    }

    public static void updateProgress(TimeLapseMode mode, int current, int total) {
        if (mode.progressDialog != null) {
            mode.progressDialog.setProgress(total, current);
        }
    }

    public static void showCodecProgress(TimeLapseMode mode) {
        if (mode.progressDialog == null) {
            mode.progressDialog = new ProgressDialogHelper(mode.activity);
        }
        mode.progressDialog.titleView.setText(R.string.time_lapse_video);
        mode.progressDialog.setLoading(false);
        mode.progressDialog.show();
    }

    public static void addPanelItem(TimeLapseMode mode, ImageButton button, int titleRes, int textRes, String key,
                                    int delay, GuideListener listener) {
        mode.showShowcaseDelayed(button, titleRes, textRes, key, delay, listener);
    }

    public void releaseDialogs() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
            progressDialog = null;
        }
    }

    public void setToolbarLayout(View layout) {
        toolbarLayout = layout;
        settingsButton2 = layout.findViewById(R.id.start_waypoint);
        addPointButton2 = layout.findViewById(R.id.preview_video);
        stopButton = layout.findViewById(R.id.stop_waypoint);
        shootModeText = layout.findViewById(R.id.shoot_mode_name);
        intervalText = layout.findViewById(R.id.shoot_interval);
        videoTimeText = layout.findViewById(R.id.video_duration);
        photoCountText = layout.findViewById(R.id.shoot_photo_amount);
        layout.setVisibility(View.GONE);
        stopButton.setVisibility(View.GONE);
        settingsButton2.setOnClickListener(v -> startShooting());
        stopButton.setOnClickListener(v -> stopShooting());
        addPointButton2.setOnClickListener(v -> openTaskList());
        layout.findViewById(R.id.switch_waypoint_mode_btn).setOnClickListener(v -> chooseShootMode());
        layout.findViewById(R.id.waypoint_mission_setting).setOnClickListener(v -> openSettings());
    }

    @Override
    public RainbowMode getRainbowMode() {
        return RainbowMode.TIME_LAPSE;
    }

    @Override
    public void show() {
        super.show();
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.VISIBLE);
            refreshInfo();
            mainHandler.post(new TipsRunnable(this));
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isMissionExecuting() {
        return shooting;
    }

    @Override
    public void onAircraftReady() {
    }

    @Override
    public void onResult(ModeSwitchEvent event) {
    }

    @Override
    public void destroy() {
        if (encodeDisposable != null) {
            encodeDisposable.dispose();
        }
        releaseDialogs();
        super.destroy();
    }

    public void chooseShootMode() {
        TimelapseModeView view = new TimelapseModeView(activity);
        view.setRootView(rootLayout);
        view.setCallback(mode -> {
            view.dismiss();
            if (mode != null) {
                shootMode = mode;
                waypointMap.clear();
                resetMap();
                refreshInfo();
                openSettings();
            }
        });
        view.show2();
    }

    public void openSettings() {
        TimelapseMissionSettingDialog dialog = new TimelapseMissionSettingDialog(activity);
        dialog.setRootView(rootLayout);
        dialog.setMissionConfig(missionConfig);
        dialog.setWaypointMap(waypointMap);
        dialog.show2();
        dialog.setClarity(clarity);
        TimelapseMissionSettingDialog.applyTimeInterval(dialog, timeInterval);
        dialog.setVideoClarityCallback(new TimelapseMissionSettingDialog.VideoClarityListener() {
            @Override
            public void onClarityChanged(TimelapseMissionSettingDialog.VideoClarity videoClarity) {
                clarity = videoClarity;
            }

            @Override
            public void onVideoTimeChanged(int time) {
                videoTime = time;
                refreshInfo();
            }

            @Override
            public void onTimeIntervalChanged(int time) {
                timeInterval = Math.max(1, time);
                refreshInfo();
            }

            @Override
            public void onSurroundAltitudeChanged(int altitude) {
                surroundAltitude = altitude;
            }

            @Override
            public void onSurroundRadiusChanged(int radius) {
                surroundRadius = radius;
            }

            @Override
            public void onSurroundSpeedChanged(float speed) {
                surroundSpeed = speed;
            }
        });
    }

    public void refreshInfo() {
        if (shootModeText == null) {
            return;
        }
        shootModeText.setText(shootMode.name());
        intervalText.setText(timeInterval + "s");
        videoTimeText.setText(videoTime + "s");
        photoCountText.setText(photoCount + "/" + videoTime * FRAME_RATE);
    }

    public void startShooting() {
        if (shooting || !checkCanFly()) {
            return;
        }
        TimeLapseTracker.logTimeLapseAction("Start " + shootMode.name());
        shooting = true;
        setMissionExecuting(true);
        photoCount = 0;
        startTime = System.currentTimeMillis();
        settingsButton2.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        if (shootMode == ShootMode.Surround && aircraftLocation != null) {
            // The aircraft circles the point it starts from, facing it, while the photos are taken
            HotPointConfig orbit = new HotPointConfig(new LatLng2(aircraftLocation.getLatitude(), aircraftLocation.getLongitude()),
                    surroundRadius, surroundAltitude, surroundSpeed, true, RainbowHotpointStartPoint.NEAREST,
                    RainbowHotpointHeading.TOWARDS_HOT_POINT);
            HotpointMissionController.INSTANCE.startHotpoint(orbit, 0f, new ExecutionListener2() {
                @Override
                public void onExecutionStart() {
                }

                @Override
                public void onWarning(ErrorInfo error) {
                    onOrbitError(error);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    onOrbitError(error);
                }

                @Override
                public void onError(ErrorInfo error) {
                    onOrbitError(error);
                }
            });
        } else if (shootMode == ShootMode.Waypoint) {
            flyRoute(waypointMap);
        } else if (shootMode == ShootMode.SpecifyDirection && aircraftLocation != null) {
            // The aircraft flies on along its heading at the set speed for as long as the photos take
            Map<String, MissionWaypoint> route = new LinkedHashMap<>();
            LatLng from = new LatLng(aircraftLocation.getLatitude(), aircraftLocation.getLongitude());
            LatLng to = SphericalUtil.computeOffset(from, missionConfig.speed * timeInterval * videoTime * FRAME_RATE, aircraftHeading);
            addPoint(route, from.latitude, from.longitude, altitude);
            addPoint(route, to.latitude, to.longitude, altitude);
            flyRoute(route);
        }
        mainHandler.post(shootTask);
    }

    /** A Waypoint time-lapse's points are the map taps, at the waypoint mode's altitude setting. */
    @Override
    public void onMapClick(Coordinate point) {
        if (shootMode != ShootMode.Waypoint || shooting) {
            return;
        }
        addPoint(waypointMap, point.getLatitude(), point.getLongitude(), SettingsStore.getFloat("aedf8dd55aeacce596d5fc1ad46e222757733212d5705f10", 40.0F));
        mapManager.addMarker(KeyBuilder.buildKey(activity, waypointMap.size(), 0), point,
                new MarkerIconHelper().createNumberBitmap(String.valueOf(waypointMap.size()), activity, "way_point_drawable"), 0f);
    }

    private void addPoint(Map<String, MissionWaypoint> route, double lat, double lng, float alt) {
        route.put(KeyBuilder.buildKey(activity, route.size() + 1, 0), new MissionWaypoint(new Waypoint2(lat, lng, alt), false, route.size() + 1));
    }

    /** Flies the route as the SDK waypoint mission with the settings dialog's speed, heading and finish action. */
    private void flyRoute(Map<String, MissionWaypoint> route) {
        WaypointMissionPlan plan = new WaypointMissionPlan(route, missionConfig.toStartPointSpeed, missionConfig.speed, false,
                missionConfig.finishedAction, missionConfig.flightPathMode, missionConfig.headingMode, 15, null, null, altitude, true);
        WaypointMissionManager.INSTANCE.uploadWaypointMission(activity, plan, new ExecutionListener() {
            @Override
            public void onWarning(ErrorInfo error) {
                if (error == null) {
                    WaypointMissionManager.INSTANCE.startMission(TimeLapseMode.this::onOrbitError);
                } else {
                    onOrbitError(error);
                }
            }

            @Override
            public void onCancelled(ErrorInfo error) {
                onOrbitError(error);
            }

            @Override
            public void onError(ErrorInfo error) {
                onOrbitError(error);
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onExecutionStart() {
            }
        });
    }

    private void onOrbitError(ErrorInfo error) {
        if (error != null && mainHandler != null) {
            mainHandler.post(() -> Toast.makeText(activity, error.getDescription(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Ends the shot and keeps it as a task of the time-lapse list, to be encoded from there.
     */
    public void stopShooting() {
        if (!shooting) {
            return;
        }
        shooting = false;
        setMissionExecuting(false);
        if (mainHandler != null) {
            mainHandler.removeCallbacks(shootTask);
        }
        settingsButton2.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        if (shootMode == ShootMode.Surround) {
            TimelineMissionManager.INSTANCE.stopTimeline();
        } else if (shootMode != ShootMode.Free) {
            WaypointMissionManager.INSTANCE.stopMission(null);
        }
        TimeLapseTracker.logTimeLapseAction("Stop");
        long endTime = System.currentTimeMillis();
        String location = aircraftLocation == null ? "" : aircraftLocation.getLatitude() + "," + aircraftLocation.getLongitude();
        DownloadTask task = new DownloadTask(PathUtils.formatTime(startTime), startTime, endTime, photoCount, (byte) 0, location);
        DownloadReporter.INSTANCE.addTask(task, RainbowMode.TIME_LAPSE);
        Toast.makeText(activity, R.string.time_lapse_video, Toast.LENGTH_SHORT).show();
    }

    public void openTaskList() {
        downloadDialog = new DronePanoramaDialog(activity);
        downloadDialog.setRootView(rootLayout);
        downloadDialog.setRainbowMode(RainbowMode.TIME_LAPSE);
        downloadDialog.setCallback(new DronePanoramaDialog.Callback2() {
            @Override
            public void deleteTask(DownloadTask task) {
                // A single selection: play the video when it is encoded, else encode it
                selectedTask = task;
                if (task.getFilePath() != null) {
                    setPreviewPath(TimeLapseMode.this, task.getFilePath());
                } else {
                    encodeTask(task);
                }
            }

            @Override
            public void deleteTasks(List<DownloadTask> tasks) {
                for (DownloadTask task : tasks) {
                    DownloadReporter.INSTANCE.removeTask(task, RainbowMode.TIME_LAPSE);
                }
            }
        });
        downloadDialog.loadContent();
        downloadDialog.reloadTaskList();
        downloadDialog.show2();
    }

    /**
     * Downloads the photos shot between the task's start and end and encodes them into a video.
     */
    public void encodeTask(DownloadTask task) {
        EncodeListener listener = new EncodeListener(this, true, task);
        File dir = new File(RainbowFiles.Companion.getVideoCoverDirPath(), String.valueOf(task.getStartTime()));
        dir.mkdirs();
        MediaFileManager files = MediaFileManager.getInstance();
        files.startTime = task.getStartTime();
        files.endTime = task.getEndTime();
        files.savePath = dir.getAbsolutePath();
        listener.onStart();
        encodeDisposable = files.downloadFiles(0, false).toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(paths -> encode(paths, listener),
                        error -> listener.onError(String.valueOf(error.getMessage())));
    }

    public void encode(List<String> paths, EncodeListener listener) {
        String[] output = new String[2];
        GifRequestBuilder builder = new GifRequestBuilder()
                .setFilePaths(paths)
                .setFrameRate(FRAME_RATE)
                .setBufferSize(bitRates[clarity.ordinal()])
                .setFrameListener(new FrameListener() {
                    @Override
                    public void onVideoSaved(String path) {
                        output[0] = path;
                    }

                    @Override
                    public void onCoverSaved(String path) {
                        output[1] = path;
                    }
                });
        encodeDisposable = builder.createObservable(activity)
                .subscribe(progress -> listener.onProgress((int) progress.getCurrent(), (int) progress.getTotal()),
                        error -> listener.onError(String.valueOf(error.getMessage())),
                        () -> listener.onFinish(output[0], output[1]));
    }
}

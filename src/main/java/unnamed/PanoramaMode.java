/*
 * Panorama. The settings (PanoramaSettingsView) give the angle, photos per row and rows; after the
 * confirm sheet (PanoramaMissionView, which checks GPS) the shooting runs as one timeline: for each
 * row the gimbal pitches down a step, then the aircraft shoots and turns by the angle over the
 * photo count, photo after photo. The shot is kept as a DownloadTask (start and end time) of the
 * panorama list (DronePanoramaDialog); from there a task's photos are downloaded from the aircraft
 * (PanoramaDownloadView shows the progress) into the task's folder. The photos are then laid into one
 * image (PanoramaStitcher), kept as the task's file (high or low) and shown; PanoramaDialog previews
 * and shares it, or has the folder stitched by the panorama server (PanoUploader) into a web tour.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rainbow.drone.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.panorama.PanoramaStitcher;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.util.RainbowFiles;

public class PanoramaMode extends BaseMode {
    public View panoramaLayout;
    public RelativeLayout rootLayout;
    public View startButton;
    public View stopButton;
    public PanoramaConfig config = new PanoramaConfig();
    public boolean shooting;
    public long startTime;
    public int shotCount;
    public DronePanoramaDialog taskDialog;
    public Disposable downloadDisposable;

    public PanoramaMode(Activity activity, MapManager mapManager) {
        super(activity);
        this.mapManager = mapManager;
        modeItem = new ModeEntry(activity.getString(R.string.panorama_photo), R.mipmap.ic_fpv, RainbowMode.PANORAMA);
        rootLayout = activity.findViewById(dji.ux.R.id.root_layout);
    }

    public void bindView(View layout) {
        panoramaLayout = layout;
        startButton = layout.findViewById(R.id.panorama_start);
        stopButton = layout.findViewById(R.id.panorama_stop);
        layout.findViewById(R.id.panorama_setting).setOnClickListener(v -> openSettings());
        layout.findViewById(R.id.panorama_tasks).setOnClickListener(v -> openTaskList());
        startButton.setOnClickListener(v -> confirmStart());
        stopButton.setOnClickListener(v -> stopShooting());
    }

    @Override
    public RainbowMode getRainbowMode() {
        return RainbowMode.PANORAMA;
    }

    @Override
    public void show() {
        super.show();
        if (panoramaLayout != null) {
            panoramaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (panoramaLayout != null) {
            panoramaLayout.setVisibility(View.GONE);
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
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
        super.destroy();
    }

    public void openSettings() {
        PanoramaSettingsView view = new PanoramaSettingsView(activity);
        view.setRootView(rootLayout);
        view.setMission(config);
        view.setCallback(mission -> {
            config = mission;
            return kotlin.Unit.INSTANCE;
        });
        view.show2();
    }

    public void confirmStart() {
        if (shooting || !checkCanFly()) {
            return;
        }
        config.setFrameCount(config.getPhotoCount() * config.getRowCount());
        PanoramaMissionView view = new PanoramaMissionView(activity);
        view.setRootView(rootLayout);
        view.setMission(config);
        view.setCallback(() -> {
            startShooting();
            return kotlin.Unit.INSTANCE;
        });
        view.show2();
    }

    /**
     * Schedules the rows of photos: gimbal pitch per row, then a photo and a turn of the aircraft
     * per column.
     */
    public void startShooting() {
        TimelineMissionManager.INSTANCE.unscheduleAll();
        int rows = Math.max(1, config.getRowCount());
        int photos = Math.max(1, config.getPhotoCount());
        float yawStep = config.getTotalAngle() / (float) photos;
        for (int row = 0; row < rows; row++) {
            float pitch = rows == 1 ? 0f : -90f * row / (rows - 1);
            TimelineMissionManager.INSTANCE.scheduleAction(new GimbalState2(new Attitude3(pitch, 0f, 0f)));
            for (int i = 0; i < photos; i++) {
                TimelineMissionManager.INSTANCE.scheduleAction(new DefaultHolder());
                TimelineMissionManager.INSTANCE.scheduleAction(new YawRotation(yawStep, false));
            }
        }
        TimelineMissionManager.INSTANCE.removeAllListeners();
        TimelineMissionManager.INSTANCE.addListener(error -> onElementFinished(error, rows * photos * 2 + rows));
        shooting = true;
        shotCount = 0;
        setMissionExecuting(true);
        startTime = System.currentTimeMillis();
        startButton.setVisibility(View.GONE);
        stopButton.setVisibility(View.VISIBLE);
        TimelineMissionManager.INSTANCE.startTimeline();
    }

    private void onElementFinished(ErrorInfo error, int elements) {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            shotCount++;
            if (error != null) {
                Toast.makeText(activity, error.getDescription(), Toast.LENGTH_SHORT).show();
                stopShooting();
            } else if (shotCount >= elements) {
                stopShooting();
            }
        });
    }

    /**
     * Ends the shot and keeps it as a task of the panorama list.
     */
    public void stopShooting() {
        if (!shooting) {
            return;
        }
        shooting = false;
        setMissionExecuting(false);
        TimelineMissionManager.INSTANCE.stopTimeline();
        TimelineMissionManager.INSTANCE.removeAllListeners();
        startButton.setVisibility(View.VISIBLE);
        stopButton.setVisibility(View.GONE);
        String location = aircraftLocation == null ? "" : aircraftLocation.getLatitude() + "," + aircraftLocation.getLongitude();
        DownloadTask task = new DownloadTask(PathUtils.formatTime(startTime), startTime, System.currentTimeMillis(),
                config.getFrameCount(), (byte) 0, location);
        DownloadReporter.INSTANCE.addTask(task, RainbowMode.PANORAMA);
        Toast.makeText(activity, R.string.panorama_photo, Toast.LENGTH_SHORT).show();
    }

    public void openTaskList() {
        taskDialog = new DronePanoramaDialog(activity);
        taskDialog.setRootView(rootLayout);
        taskDialog.setRainbowMode(RainbowMode.PANORAMA);
        taskDialog.setCallback(new DronePanoramaDialog.Callback2() {
            @Override
            public void deleteTask(DownloadTask task) {
                // A single selection opens the task
                openTask(task);
            }

            @Override
            public void deleteTasks(List<DownloadTask> tasks) {
                for (DownloadTask task : tasks) {
                    DownloadReporter.INSTANCE.removeTask(task, RainbowMode.PANORAMA);
                }
            }
        });
        taskDialog.loadContent();
        taskDialog.reloadTaskList();
        taskDialog.show2();
    }

    public void openTask(DownloadTask task) {
        PanoramaDialog dialog = new PanoramaDialog(activity, task);
        dialog.setRootView(rootLayout);
        dialog.setCallback(new PanoramaDialog.PanoramaActions() {
            @Override
            public void stitchTask(DownloadTask task, boolean takeLowPic) {
                downloadPhotos(task, takeLowPic);
            }

            @Override
            public void close() {
            }

            @Override
            public void deleteTasks(List<DownloadTask> tasks) {
                for (DownloadTask t : tasks) {
                    DownloadReporter.INSTANCE.removeTask(t, RainbowMode.PANORAMA);
                }
                dialog.dismiss();
                if (taskDialog != null) {
                    taskDialog.reloadTaskList();
                }
            }
        });
        dialog.loadContent();
        dialog.show2();
    }

    /**
     * Downloads the photos shot between the task's start and end into the task's folder (the
     * preview-sized ones for low quality), where the stitching picks them up.
     */
    public void downloadPhotos(DownloadTask task, boolean low) {
        File dir = new File(RainbowFiles.Companion.getPanoramaDirPath(), task.getName() + (low ? "low" : ""));
        dir.mkdirs();
        PanoramaDownloadView view = new PanoramaDownloadView(activity);
        view.setRootView(rootLayout);
        view.setPicture(task.getPicture());
        view.setType(PanoramaDownloadView.STATUS_PROGRESS);
        view.setMDownloadTask(task);
        view.show2();
        MediaFileManager files = MediaFileManager.getInstance();
        files.startTime = task.getStartTime();
        files.endTime = task.getEndTime();
        files.savePath = dir.getAbsolutePath();
        int[] done = {0};
        downloadDisposable = files.downloadFiles(0, low)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> view.updateProgress(++done[0], task.getPicture()),
                        error -> {
                            view.dismiss();
                            Toast.makeText(activity, String.valueOf(error.getMessage()), Toast.LENGTH_SHORT).show();
                        },
                        () -> {
                            task.setDownloaded(3);
                            showComposite(view, task, dir, low);
                            DownloadReporter.INSTANCE.updateTask(task, RainbowMode.PANORAMA);
                        });
    }

    /**
     * Lays the downloaded photos into one image beside their folder, keeps it as the task's file of
     * that quality (a content Uri, as the dialog opens and shares it) and shows it in the view.
     */
    private void showComposite(PanoramaDownloadView view, DownloadTask task, File dir, boolean low) {
        int photos = config.getPhotoCount();
        downloadDisposable = Single.fromCallable(() -> {
                    File stitched = PanoramaStitcher.stitch(dir, photos, new File(dir.getPath() + ".jpg"));
                    return new Pair<File, Bitmap>(stitched, RainbowFiles.Companion.decodeBitmap(stitched.getPath()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    File image = result.first;
                    String uri = FileUriHelper.INSTANCE.getUriForFile(activity, image).toString();
                    if (low) {
                        task.setFilePathLow(uri);
                    } else {
                        task.setFilePath(uri);
                    }
                    view.setFilePath(image.getPath());
                    view.setImagePath(uri);
                    view.mPanoramaImage.setImageBitmap(result.second);
                    view.setType(PanoramaDownloadView.STATUS_SHOW);
                    view.refresh();
                    DownloadReporter.INSTANCE.updateTask(task, RainbowMode.PANORAMA);
                }, e -> {
                    view.dismiss();
                    Toast.makeText(activity, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                });
    }
}

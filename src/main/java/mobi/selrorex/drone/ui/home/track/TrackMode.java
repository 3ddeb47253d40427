/*
 * Active track. The user drags a rectangle over the video (RectSelectView) and the subject in it is
 * followed, either by the aircraft's own ActiveTrack operator (ActiveTrackHelper, tracker setting
 * 0) or by an app-side OpenCV tracker (setting 1) fed with FPV frames: the frame handler asks the
 * video widget for a bitmap every 25 ms (FrameCallback), the frames wait in a bounded queue and
 * the reset handler runs the tracker over them on a worker thread; rectangles go back to the
 * select view on the UI handler (TrackRectCallback). The settings panel (TrackSettingView) picks
 * the track mode, the tracker and the go-home update.
 */
package mobi.selrorex.drone.ui.home.track;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.base.dataModel.RainbowActiveTrackMode;
import com.rainbow.drone.R;

import org.opencv.core.Mat;
import org.opencv.tracking.TrackerCSRT;
import org.opencv.video.Tracker;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import unnamed.ActiveTrackHelper;
import unnamed.FlightTelemetry;
import unnamed.ModeEntry;
import unnamed.ModeSwitchEvent;
import unnamed.RainbowTrackState;
import unnamed.RectSelectView;
import unnamed.SettingsStore;
import unnamed.TrackSettingView;

public class TrackMode extends BaseMode {
    private static final int MSG_FRAME = 1;
    private static final int MSG_RESET = 2;
    /** Degrees per second the aircraft turns when the subject is at the frame's edge. */
    private static final float MAX_YAW_RATE = 30f;
    private static final String KEY_TRACKER = "track_tracker_type";
    private static final String KEY_SINGLE_TAP = "666284b07f65e21f1857e30c34fb1b9144284d71957902cb85696817cc927925";

    /**
     * One captured video frame: the bitmap, or for the CSRT tracker the Mat copied from it.
     */
    public static class TrackFrame {
        public final Object tag;
        public final Bitmap bitmap;
        public final Mat mat;
        public final int index;
        public final int width;
        public final int height;

        public TrackFrame(Object tag, Bitmap bitmap, Mat mat, int index, int width, int height) {
            this.tag = tag;
            this.bitmap = bitmap;
            this.mat = mat;
            this.index = index;
            this.width = width;
            this.height = height;
        }
    }

    private final Queue<TrackFrame> frameQueue = new ArrayBlockingQueue<>(2);
    private HandlerThread workerThread;
    private Handler frameHandler;
    private Handler resetHandler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private View trackLayout;
    private RectSelectView selectView;
    private TextView targetView;
    private View stopButton;

    private RainbowActiveTrackMode activeTrackMode = RainbowActiveTrackMode.TRACE;
    private int trackerAlgorithm;
    private boolean tracking;
    private boolean trackingReset;
    private int targetId;
    /** App-side tracker state: the tracker, the rect being followed (in frame pixels), the view rect. */
    private Tracker tracker;
    private org.opencv.core.Rect trackedBox;
    private Rect startRect;

    public TrackMode(Activity activity, MapManager mapManager) {
        super(activity);
        this.mapManager = mapManager;
        modeItem = new ModeEntry(activity.getString(R.string.mode_track), R.mipmap.ic_fpv, RainbowMode.TRACK);
        trackerAlgorithm = SettingsStore.getInt(KEY_TRACKER, 0);
        trackLayout = activity.findViewById(R.id.track_layout);
        if (trackLayout != null) {
            selectView = trackLayout.findViewById(R.id.track_select_view);
            targetView = trackLayout.findViewById(R.id.track_target_info);
            stopButton = trackLayout.findViewById(R.id.track_stop);
            trackLayout.findViewById(R.id.track_setting).setOnClickListener(v -> openSettings());
            stopButton.setOnClickListener(v -> stopTracking());
            selectView.setActionCallback(rect -> {
                onRectSelected(rect);
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    public Handler getFrameHandler() {
        return frameHandler;
    }

    public int getFrameMessageWhat() {
        return MSG_FRAME;
    }

    public String getTrackerType() {
        return trackerAlgorithm == 1 ? "TrackerCSRT" : "ActiveTrack";
    }

    public Queue<TrackFrame> getFrameQueue() {
        return frameQueue;
    }

    public Handler getResetHandler() {
        return resetHandler;
    }

    public int getResetMessageWhat() {
        return MSG_RESET;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public RectSelectView getSelectView() {
        return selectView;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTrackingReset(boolean reset) {
        trackingReset = reset;
    }

    /**
     * Status of the followed target: 0 the aircraft is still sensing, 1 following, 2 lost.
     */
    public void updateRectTarget(int status) {
        targetId = status;
        int text = status == 0 ? R.string.track_sensing : status == 1 ? R.string.track_following : R.string.track_lost;
        updateTarget(status, activity.getString(text));
    }

    public void updateTarget(int id, String message) {
        targetId = id;
        if (targetView != null) {
            targetView.setText(message);
        }
    }

    @Override
    public RainbowMode getRainbowMode() {
        return RainbowMode.TRACK;
    }

    @Override
    public void show() {
        super.show();
        if (trackLayout != null) {
            trackLayout.setVisibility(View.VISIBLE);
            selectView.setIsCanChoose(true);
            selectView.setSingle(SettingsStore.getBoolean(KEY_SINGLE_TAP, true));
        }
    }

    @Override
    public void hide() {
        super.hide();
        stopTracking();
        if (trackLayout != null) {
            trackLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isMissionExecuting() {
        return tracking;
    }

    @Override
    public void onAircraftReady() {
    }

    @Override
    public void onResult(ModeSwitchEvent event) {
    }

    @Override
    public void onAircraftState(FlightTelemetry flightState, boolean updateMap) {
        super.onAircraftState(flightState, updateMap);
    }

    /**
     * The rectangle the user dragged, in view pixels. It is handed to the chosen tracker.
     */
    public void onRectSelected(Rect rect) {
        if (rect == null || rect.width() <= 0 || rect.height() <= 0 || !checkCanFly()) {
            return;
        }
        startRect = new Rect(rect);
        tracking = true;
        setMissionExecuting(true);
        stopButton.setVisibility(View.VISIBLE);
        selectView.setIsCanChoose(false);
        if (trackerAlgorithm == 0) {
            // The operator takes the rect relative to the video: 0..1 on both axes
            float w = selectView.getWidth();
            float h = selectView.getHeight();
            RectF relative = new RectF(rect.left / w, rect.top / h, rect.right / w, rect.bottom / h);
            ActiveTrackHelper.INSTANCE.startTracking(new RainbowTrackState(relative, activeTrackMode), new TrackRectCallback(this));
        } else {
            startFrameLoop();
        }
    }

    public void stopTracking() {
        if (!tracking) {
            return;
        }
        tracking = false;
        setMissionExecuting(false);
        if (workerThread == null) {
            trackingReset = true;
            ActiveTrackHelper.INSTANCE.stopTracking(new TrackingResetCallback(this));
        }
        stopFrameLoop();
        if (selectView != null) {
            selectView.clear();
            selectView.setIsCanChoose(true);
            stopButton.setVisibility(View.GONE);
        }
        updateTarget(0, "");
    }

    private void startFrameLoop() {
        tracker = null;
        // The aircraft turns toward the subject through virtual stick: yaw rate from its offset
        VirtualStickManager.getInstance().resetHeadingTask();
        VirtualStickManager.getInstance().sendMapCommand(true, 1.2, error -> {
            if (error == null) {
                VirtualStickManager.getInstance().startTrackOnce();
            }
        });
        workerThread = new HandlerThread("track");
        workerThread.start();
        resetHandler = new Handler(workerThread.getLooper(), this::onTrackMessage);
        frameHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == MSG_FRAME && activity instanceof MainActivity && ((MainActivity) activity).fpvWidget != null) {
                ((MainActivity) activity).fpvWidget.captureBitmap(new FrameCallback(this));
            }
            return true;
        });
        frameHandler.sendEmptyMessage(MSG_FRAME);
    }

    private void stopFrameLoop() {
        if (workerThread != null) {
            VirtualStickManager.getInstance().stopAll();
        }
        if (frameHandler != null) {
            frameHandler.removeCallbacksAndMessages(null);
            frameHandler = null;
        }
        if (workerThread != null) {
            workerThread.quit();
            workerThread = null;
        }
        resetHandler = null;
        frameQueue.clear();
    }

    /**
     * Worker thread: runs the tracker over the queued frames and reports each new box, scaled back
     * to the select view, through TrackRectCallback.
     */
    private boolean onTrackMessage(Message msg) {
        TrackFrame frame;
        TrackRectCallback callback = new TrackRectCallback(this);
        while ((frame = frameQueue.poll()) != null) {
            Mat mat = frame.mat;
            if (mat == null) {
                mat = new Mat();
                org.opencv.android.Utils.bitmapToMat(frame.bitmap, mat);
                frame.bitmap.recycle();
            }
            float sx = frame.width / (float) Math.max(1, selectView.getWidth());
            float sy = frame.height / (float) Math.max(1, selectView.getHeight());
            if (tracker == null) {
                trackedBox = new org.opencv.core.Rect((int) (startRect.left * sx), (int) (startRect.top * sy),
                        (int) (startRect.width() * sx), (int) (startRect.height() * sy));
                tracker = TrackerCSRT.create();
                tracker.init(mat, trackedBox);
                callback.onRectUpdate(null, 1);
            } else if (tracker.update(mat, trackedBox)) {
                float offset = (trackedBox.x + trackedBox.width / 2f - frame.width / 2f) / (frame.width / 2f);
                VirtualStickManager.getInstance().setYaw(Math.max(-1f, Math.min(1f, offset)) * MAX_YAW_RATE);
                callback.onRectUpdate(new RectF(trackedBox.x / sx, trackedBox.y / sy,
                        (trackedBox.x + trackedBox.width) / sx, (trackedBox.y + trackedBox.height) / sy), 1);
            } else {
                VirtualStickManager.getInstance().setYaw(0f);
                callback.onRectUpdate(null, 2);
            }
            mat.release();
        }
        return true;
    }

    private void openSettings() {
        TrackSettingView view = new TrackSettingView(activity);
        view.setRootView((RelativeLayout) MainActivity.getRootView((MainActivity) activity));
        view.setTrackMode(activeTrackMode);
        view.setTrackAlorithm(trackerAlgorithm);
        view.setSingleTap(SettingsStore.getBoolean(KEY_SINGLE_TAP, true));
        view.setRCEnable(false);
        view.setUpdateGoHomePosition(trackingEnabled);
        view.setUpdateGoHomePositionType(updateGoHomeType);
        view.setCallbackAction(mode -> {
            activeTrackMode = mode;
            return kotlin.Unit.INSTANCE;
        });
        view.setTrackerCallback(type -> {
            trackerAlgorithm = type;
            SettingsStore.putInt(KEY_TRACKER, type);
            return kotlin.Unit.INSTANCE;
        });
        view.setSingleTapCallback(single -> {
            selectView.setSingle(single);
            return kotlin.Unit.INSTANCE;
        });
        view.setUpdateGoHomePositionCallback(enabled -> {
            trackingEnabled = enabled;
            return kotlin.Unit.INSTANCE;
        });
        view.setUpdateGoHomePositionTypeCallback(type -> {
            updateGoHomeType = type;
            return kotlin.Unit.INSTANCE;
        });
        view.setTrackUpdateTimeCallback(time -> kotlin.Unit.INSTANCE);
        view.show2();
    }
}

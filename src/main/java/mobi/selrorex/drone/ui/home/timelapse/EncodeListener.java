/*
 * Relays encoder callbacks to a TimeLapseMode. Each callback wraps its arguments in a small
 * Runnable (start, progress, finish or error) and posts it to one of the mode's handlers, so the
 * UI work runs when that handler dispatches it rather than inside the callback. The listener holds
 * the mode, a flag and an optional DownloadTask that the finish step fills in.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import java.util.HashMap;
import java.util.Map;

import mobi.selrorex.drone.data.mission.DownloadTask;

import unnamed.EncodeCallback;
import unnamed.Analytics;

public class EncodeListener implements EncodeCallback {
    public final TimeLapseMode mode;
    public final boolean flag;
    public final DownloadTask task;

    public EncodeListener(TimeLapseMode mode, boolean flag, DownloadTask task) {
        this.mode = mode;
        this.flag = flag;
        this.task = task;
    }

    @Override
    public void onProgress(int current, int total) {
        if (TimeLapseMode.getStepHandler(mode) == null) {
            return;
        }
        TimeLapseMode.getProgressHandler(mode).post(new ProgressRunnable(this, current, total));
    }

    @Override
    public void onError(String message) {
        // The failure is logged to analytics before the handler check, so it is recorded even when
        // there is no handler to close the dialogs.
        Map<String, Object> params = new HashMap<>();
        params.put("Reason", message);
        Analytics.INSTANCE.logEvent("Encode fail", params);
        if (TimeLapseMode.getResumeHandler(mode) == null) {
            return;
        }
        TimeLapseMode.getPauseHandler(mode).post(new ErrorRunnable(this));
    }

    @Override
    public void onFinish(String filePath, String coverPath) {
        if (TimeLapseMode.getSwitchHandler(mode) == null) {
            return;
        }
        TimeLapseMode.getResultHandler(mode).post(new FinishRunnable(this, filePath, coverPath));
    }

    @Override
    public void onStart() {
        if (TimeLapseMode.getDragHandler(mode) == null) {
            return;
        }
        TimeLapseMode.getStopHandler(mode).post(new StartRunnable(this));
    }
}

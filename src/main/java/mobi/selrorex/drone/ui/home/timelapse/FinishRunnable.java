/*
 * Applies a finished encode to the mode. It closes the dialogs, records the output and cover paths
 * on the listener's task when there is one, persists that task and points the preview at the new
 * file.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import unnamed.DownloadReporter;

public class FinishRunnable implements Runnable {
    public final EncodeListener listener;
    public final String filePath;
    public final String coverPath;

    public FinishRunnable(EncodeListener listener, String filePath, String coverPath) {
        this.listener = listener;
        this.filePath = filePath;
        this.coverPath = coverPath;
    }

    @Override
    public void run() {
        listener.mode.releaseDialogs();
        if (listener.task != null) {
            TimeLapseMode.setSelectedTask(listener.mode, listener.task);
            listener.task.setFilePath(filePath);
            listener.task.setCoverPath(coverPath);
            listener.task.setDownloaded(4);
            // The fields are set before updateTask so that the stored copy and the refreshed
            // download dialog both see the new paths and state.
            DownloadReporter.INSTANCE.updateTask(listener.task, listener.mode.getRainbowMode());
            if (TimeLapseMode.getDownloadDialog(listener.mode) != null) {
                TimeLapseMode.getDownloadDialog(listener.mode).updateTimeLapseTask(listener.task);
            }
        }
        // This runs whether or not a task exists, so the preview is updated even when the task is
        // null.
        TimeLapseMode.setPreviewPath(listener.mode, filePath);
    }
}

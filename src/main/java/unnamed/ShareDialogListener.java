/*
 * Told by VideoShareDialog when its state changes (0: the task was deleted) and which task it
 * deleted.
 */
package unnamed;

import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.RainbowMode;

public interface ShareDialogListener {
    void onStateChanged(int state);

    void onTaskDeleted(DownloadTask task, RainbowMode mode);
}

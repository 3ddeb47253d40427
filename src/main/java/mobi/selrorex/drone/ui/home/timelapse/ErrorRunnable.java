/*
 * Runnable posted after an encode error; it only closes the mode's dialogs and leaves any task
 * unchanged.
 */
package mobi.selrorex.drone.ui.home.timelapse;

public class ErrorRunnable implements Runnable {
    public final EncodeListener listener;

    public ErrorRunnable(EncodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.mode.releaseDialogs();
    }
}

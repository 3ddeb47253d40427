/*
 * Runnable posted when encoding starts; it only tells the listener's mode to show the codec
 * progress display.
 */
package mobi.selrorex.drone.ui.home.timelapse;

public class StartRunnable implements Runnable {
    public final EncodeListener listener;

    public StartRunnable(EncodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TimeLapseMode.showCodecProgress(listener.mode);
    }
}

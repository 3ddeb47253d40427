/*
 * Carries one progress report from the encoder, with the current and total counts captured at
 * callback time, and hands them to the mode's progress update when the posted Runnable runs.
 */
package mobi.selrorex.drone.ui.home.timelapse;

public class ProgressRunnable implements Runnable {
    public final EncodeListener listener;
    public final int current;
    public final int total;

    public ProgressRunnable(EncodeListener listener, int current, int total) {
        this.listener = listener;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        TimeLapseMode.updateProgress(listener.mode, current, total);
    }
}

/*
 * Requests a bitmap at the centre of the FPV widget; for a 1920 by 1080 widget the point is (960,
 * 540). RecordCaptureCallback reads activity and keepZoom back from this object.
 */
package mobi.selrorex.drone.ui.home;

public class CaptureRunnable implements Runnable {
    protected final MainActivity  activity;
    protected final boolean       keepZoom;

    public CaptureRunnable(MainActivity activity, boolean keepZoom) {
        this.activity = activity;
        this.keepZoom = keepZoom;
    }

    @Override
    public void run() {
        activity.fpvWidget.captureBitmapWithSize( activity.fpvWidget.getWidth() / 2, activity.fpvWidget.getHeight() / 2, new RecordCaptureCallback( this ) );
    }
}

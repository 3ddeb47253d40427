/*
 * Runs once a frame has been captured from the FPV widget and starts recording time-lapse video on
 * the phone. Unless keepZoom is set, it switches the activity to record mode, shows a toast, makes
 * sure a TimeLapseRecorder exists, sets it to the current zoom, starts it and sends message 0 to
 * the main handler. onError is empty, so a failed capture starts no recording.
 */
package mobi.selrorex.drone.ui.home;

import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.rainbow.drone.R;

import unnamed.ErrorInfo;
import unnamed.ResultCallback4;
import unnamed.TimeLapseRecorder;

public class RecordCaptureCallback implements ResultCallback4<Bitmap> {
    private final CaptureRunnable captureRunnable;

    public RecordCaptureCallback(final CaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void onError(@Nullable final ErrorInfo errorInfo) {

    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        if ( !captureRunnable.keepZoom ) {
            captureRunnable.activity.setRecordMode( 1 );
        }
        Toast.makeText( captureRunnable.activity, R.string.nosdcard_start_record_to_phone, Toast.LENGTH_SHORT ).show();

        // The recorder is created only once and then reused on later captures.
        if ( MainActivity.getTimeLapseRecorder( captureRunnable.activity ) == null ) {
            MainActivity.setTimeLapseRecorder( captureRunnable.activity, new TimeLapseRecorder( MainActivity.getZoomLevel( captureRunnable.activity ) ) );
        }
        // Runs for a reused recorder too, so it always records at the current zoom.
        MainActivity.getTimeLapseRecorder( captureRunnable.activity ).setMZoomScale( MainActivity.getZoomLevel( captureRunnable.activity ) );

        // In camera view the recording uses the screen size; in map view it uses the captured
        // bitmap's size.
        if ( MainActivity.getModeManager( captureRunnable.activity ).getViewMode() == ModeManager.ViewMode.CAMERA ) {
            MainActivity.getTimeLapseRecorder( captureRunnable.activity ).startRecording(MainActivity.screenSize.getWidth(), MainActivity.screenSize.getHeight(), captureRunnable.activity.fpvWidget,captureRunnable.activity);
        } else {
            MainActivity.getTimeLapseRecorder( captureRunnable.activity ).startRecording( bitmap.getWidth(), bitmap.getHeight(), captureRunnable.activity.fpvWidget,captureRunnable.activity );
        }
        // Message 0 is sent only when the activity has a main handler.
        if ( MainActivity.getMainHandler( captureRunnable.activity ) != null ) {
            MainActivity.getMainHandler( captureRunnable.activity ).sendEmptyMessage( 0 );
        }
    }
}

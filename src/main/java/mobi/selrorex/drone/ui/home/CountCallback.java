/*
 * Receives the result of a capture-interval read for MainActivity. On error it hides the
 * activity's indicator view; on success it either starts interval photo capture or hides the
 * indicator, depending on the interval. Hiding is posted to the root view, so the view change runs
 * on the UI thread whatever thread the result arrives on.
 */
package mobi.selrorex.drone.ui.home;

import android.view.View;

import androidx.annotation.Nullable;

import unnamed.CaptureIntervalConfig;
import unnamed.ErrorInfo;
import unnamed.ResultCallback4;

public class CountCallback implements ResultCallback4<CaptureIntervalConfig> {

    private final MainActivity  activity;

    public CountCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(@Nullable ErrorInfo errorInfo) {
        MainActivity.getRootView( activity ).post( this::hideIndicator );
    }

    @Override
    public void onSuccess(CaptureIntervalConfig captureIntervalConfig) {
        int interval = captureIntervalConfig.getTimeIntervalInSeconds();
        // Only intervals above five seconds start capture: 6 applies the interval and starts
        // capture, 5 or less only hides the indicator.
        if ( interval > 5 ) {
            MainActivity.applyTimeInterval( activity, interval );

            // applyTimeInterval runs first, so buildPhotoInterval sees the new interval.
            MainActivity.startPhotoCapture( activity, MainActivity.buildPhotoInterval( activity ) );
        } else {
            MainActivity.getRootView( activity ).post( this::hideIndicatorDelayed );
        }
    }

    private void hideIndicator() {
        activity.indicatorView.setVisibility( View.INVISIBLE );
    }

    private void hideIndicatorDelayed() {
        activity.indicatorView.setVisibility( View.INVISIBLE );
    }
}

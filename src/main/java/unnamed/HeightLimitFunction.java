/*
 * Supplies the two steps of the max height chain that setMaxHeight builds with concatMap over the
 * values 1 and 2. Step 1 may show a warning dialog and gates step 2 through the emitter. Step 2
 * sends the height in meters to the flight controller and reports back through the fragment's
 * handler.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public class HeightLimitFunction implements Function<Integer, ObservableSource<Integer>> {

    public final int height;
    public final AircraftSettingFragment fragment;

    public HeightLimitFunction(AircraftSettingFragment fragment, int height) {
        this.fragment = fragment;
        this.height = height;
    }

    @Override
    public ObservableSource<Integer> apply(Integer integer) throws Exception {
        return Observable.create(emitter -> {
            // Step 1 asks for confirmation above 120, step 2 sends the new limit
            if (integer == 1) {
                // The comparison is strict, so 120 passes straight to step 2 while 121 shows the
                // warning.
                if (height > 120) {
                    new MaterialDialog.Builder(fragment.getActivity()).title(com.rainbow.drone.R.string.warn_text).content(com.rainbow.drone.R.string.max_flight_height_warning).positiveText(dji.ux.R.string.ok).negativeText(dji.ux.R.string.cancel).onAny((dialog, action) -> onHeightWarningAction(emitter, dialog, action)).build().show();
                } else {
                    emitter.onComplete();
                }
            } else if (integer == 2) {
                FlightControllerBridge.INSTANCE.setMaxFlightHeight(height, error -> onHeightSetResult(height, error));
            }
        });
    }

    private void onHeightSetResult(int height, ErrorInfo error) {
        // This uses the same handler check as the fragment's post* methods, so a result arriving
        // after onDestroyView is dropped.
        if (AircraftSettingFragment.getHandler(fragment) == null) {
            return;
        }
        AircraftSettingFragment.getHandler(fragment).post(new HeightResultRunnable(this, error, height));
    }

    /**
     * POSITIVE completes step 1, which lets concatMap subscribe to step 2. NEGATIVE errors the
     * chain, so no limit is sent, and the empty observer in setMaxHeight ignores that error.
     */
    public static void onHeightWarningAction(ObservableEmitter emitter, MaterialDialog dialog, DialogAction action) {
        switch (action) {
            case POSITIVE:
                emitter.onComplete();
                break;
            case NEGATIVE:
                emitter.onError(null);
                break;
        }
    }
}

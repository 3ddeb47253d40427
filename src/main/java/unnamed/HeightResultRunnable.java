/*
 * Runs on the fragment's main handler after step 2 of HeightLimitFunction gets an answer from the
 * flight controller. It updates the hidden max height row and the stored value on success, and
 * toasts either way.
 */
package unnamed;

import android.widget.Toast;

import com.rainbow.drone.R;

public class HeightResultRunnable implements Runnable {
    public final HeightLimitFunction heightFunction;
    public final ErrorInfo error;
    public final int height;

    public HeightResultRunnable(HeightLimitFunction heightFunction, ErrorInfo error, int height) {
        this.heightFunction = heightFunction;
        this.error = error;
        this.height = height;
    }

    @Override
    public void run() {
        // The height is in meters: it is stored unchanged and shown in feet only in imperial mode,
        // truncated by the int cast.
        if (error == null) {
            Toast.makeText(heightFunction.fragment.getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
            if (UnitConverter.INSTANCE.isImperial()) {
                AircraftSettingFragment.getMaxHeightPref(heightFunction.fragment).setSummary("" + (int) UnitConverter.INSTANCE.metersToFeet(height));
                AircraftSettingFragment.getMaxHeightPref(heightFunction.fragment).setText("" + (int) UnitConverter.INSTANCE.metersToFeet(height));
            } else {
                AircraftSettingFragment.getMaxHeightPref(heightFunction.fragment).setSummary("" + height);
                AircraftSettingFragment.getMaxHeightPref(heightFunction.fragment).setText("" + height);
            }
            SettingsStore.putInt("ddbbbf2fcc1f0762a26d2366ef3a36c7811fb753e1a78661", height);
        } else {
            Toast.makeText(heightFunction.fragment.getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Runs on the fragment's main handler after a gimbal mode request finishes. On success it stores
 * the mode's ordinal, the same index bindPreferences later uses to select the gimbal row, and
 * shows a success toast; on failure it toasts the error description.
 */
package unnamed;

import android.widget.Toast;

import com.example.base.dataModel.RainbowGimbalMode;
import com.rainbow.drone.R;

public class GimbalModeResultRunnable implements Runnable {
    public final AircraftSettingFragment fragment;
    public final ErrorInfo error;
    public final RainbowGimbalMode mode;

    public GimbalModeResultRunnable(AircraftSettingFragment fragment, ErrorInfo error, RainbowGimbalMode mode) {
        this.fragment = fragment;
        this.error = error;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (error == null) {
            SettingsStore.putInt("34edcb6417c0ea8fb54d1fd679ce0873", mode.ordinal());
            Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.successful, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(fragment.getActivity().getApplicationContext(), error.getDescription(), Toast.LENGTH_LONG).show();
        }
    }
}

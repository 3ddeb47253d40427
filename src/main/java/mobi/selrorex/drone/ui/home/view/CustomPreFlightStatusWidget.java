/*
 * Hooks the base widget's pre-flight status callback and, after the base has handled it, runs an
 * extra step for the mini-basic model. A WARNING that reports a weak image transmission signal,
 * while magneticInterferenceLevel is LOW, makes it look up a replacement tip string chosen by GPS
 * quality.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.example.base.dataModel.RainbowPreFlightStatusType;
import com.example.base.dataModel.RainbowWiFiMagneticInterferenceLevel;
import com.example.sdk.ux.RainbowPreFlightStatusWidget;

import unnamed.DroneApp;

public class CustomPreFlightStatusWidget extends RainbowPreFlightStatusWidget {
    /**
     * Starts at LOW, so the lookup below runs unless something assigns a different level first.
     */
    public RainbowWiFiMagneticInterferenceLevel magneticInterferenceLevel = RainbowWiFiMagneticInterferenceLevel.LOW;

    public CustomPreFlightStatusWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onPreFlightStatusChanged(@Nullable String statusMsg, @Nullable RainbowPreFlightStatusType statusType, boolean isCheckFinished) {
        super.onPreFlightStatusChanged(statusMsg, statusType, isCheckFinished);
        if (DroneApp.isMiniBasic()) {
            if (statusType == RainbowPreFlightStatusType.WARNING) {
                if (magneticInterferenceLevel == RainbowWiFiMagneticInterferenceLevel.LOW) {
                    // Matches the warning by its exact text in either language, so any other
                    // wording of the message is left alone.
                    if (statusMsg.contains("Image Transmission Signal Weak")
                            || statusMsg.contains("图传信号微弱，请调整天线")) {
                        int checkGps = DroneApp.hasGoodGpsSignal() ? 1 : 0;
                        // Good GPS gives the key "fpv_tip_normal"; otherwise the key is
                        // "fpv_tip_non_gps_nonvision".
                        String key = "fpv_tip_" + (checkGps != 0 ? "normal" : "non_gps_nonvision");
                        Resources resources = getContext().getResources();
                        int identifier = resources.getIdentifier(key, "string", getContext().getPackageName());
                        // getIdentifier returns 0 when no string resource has that name, so
                        // statusMsg is reassigned only when the resource exists.
                        if (identifier > 0) {
                            statusMsg = getContext().getString(identifier);
                        }
                    }
                }
            }
        }
    }
}

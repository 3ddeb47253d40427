// Stand-in for the DJI Mobile SDK 4 class dji.sdk.battery.Battery: reports the charge named by a setting.
package dji.sdk.battery;

import dji.common.battery.BatteryState;
import dji.common.util.CallbackUtils;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

/** The charge in percent is the system property {@code rainbow.aircraft.battery} (default 100). */
public abstract class Battery extends BaseComponent {
    public Battery(BaseProduct product) {
        super(product, 0);
    }

    public void setStateCallback(BatteryState.Callback callback) {
        if (callback == null) return;
        int percent = Math.max(0, Math.min(100, Integer.getInteger("rainbow.aircraft.battery", 100)));
        BatteryState state = new BatteryState(percent, 13200 + 4200 * percent / 100);
        CallbackUtils.runOnMain(() -> callback.onUpdate(state));
    }
}

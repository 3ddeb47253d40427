// Stand-in for the DJI Mobile SDK 4 class dji.sdk.airlink.AirLink (uplink quality, a setting).
package dji.sdk.airlink;

import dji.common.airlink.SignalQualityCallback;
import dji.common.util.CallbackUtils;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;

/** The uplink quality in percent is the setting {@code rainbow.aircraft.uplink} (default 100). */
public class AirLink extends BaseComponent {
    public AirLink(BaseProduct product) {
        super(product, 0);
    }

    public void setUplinkSignalQualityCallback(SignalQualityCallback callback) {
        if (callback == null) return;
        int quality = Integer.getInteger("rainbow.aircraft.uplink", 100);
        CallbackUtils.runOnMain(() -> callback.onUpdate(quality));
    }
}

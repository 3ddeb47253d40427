// Stand-in for the DJI Mobile SDK 4 class dji.common.remotecontroller.BatteryState (the remote controller's battery).
package dji.common.remotecontroller;

public class BatteryState {
    private final int remainingChargeInmAh;
    private final int remainingChargeInPercent;
    private final boolean charging;

    public interface Callback {
        void onUpdate(BatteryState state);
    }

    public BatteryState(int remainingChargeInmAh, int remainingChargeInPercent) {
        this(remainingChargeInmAh, remainingChargeInPercent, false);
    }

    public BatteryState(int remainingChargeInmAh, int remainingChargeInPercent, boolean charging) {
        this.remainingChargeInmAh = remainingChargeInmAh;
        this.remainingChargeInPercent = remainingChargeInPercent;
        this.charging = charging;
    }

    public int getRemainingChargeInmAh() {
        return remainingChargeInmAh;
    }

    public int getRemainingChargeInPercent() {
        return remainingChargeInPercent;
    }

    public boolean isCharging() {
        return charging;
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.battery.BatteryState (charge in percent and voltage in mV).
package dji.common.battery;

public class BatteryState {
    private final int chargeRemainingInPercent;
    private final int voltage;

    public interface Callback {
        void onUpdate(BatteryState state);
    }

    public BatteryState(int chargeRemainingInPercent, int voltage) {
        this.chargeRemainingInPercent = chargeRemainingInPercent;
        this.voltage = voltage;
    }

    public int getChargeRemainingInPercent() {
        return chargeRemainingInPercent;
    }

    public int getVoltage() {
        return voltage;
    }
}

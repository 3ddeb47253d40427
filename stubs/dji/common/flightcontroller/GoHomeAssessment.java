// Stand-in for the DJI Mobile SDK 4 class dji.common.flightcontroller.GoHomeAssessment (smart return-to-home state).
package dji.common.flightcontroller;

public final class GoHomeAssessment {
    private final SmartRTHState smartRTHState;
    private final int smartRTHCountdown;

    public GoHomeAssessment(SmartRTHState smartRTHState, int smartRTHCountdown) {
        this.smartRTHState = smartRTHState;
        this.smartRTHCountdown = smartRTHCountdown;
    }

    public SmartRTHState getSmartRTHState() {
        return smartRTHState;
    }

    public int getSmartRTHCountdown() {
        return smartRTHCountdown;
    }
}

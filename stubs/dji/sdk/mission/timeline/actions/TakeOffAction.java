// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.TakeOffAction (take off, as a timeline step).
package dji.sdk.mission.timeline.actions;

import android.os.Handler;
import android.os.Looper;

/** Finishes once the aircraft has climbed (the stand-in flight controller takes one second). */
public class TakeOffAction extends MissionAction {
    private static final long CLIMB_MS = 1100;

    @Override
    public void run() {
        super.run();
        aircraft().getFlightController().startTakeoff(error -> {
            if (error != null) finishRun(error);
            else new Handler(Looper.getMainLooper()).postDelayed(() -> finishRun(null), CLIMB_MS);
        });
    }
}

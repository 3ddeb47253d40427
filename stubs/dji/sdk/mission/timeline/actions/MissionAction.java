// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.MissionAction (a timeline action on the stand-in aircraft).
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.sdk.base.BaseProduct;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.timeline.TimelineElement;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

public abstract class MissionAction extends TimelineElement {
    private boolean running;

    /** The connected aircraft, or null (stand-in plumbing for the actions). */
    protected static Aircraft aircraft() {
        BaseProduct p = DJISDKManager.getInstance().getProduct();
        return p instanceof Aircraft && p.isConnected() ? (Aircraft) p : null;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        running = true;
    }

    @Override
    public boolean isPausable() {
        return false;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public DJIError checkValidity() {
        return aircraft() == null ? DJIError.COMMON_DISCONNECTED : null;
    }

    @Override
    public void finishRun(DJIError error) {
        running = false;
        MissionControl.getInstance().onFinishWithError(this, error);
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.TimelineElement (one step of the mission timeline).
package dji.sdk.mission.timeline;

import dji.common.error.DJIError;

public abstract class TimelineElement {
    public abstract void run();

    public abstract boolean isPausable();

    public void pause() {
    }

    public void resume() {
    }

    public abstract void stop();

    public abstract DJIError checkValidity();

    public abstract void finishRun(DJIError error);
}

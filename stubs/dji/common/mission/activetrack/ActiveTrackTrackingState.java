// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.activetrack.ActiveTrackTrackingState (the tracked target or the sensed subjects).
package dji.common.mission.activetrack;

import android.graphics.RectF;

public class ActiveTrackTrackingState {
    private final RectF targetRect;
    private final int targetIndex;
    private final SubjectSensingState[] autoSensedSubjects;

    public ActiveTrackTrackingState(RectF targetRect, int targetIndex, SubjectSensingState[] autoSensedSubjects) {
        this.targetRect = targetRect;
        this.targetIndex = targetIndex;
        this.autoSensedSubjects = autoSensedSubjects;
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public SubjectSensingState[] getAutoSensedSubjects() {
        return autoSensedSubjects;
    }
}

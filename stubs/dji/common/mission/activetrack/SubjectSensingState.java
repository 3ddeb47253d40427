// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.activetrack.SubjectSensingState (one subject found by auto sensing).
package dji.common.mission.activetrack;

import android.graphics.RectF;

public class SubjectSensingState {
    private final RectF targetRect;
    private final int index;

    public SubjectSensingState(RectF targetRect, int index) {
        this.targetRect = targetRect;
        this.index = index;
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    public int getIndex() {
        return index;
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.activetrack.ActiveTrackMission (what to track and how).
package dji.common.mission.activetrack;

import android.graphics.RectF;

public class ActiveTrackMission {
    private RectF targetRect;
    private int targetIndex = -1;
    private ActiveTrackMode mode = ActiveTrackMode.TRACE;
    private QuickShotMode quickShotMode = QuickShotMode.UNKNOWN;
    private SpotlightMode spotlightMode = SpotlightMode.UNKNOWN;

    public ActiveTrackMission() {
    }

    public ActiveTrackMission(RectF targetRect, ActiveTrackMode mode) {
        this.targetRect = targetRect;
        this.mode = mode;
    }

    public RectF getTargetRect() {
        return targetRect;
    }

    public void setTargetRect(RectF targetRect) {
        this.targetRect = targetRect;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public ActiveTrackMode getMode() {
        return mode;
    }

    public void setMode(ActiveTrackMode mode) {
        this.mode = mode;
    }

    public QuickShotMode getQuickShotMode() {
        return quickShotMode;
    }

    public void setQuickShotMode(QuickShotMode quickShotMode) {
        this.quickShotMode = quickShotMode;
    }

    public SpotlightMode getSpotlightMode() {
        return spotlightMode;
    }

    public void setSpotlightMode(SpotlightMode spotlightMode) {
        this.spotlightMode = spotlightMode;
    }

    /** A mission needs a mode, and a non-empty target rectangle (or a sensed subject's index). */
    public boolean isValid() {
        if (mode == null || mode == ActiveTrackMode.UNKNOWN) return false;
        if (mode == ActiveTrackMode.QUICK_SHOT && (quickShotMode == null || quickShotMode == QuickShotMode.UNKNOWN)) return false;
        return targetIndex >= 0 || targetRect != null && targetRect.width() > 0 && targetRect.height() > 0;
    }
}

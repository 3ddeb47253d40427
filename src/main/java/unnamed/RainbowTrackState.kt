/*
 * Mutable holder for one tracking target: its index, optional rectangle, and active-track,
 * quick-shot and spotlight modes.
 */
package unnamed

import android.graphics.RectF
import com.example.base.dataModel.RainbowActiveTrackMode
import com.example.base.dataModel.RainbowQuickShotMode
import com.example.base.dataModel.RainbowSpotlightMode

class RainbowTrackState ()
{
    var index : Int = 0

    var trackRect: RectF? = null

    var activeTrackMode : RainbowActiveTrackMode = RainbowActiveTrackMode.TRACE

    var quickShotMode: RainbowQuickShotMode? = null

    /**
     * Callers outside this class can read this but not set it, and it starts null.
     */
    var spotlightMode: RainbowSpotlightMode? = null
        private set

    /**
     * Runs the primary constructor's defaults first, then overrides the rectangle and mode,
     * leaving index at 0.
     */
    constructor (rect: RectF? , mode : RainbowActiveTrackMode)
            : this ()
    {
        this.trackRect = rect;
        this.activeTrackMode = mode;
    }

}

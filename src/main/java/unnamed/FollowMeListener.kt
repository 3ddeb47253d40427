/*
 * Callback contract for follow-me updates: distance, angle, heading, go-home type, active flag and
 * a boolean state change.
 */
package unnamed

import com.example.base.dataModel.RainbowFollowMeHeading
import mobi.selrorex.drone.ui.home.BaseMode

interface FollowMeListener {

    fun onDistance(distance: Float)

    fun onHeadingChanged(heading: RainbowFollowMeHeading)

    fun onGoHomeTypeChanged(goHomeHeight: BaseMode.UpdateGoHomeType)

    fun onActiveChanged(isActive: Boolean)

    fun onStateChanged(state: Boolean)

    fun onAngle(angle: Float)
}

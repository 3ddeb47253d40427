/*
 * Callback contract for follow-me settings: altitude, heading, go-home type, RC enable, home-point
 * tracking and subject height.
 */
package unnamed

import com.example.base.dataModel.RainbowFollowMeHeading
import mobi.selrorex.drone.ui.home.BaseMode

interface FollowMeListener {

    fun onAltitudeChanged(altitude: Float)

    fun onHeadingChanged(heading: RainbowFollowMeHeading)

    fun setGoHomeType(type: BaseMode.UpdateGoHomeType)

    fun setRcEnabled(enabled: Boolean)

    fun updateTrackingPosition(enabled: Boolean)

    fun setDestHeight(destHeight: Float)
}

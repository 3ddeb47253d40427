/*
 * An immutable bundle of hotpoint orbit settings: centre, radius, altitude, speed, direction,
 * start point and heading.
 */
package unnamed

import com.example.base.dataModel.RainbowHotpointHeading
import com.example.base.dataModel.RainbowHotpointStartPoint

class HotPointConfig(
    val hotPoint: LatLng2,
    val radius: Double,
    val altitude: Double,
    val speed: Float,
    val clockwise: Boolean,
    val startPoint: RainbowHotpointStartPoint,
    val heading: RainbowHotpointHeading,
)

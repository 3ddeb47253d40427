/*
 * Mutable holder for a follow-me heading plus a latitude, longitude and altitude.
 */
package unnamed

import com.example.base.dataModel.RainbowFollowMeHeading

class FollowMeState(
    var heading: RainbowFollowMeHeading,
    var latitude: Double,
    var longitude: Double,
    var altitude: Float
)

/*
 * The remote controller's stick mapping: the style and the mapping of each of the four axes.
 */
package unnamed

import com.example.base.dataModel.RainbowAircraftMappingStyle

class RainbowAircraftMapping(
    val aircraftMappingStyle: RainbowAircraftMappingStyle,
    val leftVertical: RainbowStickMapping,
    val leftHorizontal: RainbowStickMapping,
    val rightVertical: RainbowStickMapping,
    val rightHorizontal: RainbowStickMapping
)

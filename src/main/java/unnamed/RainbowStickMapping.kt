/*
 * What one remote-controller stick axis drives, and whether it is reversed.
 */
package unnamed

import com.example.base.dataModel.RainbowAircraftStickMappingTarget

class RainbowStickMapping(val mappingTarget: RainbowAircraftStickMappingTarget, val reversed: Boolean)

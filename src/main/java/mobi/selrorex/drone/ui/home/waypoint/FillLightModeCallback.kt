/*
 * Finishes a fill light or gimbal mode switch on the manager once the fill light mode request
 * returns. On success, each event applies its own switch. On error, a fill light event is
 * reverted, while a gimbal event still applies the fill light switch. Events of neither kind are
 * ignored, and the fill light check wins if both hold.
 */
package mobi.selrorex.drone.ui.home.waypoint

import com.example.base.dataModel.RainbowFillLightMode

import unnamed.ErrorInfo
import unnamed.ModeSwitchEvent
import unnamed.ResultCallback4

class FillLightModeCallback(
    private val modeSwitchEvent: ModeSwitchEvent,
    private val manager: RemoteControlManager
) : ResultCallback4<RainbowFillLightMode> {
    override fun onError(error: ErrorInfo?) {
        if (modeSwitchEvent.isFillLightEvent()) {
            manager.revertFillLightSwitch()
        } else if (modeSwitchEvent.isGimbalEvent()) {
            manager.applyFillLightSwitch()
        }
    }

    override fun onSuccess(fillLightMode: RainbowFillLightMode) {
        if (modeSwitchEvent.isFillLightEvent()) {
            manager.applyFillLightSwitch()
        } else if (modeSwitchEvent.isGimbalEvent()) {
            manager.applyGimbalSwitch()
        }
    }
}

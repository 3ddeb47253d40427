/*
 * Shows a short toast with the gimbal mode string followed by the requested mode. This happens
 * only when onError is called with a null error; a non-null error shows nothing.
 */
package mobi.selrorex.drone.ui.home.waypoint

import android.widget.Toast

import com.example.base.dataModel.RainbowGimbalMode
import com.rainbow.drone.R

import unnamed.AppContext
import unnamed.ErrorInfo
import unnamed.ResultCallback3

class GimbalModeToast(private val mode: RainbowGimbalMode) : ResultCallback3 {
    override fun onResult(error: ErrorInfo?) {
        if (error == null) {
            Toast.makeText(
                AppContext.getContext(),
                AppContext.getContext().getString(R.string.switch_gimbal_mode) + mode.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/*
 * Shows a short toast when the request reports a non-null error, and shows nothing for a null
 * error. The toast text is the string resource followed by the mode's string form.
 */
package mobi.selrorex.drone.ui.home.waypoint

import android.widget.Toast

import com.example.base.dataModel.RainbowFillLightMode
import com.rainbow.drone.R

import unnamed.AppContext
import unnamed.ErrorInfo
import unnamed.ResultCallback3

class FillLightModeToast(private val mode: RainbowFillLightMode) : ResultCallback3 {
    override fun onResult(error: ErrorInfo?) {
        error?.let {
            Toast.makeText(
                AppContext.getContext(), AppContext.getContext()
                    .getString(R.string.switch_auxiliary_led_mode) + mode,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

/*
 * Reports a storage switch, treating a null error as success and otherwise showing the error's
 * description.
 */
package unnamed

import com.rainbow.drone.R

internal class SwitchResultCallback : ResultCallback3 {
    override fun onResult(error: ErrorInfo?) {
        if (error == null) {
            ToastHelper.showToastFromResourceWithDuration(R.string.switch_success, 1)
        } else {
            ToastHelper.showToastWithDuration(error.description, 1)
        }
    }
}

/*
 * Shows toasts from any thread using the application context. When the caller is not on the main
 * looper, the toast is posted there.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun makeToast(text: String, duration: Int) {
        Toast.makeText(AppContext.getContext(), text, duration).show()
    }

    fun showToastFromResource(resId: Int) {
        showToast(AppContext.getContext().getString(resId))
    }

    fun showToastFromResourceWithDuration(resId: Int, duration: Int) = showToastWithDuration(
        AppContext.getContext().getString(resId),
        duration
    )

    fun showToast(text: String) {
        showToastWithDuration(text, Toast.LENGTH_SHORT)
    }

    fun showToastWithDuration(text: String, duration: Int) {
        // A thread with no looper, or with a looper other than the main one, takes the post path,
        // so its toast appears later rather than at once.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(text, duration)
        } else {
            mainHandler.post { makeToast(text, duration) }
        }
    }
}

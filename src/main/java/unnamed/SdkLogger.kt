/*
 * Writes the DJI SDK's registration outcome to the log.
 */
package unnamed

import android.util.Log

object SdkLogger {
    private const val TAG = "DjiSdk"

    fun logError(message: String?) {
        Log.e(TAG, message ?: "")
    }

    fun logSdkReady() {
        Log.i(TAG, "SDK registered")
    }
}

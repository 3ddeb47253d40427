/*
 * Converts DJIError values into ErrorInfo and merges them into existing ones.
 */
package unnamed

import dji.common.error.DJIError

object DjiErrorConverter {
    fun toRainbowError(error: DJIError?): ErrorInfo? {
        return if (error == null) null else ErrorInfo("${error.errorCode}", error.description)
    }

    /**
     * Changes the given ErrorInfo in place: code "-1" with DJI code 3 becomes "-1; 3", and a null
     * error leaves it as it is.
     */
    fun appendDjiError(rainbowError: ErrorInfo, error: DJIError?): ErrorInfo {
        if (error == null) return rainbowError
        rainbowError.errorCode = "${rainbowError.errorCode}; ${error.errorCode}"
        rainbowError.description = "${rainbowError.description}; ${error.description}"
        return rainbowError
    }
}

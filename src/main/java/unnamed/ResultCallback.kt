package unnamed

/**
 * Callback receiving an error, a success flag and an integer value.
 */
interface ResultCallback {
    fun onResult(error: ErrorInfo?, success: Boolean, value: Int)
}

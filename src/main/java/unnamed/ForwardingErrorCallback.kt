/*
 * Passes errors on to a wrapped callback, dropping them when none is given.
 */
package unnamed

internal class ForwardingErrorCallback(private val callback: ResultCallback3?) : ResultCallback3 {
    override fun onResult(error: ErrorInfo?) {
        if (callback != null) {
            callback.onResult(error)
        }
    }
}

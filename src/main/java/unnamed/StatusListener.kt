/*
 * Listener receiving a boolean result, a completion signal, or an error message.
 */
package unnamed

interface StatusListener {
    fun onResult(result: Boolean)

    fun onComplete()
    fun onError(msg: String)
}

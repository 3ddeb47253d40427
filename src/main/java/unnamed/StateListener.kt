/*
 * Receives on/off changes, with source and extra flags, and enablement changes.
 */
package unnamed

interface StateListener {
    fun onStateChanged(on: Boolean, isFromRemote: Boolean, withExtra: Boolean)

    fun onEnabledChanged(enabled: Boolean)
}

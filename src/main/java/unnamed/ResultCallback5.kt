/*
 * Declares a single-method callback that delivers a ModeSwitchEvent.
 */
package unnamed

interface ResultCallback5 {
    fun onResult(event: ModeSwitchEvent)
}

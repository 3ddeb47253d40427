/*
 * Single-method callback that is handed a GimbalStateInfo.
 */
package unnamed

interface ResultListener {
    fun onResult(state: GimbalStateInfo)
}

/*
 * Receives boolean connection values from the flight-controller bridge and posts each one to the
 * activity's main-looper handler, which then sets connected and refreshes the status views.
 */
package mobi.selrorex.drone.ui.connect

import unnamed.ValueReceiver

class ConnectStateListener(private val activity: ConnectActivity) : ValueReceiver<Boolean> {
    override fun accept(connected: Boolean) {
        onConnectedChanged(connected)
    }

    private fun onConnectedChanged(connected: Boolean) {
        activity.handler.post { updateConnectedState(activity, connected) }
    }

    private companion object {
        private fun updateConnectedState(activity: ConnectActivity, connected: Boolean) {
            activity.connected = connected
            activity.updateConnectUi()
        }
    }
}

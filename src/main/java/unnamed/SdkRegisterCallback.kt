/*
 * What DjiSdkHolder reports from the DJI SDK: registration, product connection and disconnection
 * (with the connected model), and the state changes in between.
 */
package unnamed

import com.example.base.dataModel.RainbowModel

interface SdkRegisterCallback {
    fun onConnected(model: RainbowModel?)
    fun onConnectError(error: ErrorInfo?)
    fun onRegisterProgress(progress: Int)
    fun onRegisterResult(error: ErrorInfo?)
    fun onRegisterPending()
    fun onDatabaseDownloadProgress(current: Long, total: Long)
    fun onStateUpdated()
    fun onProductDisconnect()
}

/*
 * Runs after the SDK is registered: reports the registered SDK's version to the callback, or an
 * error while the SDK is not registered.
 */
package unnamed

import dji.sdk.sdkmanager.DJISDKManager

object RegisterFollowUp {
    fun request(callback: ResultCallback4<String?>) {
        val manager = DJISDKManager.getInstance()
        if (manager.hasSDKRegistered()) {
            callback.onSuccess(manager.sdkVersion)
        } else {
            callback.onError(ErrorInfo("-1", "SDK not registered"))
        }
    }
}

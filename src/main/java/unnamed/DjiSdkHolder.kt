/*
 * Holds the app's DJI SDK session: registers the app with DJISDKManager once, turns the manager's
 * callbacks into SdkRegisterCallback calls (the product's model as a RainbowModel, errors as
 * ErrorInfo) and starts the connection to the product, also when a USB accessory is attached.
 */
package unnamed

import android.app.Activity
import android.content.Context
import dji.common.error.DJIError
import dji.sdk.base.BaseComponent
import dji.sdk.base.BaseProduct
import dji.sdk.sdkmanager.DJISDKInitEvent
import dji.sdk.sdkmanager.DJISDKManager

object DjiSdkHolder {
    private var callback: SdkRegisterCallback? = null

    fun register(context: Context, callback: SdkRegisterCallback) {
        this.callback = callback
        DJISDKManager.getInstance().registerApp(context, ManagerCallback())
    }

    fun startConnection() {
        DJISDKManager.getInstance().startConnectionToProduct()
    }

    /** A USB accessory was attached: connect if registered, else tell the SDK about the accessory. */
    fun conn(activity: Activity) {
        if (DJISDKManager.getInstance().hasSDKRegistered()) {
            startConnection()
        } else {
            activity.sendBroadcast(android.content.Intent(DJISDKManager.USB_ACCESSORY_ATTACHED))
        }
    }

    private class ManagerCallback : DJISDKManager.SDKManagerCallback {
        override fun onRegister(error: DJIError?) {
            callback?.onRegisterResult(DjiErrorConverter.toRainbowError(error))
        }

        override fun onProductDisconnect() {
            callback?.onProductDisconnect()
        }

        override fun onProductConnect(product: BaseProduct?) {
            if (product == null) {
                callback?.onConnectError(ErrorInfo("-1", "No product"))
                return
            }
            callback?.onConnected(product.model?.let { ModelMapper.getRainbowEnum(it) })
        }

        override fun onProductChanged(product: BaseProduct?) {
            callback?.onStateUpdated()
        }

        override fun onComponentChange(key: BaseProduct.ComponentKey?, oldComponent: BaseComponent?, newComponent: BaseComponent?) {
            callback?.onStateUpdated()
        }

        override fun onInitProcess(event: DJISDKInitEvent?, totalProcess: Int) {
            callback?.onRegisterProgress(totalProcess)
        }

        override fun onDatabaseDownloadProgress(current: Long, total: Long) {
            callback?.onDatabaseDownloadProgress(current, total)
        }
    }
}

/*
 * Queries the precise fly-zone database version through the SDK manager from FeatureFlags. It
 * adapts the SDK's completion callback to ResultCallback4, with errors mapped by DjiErrorMapper.
 */
package unnamed

import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.flightcontroller.FlyZoneManager

object FlyZoneHelper {

    fun getFlyZoneManager(): FlyZoneManager? {
        val sdkManager = FeatureFlags.getSdkManager() ?: return null
        return sdkManager.getFlyZoneManager()
    }

    fun fetchPreciseDatabaseVersion(callbackWith: ResultCallback4<String>) {
        // Without a manager the callback receives an error.
        val manager = getFlyZoneManager() ?: run {
            DatabaseVersionCallback(callbackWith).onFailure(DJIError.COMMON_UNKNOWN)
            return
        }
        manager.getPreciseDatabaseVersion(DatabaseVersionCallback(callbackWith))
    }

    class DatabaseVersionCallback(private val callbackWith: ResultCallback4<String>?) :
        CommonCallbacks.CompletionCallbackWith<String> {

        override fun onSuccess(s: String) {
            callbackWith?.onSuccess(s)
        }

        override fun onFailure(djiError: DJIError) {
            callbackWith?.onError(DjiErrorConverter.toRainbowError(djiError))
        }
    }
}

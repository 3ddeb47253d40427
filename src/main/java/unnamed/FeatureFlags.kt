/*
 * Access to the DJI SDK manager once the SDK is registered; null before that.
 */
package unnamed

import dji.sdk.sdkmanager.DJISDKManager

object FeatureFlags {
    fun getSdkManager(): DJISDKManager? = DJISDKManager.getInstance().takeIf { it.hasSDKRegistered() }
}

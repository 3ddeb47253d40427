/*
 * Starts a subscription purchase: logs the start source with both analytics helpers, then passes
 * the activity, VIP tier and callback to the manager from BillingManager.getInstance().
 */
package mobi.selrorex.drone.billing

import android.app.Activity
import mobi.selrorex.drone.ui.home.VipBuyDialog
import unnamed.Analytics
import unnamed.Analytics2
import unnamed.ResultCallback2

class BillingLauncher {
    companion object {

        fun launchSubscription(startSource: String, vip: VipBuyDialog.VipType, activity: Activity, callback: ResultCallback2){
            Analytics2.trackStart(startSource)

            val subParams = HashMap<String, Any>()
            subParams["Subscription source"] = startSource
            Analytics.logEvent("Subscription app", subParams)

            // The response code this call returns is discarded here.
            BillingManager.getInstance().launchBillingFlow(activity,vip, callback)
        }
    }
}

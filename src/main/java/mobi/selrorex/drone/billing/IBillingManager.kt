/*
 * What BillingManager hands out: the store connection, the purchase query, the purchase flow for
 * one VIP type, readiness, the price label of a VIP type, and closing the connection.
 */
package mobi.selrorex.drone.billing

import android.app.Activity
import mobi.selrorex.drone.ui.home.VipBuyDialog
import unnamed.ResultCallback2
import unnamed.StatusListener

interface IBillingManager {
    fun startConnection(billingQueryCallback: StatusListener)

    fun queryPurchases()

    fun launchBillingFlow(activity: Activity, vip: VipBuyDialog.VipType, billingPurchaseCallback: ResultCallback2): Int

    fun isBillingReady(): Boolean

    fun getPurchasePrice(vip: VipBuyDialog.VipType): String

    fun destroy()
}

/*
 * Supplies one shared IBillingManager, built reflectively with the application context from
 * whatever class is registered as "billing_manager". BillingManager's own overrides do nothing: no
 * connection or query happens, it never reports ready, and a billing flow returns -100.
 */
package mobi.selrorex.drone.billing

import android.app.Activity
import android.content.Context

import mobi.selrorex.drone.ui.home.VipBuyDialog

import unnamed.AppContext
import unnamed.ConfigProvider
import unnamed.ResultCallback2
import unnamed.StatusListener

class BillingManager(private val context: Context) : IBillingManager {

    companion object {

        /**
         * Resolved when the companion initializes, so the registration must exist before
         * BillingManager is first used, and a missing class or one without a Context constructor
         * fails that initialization.
         */
        private val instance = InstanceHolder.getInstance()

        fun getInstance() = instance

    }


    private object InstanceHolder {
        // Instantiates the implementation registered under "billing_manager" with the application context.
        private val instance: IBillingManager = ConfigProvider.getClassByKey("billing_manager")
            .getDeclaredConstructor(Context::class.java)
            .newInstance(AppContext.getContext()) as IBillingManager

        fun getInstance() = instance
    }

    override fun startConnection(billingQueryCallback: StatusListener) {

    }

    override fun queryPurchases() {
    }

    override fun launchBillingFlow(
        activity: Activity,
        vip: VipBuyDialog.VipType,
        billingPurchaseCallback: ResultCallback2
    ) = -100

    override fun isBillingReady(): Boolean = false

    override fun getPurchasePrice(vip: VipBuyDialog.VipType): String = ""

    override fun destroy() {

    }
}

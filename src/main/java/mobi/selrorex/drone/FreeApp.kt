/*
 * After the base components, registers FreeBillingManager as the "billing_manager" class that
 * BillingManager instantiates for its shared instance.
 */
package mobi.selrorex.drone

import mobi.selrorex.drone.billing.FreeBillingManager

import unnamed.AppContext
import unnamed.ConfigProvider

class FreeApp :AppContext() {

    override fun registerComponents() {
        super.registerComponents()
        ConfigProvider.register("billing_manager",FreeBillingManager::class.java)
    }

}

/*
 * Finds the connected product's air link, if any, and passes its uplink signal quality values to
 * an optional receiver.
 */
package unnamed

import dji.sdk.airlink.AirLink

object AirLinkHelper {
    fun getAirLink(): AirLink? {
        return ProductManager.getProduct()?.airLink
    }

    fun registerUplinkCallback(callback: ValueReceiver<Int>?) {
        getAirLink()?.setUplinkSignalQualityCallback {
            callback?.accept(it)
        }
    }
}

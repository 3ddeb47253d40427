/*
 * The product the DJI SDK manager has connected, and its model as the app's RainbowModel.
 */
package unnamed

import com.example.base.dataModel.RainbowModel
import dji.sdk.base.BaseProduct
import dji.sdk.sdkmanager.DJISDKManager

object ProductManager {
    fun getProduct(): BaseProduct? = DJISDKManager.getInstance().product

    fun isConnected(): Boolean = getProduct()?.isConnected == true

    /** The connected product's model; UNKNOWN_AIRCRAFT when none is connected. */
    fun getCurrentModel(): RainbowModel {
        val product = getProduct()
        if (product == null || !product.isConnected) return RainbowModel.UNKNOWN_AIRCRAFT
        return ModelMapper.getRainbowEnum(product.model)
    }

    /** The model's display name, the key of the aircraft spec and limit tables. */
    fun getModelName(model: RainbowModel): String = model.toString()

    fun getProductName(): String? = if (isConnected()) getModelName(getCurrentModel()) else null

    fun isInvalid(): Boolean = getCurrentModel() == RainbowModel.UNKNOWN_AIRCRAFT

    fun isOffline(): Boolean = !isConnected()
}

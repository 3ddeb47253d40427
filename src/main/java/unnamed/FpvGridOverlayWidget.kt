/*
 * Extends the video overlay widget so callers can set and read the grid overlay type and post the
 * overlay's size on the event bus. The setter converts the app's grid type to the SDK type before
 * storing it. The size event is posted only while the grid overlay is enabled.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import com.example.base.dataModel.RainbowGridOverlayType
import dji.common.bus.UXSDKEventBus
import dji.keysdk.DJIKey
import dji.ux.internal.Events
import dji.ux.widget.FPVOverlayWidget
import dji.ux.widget.FPVWidget

open class FpvGridOverlayWidget
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FPVOverlayWidget(context, attrs, defStyleAttr) {
    fun getCurrentGridOverlayTypeString(): String? {
        return currentGridOverlayType.toString()
    }

    open fun postDimensionsEvent() {
        if (isGridOverlayEnabled) {
            try {
                // The video source is a private field of the parent class, so it is read by
                // reflection. A missing field, a wrong type or a failed post is printed and
                // otherwise ignored.
                val field = FPVOverlayWidget::class.java.getDeclaredField("overlayVideoSource")
                field.isAccessible = true
                val videoSource = field.get(this) as FPVWidget.VideoSource
                UXSDKEventBus.getInstance()
                    .post(
                        Events.FPVDimensionsEvent(
                            width,
                            height,
                            videoSource
                        )
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setCurrentGridOverlayType(type: RainbowGridOverlayType) {
        currentGridOverlayType = ModelMapper.getSdkEnum(type)
    }

    override fun updateWidget(djiKey: DJIKey?) {
        super.updateWidget(djiKey)
    }
}

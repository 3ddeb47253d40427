/*
 * Wraps the video feed widget and hides its camera name label at construction. It hands bitmap
 * snapshots to callbacks right away and exposes the decoded video width and height. Camera mode
 * key updates and surface size changes both trigger the overridable onCameraModeChanged hook.
 * saveVideoSource stores the current source, and setVideoSource reapplies it once, clears it and
 * then calls its callback.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.AttributeSet
import dji.keysdk.DJIKey
import dji.ux.widget.FPVWidget

open class FpvVideoWidget
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FPVWidget(context, attrs, defStyleAttr) {
    init {
        setSourceCameraNameVisibility(false)
    }

    private var videoSource: FPVWidget.VideoSource? = null

    fun setSurfaceViewZOrderOnTop(onTop: Boolean) {}

    fun setSurfaceViewZOrderMediaOverlay(isMediaOverlay: Boolean) {}

    fun captureBitmap(callback: ResultCallback4<Bitmap?>?) {
        callback?.onSuccess(super.getBitmap())
    }

    fun captureBitmapWithSize(
        hbsize: Int,
        vbsize: Int,
        callback: ResultCallback4<Bitmap?>?
    ) {
        callback?.onSuccess(super.getBitmap(hbsize, vbsize))
    }

    fun getVideoWidth(): Int? {
        // Both size getters return null when there is no codec manager.
        return codecManager?.videoWidth
    }

    fun getVideoHeight(): Int? {
        return codecManager?.videoHeight
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureSizeChanged(surfaceTexture!!, width, height)
        onCameraModeChanged()
    }

    override fun updateWidget(djiKey: DJIKey?) {
        // Only the mode key is intercepted, and it skips the parent's handling. Every other key,
        // including null, goes to the parent.
        if (djiKey != null && TextUtils.equals(djiKey.toString(), "Camera/0/Mode")) {
            onCameraModeChanged()
        } else {
            super.updateWidget(djiKey)
        }
    }

    open fun onCameraModeChanged() {}

    protected open fun onAircraftStateChanged(event: VideoEvent?) {}

    fun saveVideoSource() {
        videoSource = getVideoSource()
    }

    fun setVideoSource(callback: Callback2<Unit>) {
        videoSource?.let {
            setVideoSource(it)
            videoSource = null
        }
        callback()
    }
}

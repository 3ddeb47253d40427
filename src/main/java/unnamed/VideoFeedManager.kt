/*
 * Connects the primary video feed to a decoder and a caller's byte listener, keeping the codec
 * manager and feed listener as singleton state. The expected order is initCodec with a surface,
 * setReceiver to wrap the listener, then addListener to attach it. The wrapper only forwards
 * bytes, and decoding happens only through sendToDecoder. release drops the codec, detaches the
 * listener and clears the state manager callback.
 */
package unnamed

import android.content.Context
import android.graphics.SurfaceTexture
import dji.sdk.camera.VideoFeeder
import dji.sdk.codec.DJICodecManager
import java.util.LinkedList

object VideoFeedManager {
    private var codecManager: DJICodecManager? = null
    private var videoListener: VideoFeeder.VideoDataListener? = null

    /**
     * Creates the codec only once; later calls with another surface or size have no effect until
     * release clears it.
     */
    fun initCodec(context: Context, surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        if (codecManager == null) {
            codecManager = DJICodecManager(context, surfaceTexture, width, height)
        }
    }

    /**
     * Replaces the wrapper without attaching it. A wrapper already added to the feed stays
     * attached.
     */
    fun setReceiver(listener: ByteDataListener?) {
        videoListener = VideoFeeder.VideoDataListener { bytes, size ->
            listener?.onReceive(bytes, size)
        }
    }

    /**
     * Does nothing when no receiver is set or when the feeder or primary feed is unavailable.
     */
    fun addListener() {
        val feedListener = videoListener ?: return
        val primaryFeed = getFeeder()?.getPrimaryVideoFeed() ?: return

        primaryFeed.addVideoDataListener(feedListener)
    }

    fun sendToDecoder(videoBuffer: ByteArray, size: Int) {
        codecManager?.sendDataToDecoder(videoBuffer, size)
    }

    // Retrieve the video feeder
    private fun getFeeder() = VideoFeeder.getInstance()

    fun getStateManager() = StateManager.getInstance()

    fun release() {
        codecManager?.cleanSurface()
        codecManager?.destroyCodec()
        codecManager = null

        videoListener?.let {
            getFeeder()?.primaryVideoFeed?.removeVideoDataListener(it)
            videoListener = null
        }
        getStateManager().setCallback(null)
    }

    fun removeTranscodedListener() {
        videoListener?.let {
            getFeeder()?.provideTranscodedVideoFeed()?.removeVideoDataListener(it)
        }
    }

    fun removeAllListeners() {
        val feedListeners = VideoFeeder.getInstance().primaryVideoFeed.listeners

        // Copies the listeners first, so removing them does not change the collection being
        // iterated.
        val listeners = LinkedList<VideoFeeder.VideoDataListener>()
        for (listener in feedListeners) {
            listeners.add(listener)
        }

        for (listener in listeners) {
            VideoFeeder.getInstance().primaryVideoFeed.removeVideoDataListener(listener)
        }
    }

    fun clearStateHandler() {
        getStateManager()?.setStateHandler(null)
    }

    fun destroy() {
        getStateManager()?.destroy()
    }


    fun isCodecNull(): Boolean {
        return codecManager == null
    }
}

/*
 * Callback for video buffers with size, cache size, keyframe flag and frame dimensions.
 */
package unnamed

interface VideoDataListener {

    fun onData(videoBuffer: ByteArray?, size: Int, cacheSize: Int, isKeyframe: Boolean, width: Int, height: Int)
}

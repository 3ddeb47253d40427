/*
 * Callback handed a nullable byte array together with a separate size.
 */
package unnamed

interface ByteDataListener {
    fun onReceive(bytes: ByteArray?, size: Int)
}

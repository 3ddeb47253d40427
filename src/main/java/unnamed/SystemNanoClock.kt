/*
 * Supplies monotonic readings from the JVM timer, for measuring intervals, not dates.
 */
package unnamed

/**
 * A [TimeSource] based on [System.nanoTime].
 */
object SystemNanoClock : TimeSource() {
    override fun nanoTime(): Long = System.nanoTime()
}

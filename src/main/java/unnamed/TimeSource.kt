/*
 * The clock the scheduler reads, in nanoseconds (kotlinx.coroutines.scheduling keeps its own
 * internal); SystemNanoClock is the one in use.
 */
package unnamed

abstract class TimeSource {
    abstract fun nanoTime(): Long
}

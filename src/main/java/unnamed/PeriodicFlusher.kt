/*
 * flushTask runs flush, then reposts itself on handler 10000 ms later, and a null handler ends the
 * cycle.
 */
package unnamed

import android.os.Handler
import java.util.concurrent.ConcurrentLinkedQueue

object PeriodicFlusher {
    var handler: Handler? = null

    val queue = ConcurrentLinkedQueue<Any>()

    val flushTask: Runnable = object : Runnable {
        override fun run() {
            flush()
            handler?.postDelayed(this, 10000)
        }
    }

    fun release() {

    }

    @Synchronized
    fun flush() {

    }
}

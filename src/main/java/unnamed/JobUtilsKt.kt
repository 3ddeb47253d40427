/*
 * Context extensions: cancelJob calls h on the a90.a element, and ensureJobActive throws b()
 * unless a() is true.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

fun CoroutineContext.cancelJob(e: CancellationException? = null) {
    this[Job]?.cancel(e)
}

@OptIn(InternalCoroutinesApi::class)
fun Job.checkJobActive() {
    if (!isActive) {
        throw getCancellationException()
    }
}

fun CoroutineContext.ensureJobActive() {
    this[Job]?.checkJobActive()
}

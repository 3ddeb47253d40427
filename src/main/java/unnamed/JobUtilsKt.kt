/*
 * Context extensions: cancelJob calls h on the a90.a element, and ensureJobActive throws b()
 * unless a() is true.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

fun CoroutineContext.cancelJob(e: CancellationException? = null) {
    this[a90.a]?.h(e)
}

fun a90.checkJobActive() {
    if (!a()) {
        throw b()
    }
}

fun CoroutineContext.ensureJobActive() {
    this[a90.a]?.checkJobActive()
}

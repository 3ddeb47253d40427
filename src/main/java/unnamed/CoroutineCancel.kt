package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

/**
 * Extension functions that pass cancellation and active-state checks on to cancelContext,
 * cancelJob and ensureJobActive.
 */
fun CoroutineContext.cancelCoroutine(cause: CancellationException? = null) {
    cancelJob(cause)
}

fun CoroutineContext.cancel() {
    cancelJob()
}

fun CoroutineContext.ensureActive() {
    ensureJobActive()
}

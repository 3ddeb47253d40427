/*
 * The Delay that LimitedDispatcher uses when its dispatcher has none: one daemon thread resumes
 * each continuation when its time is up (kotlinx.coroutines keeps its DefaultDelay internal).
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal object DefaultDelay : Delay {
    private val timer = Executors.newSingleThreadScheduledExecutor { block ->
        Thread(block, "DefaultDelay").apply { isDaemon = true }
    }

    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val future = timer.schedule({ continuation.resumeWith(Result.success(Unit)) }, timeMillis, TimeUnit.MILLISECONDS)
        continuation.invokeOnCancellation { future.cancel(false) }
    }
}

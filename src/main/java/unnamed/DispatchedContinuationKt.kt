/*
 * Declares two marker symbols and a resume helper. For a tm, the result is first turned into a
 * state by we.c. If a_7 reports that dispatch is needed, the state is stored in a_9, a is set to 1
 * and the continuation is dispatched. Otherwise the thread's event loop either queues it, when the
 * loop's t() is true, or runs it in place with the thread context swapped in and restored. Any
 * other continuation is resumed directly.
 */
package unnamed

import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.internal.ThreadContextKt

internal val UNDEFINED = yy1("UNDEFINED")
@JvmField
internal val REUSABLE_CLAIMED = yy1("REUSABLE_CLAIMED")

/**
 * Resumes this continuation with [result].
 *
 * A [tm] continuation is dispatched when its dispatcher needs it; otherwise it runs on the
 * current event loop, and it is resumed with the cancellation cause instead if its job is no longer active.
 */
public fun <T> ji<T>.resumeCancellable(
    result: Result<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null,
) {
    when (this) {
        is tm<T> -> {
            val state = we.c(result, onCancellation)
            if (a_7.isDispatchNeeded(context)) {
                a_9 = state
                a = 1
                a_7.dispatch(context, this)
            } else {
                val eventLoop = r02.a()
                if (eventLoop.t()) {
                    // Already inside an unconfined loop: queue the task
                    a_9 = state
                    a = 1
                    eventLoop.p(this)
                } else {
                    // Paired with eventLoop.d(true) in the finally block, so the pair is balanced
                    // even when resuming throws.
                    eventLoop.r(true)
                    try {
                        val job = context[a90]
                        // When the context holds a job and job.a() is false, the continuation gets
                        // the failure from job.b() instead of result, and the normal resume below
                        // is skipped.
                        val cancelled = if (job != null && !job.a()) {
                            val cause = job.b()
                            a(state, cause)
                            resumeWith(Result.failure(cause))
                            true
                        } else {
                            false
                        }
                        if (!cancelled) {
                            val continuation = a_8
                            val countOrElement = b
                            val context = continuation.context
                            val oldValue = ThreadContextKt.c(context, countOrElement)
                            // oldValue is compared by identity with ThreadContextKt.a; on a match
                            // no undispatched completion is looked up and undispatched stays null.
                            val undispatched = if (oldValue !== ThreadContextKt.a) {
                                CoroutineContextKt.g(continuation, context, oldValue)
                            } else {
                                null
                            }
                            try {
                                a_8.resumeWith(result)
                            } finally {
                                // The context is restored unless g returned a completion whose
                                // s0() is false.
                                if (undispatched == null || undispatched.s0()) {
                                    ThreadContextKt.a(context, oldValue)
                                }
                            }
                        }
                        // Run the tasks queued while resuming
                        while (eventLoop.v()) {
                        }
                    } catch (e: Throwable) {
                        // Anything thrown while resuming or draining queued tasks goes to f with a
                        // null second argument instead of propagating.
                        f(e, null)
                    } finally {
                        eventLoop.d(true)
                    }
                }
            }
        }
        else -> resumeWith(result)
    }
}

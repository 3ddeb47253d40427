/*
 * Runs a two-argument suspending block directly on the calling thread instead of through a
 * dispatcher. startCoroutine resumes a completion with the block's value or its exception.
 * runCoroutineUnchecked instead offers the value as the sender's final state and returns that
 * state, rethrows its cause, or reports suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

@Suppress("UNCHECKED_CAST")
@JvmName("startCoroutineUnchecked")
internal fun <R, T> TwoArgFunction<R, Continuation<T>, Any?>.startCoroutine(receiver: R, completion: Continuation<T>) {
    // Every result below goes to this probed wrapper, not the raw completion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // The completion's thread context is installed only for the synchronous part of the call,
        // and the finally block restores it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the completion on its own later, so returning here avoids resuming
    // it twice.
    if (value === COROUTINE_SUSPENDED) return
    actualCompletion.resumeWith(Result.success(value as T))
}

internal fun <T, R> ResultSender<T>.runCoroutineUnchecked(
    receiver: R,
    block: TwoArgFunction<R, Continuation<T>, Any?>
): Any? {
    val result = try {
        block.invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // A thrown exception arrives here as CompletedExceptionally and is rethrown as its cause two
    // lines below.
    val state = makeCompletingOnce(result)
    // Still waiting for children: the caller stays suspended
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return unboxState(state)
}

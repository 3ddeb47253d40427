/*
 * A ResultSender that resumes its continuation in place, marking its context with
 * UndispatchedMarker and keeping per-thread saved context state. The first afterResume hands the
 * state captured in init back to a and then clears it. afterResume then resumes the wrapped
 * continuation with the recovered result. Afterwards it calls a with the continuation's context
 * when no completion was found, or when that completion still held stored state, which it clears.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.internal.a
import kotlinx.coroutines.internal.c
import kotlinx.coroutines.updateUndispatchedCompletion

class UndispatchedContinuation<T>(
    context: CoroutineContext,
    uCont: Continuation<T>
) : ResultSender<T>(
    if (context[UndispatchedMarker] == null) context + UndispatchedMarker else context,
    uCont
) {

    /**
     * ThreadLocal, so state saved on one thread is seen only by an afterResume on that same
     * thread.
     */
    private val threadContext = ThreadLocal<Pair<CoroutineContext, Any?>>()

    init {
        // Without a dispatcher, capture the thread context state so it can be restored on resume
        if (uCont.context[ContinuationInterceptor] !is CoroutineDispatcher) {
            val state = c(context, null)
            a(context, state)
            setContextState(context, state)
        }
    }

    fun setContextState(context: CoroutineContext, value: Any?) {
        threadContext.set(context to value)
    }

    /**
     * Returns true only when state was stored, and clears it. afterResume uses this to decide
     * whether to call a.
     */
    fun clearContextIfSet(): Boolean {
        if (threadContext.get() == null) {
            return false
        }
        threadContext.set(null)
        return true
    }

    override fun afterResume(state: Any?) {
        threadContext.get()?.let { (savedContext, savedState) ->
            a(savedContext, savedState)
            threadContext.set(null)
        }
        val result = recoverResult(state, continuation)
        val continuationContext = continuation.context
        val oldState = c(continuationContext, null)
        // Resume within the continuation's thread context, restoring it afterwards
        val completion = if (oldState !== a) {
            continuation.updateUndispatchedCompletion(continuationContext, oldState)
        } else {
            null
        }
        try {
            continuation.resumeWith(result)
        } finally {
            if (completion == null || completion.clearContextIfSet()) {
                a(continuationContext, oldState)
            }
        }
    }
}

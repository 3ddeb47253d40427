/*
 * Routes a completed DispatchedTask2 to its continuation. dispatch picks a direct resume, the
 * continuation's dispatcher or the current thread's unconfined event loop. resumeWithMode turns
 * the task's state into a Result and, when undispatched, installs the coroutine's thread context
 * around the resume. resumeInEventLoop runs a task there and then drains the tasks queued in the
 * meantime; the suppression lets the file reach kotlinx.coroutines internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.updateUndispatchedCompletion

private const val MODE_CANCELLABLE = 1
private const val MODE_CANCELLABLE_REUSABLE = 2
private const val MODE_UNDISPATCHED = 4

internal fun <T> dispatch(task: DispatchedTask2<T>, mode: Int) {
  val delegate = task.delegate
  val undispatched = mode == MODE_UNDISPATCHED
  // dispatch directly using this instance's Runnable implementation
  val dispatcher = if (undispatched || delegate !is DispatchedContinuation<*> || // go unconfined
    mode.isCancellableMode != task.resumeMode.isCancellableMode) {
    resumeWithMode(task, delegate, undispatched)
    return
  } else delegate.dispatcher
  val context = delegate.context
  if (dispatcher.isDispatchNeeded(context))
    dispatcher.dispatch(context, task)
  else
    resumeInEventLoop(task)
}

internal val Int.isCancellableMode get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE
internal val Int.isReusableMode get() = this == MODE_CANCELLABLE_REUSABLE

internal fun <T> resumeWithMode(task: DispatchedTask2<T>, continuation: Continuation<T>, undispatched: Boolean) {
  // The state is taken once, and both results are read from that same value.
  val state = task.takeState()
  val exception = task.getExceptionalResult(state)
  // An exceptional result takes precedence over the successful one.
  val result = if (exception != null) Result.failure(exception) else Result.success(task.getSuccessfulResult(state))
  if (undispatched) {
    val delegate = continuation as DispatchedContinuation<T>
    val context = delegate.continuation.context
    // The old thread context is saved so that the finally block can put it back even if resumeWith
    // throws.
    val oldValue = updateThreadContext(context, delegate.countOrElement)
    val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
      delegate.continuation.updateUndispatchedCompletion(context, oldValue)
    } else null
    try {
      delegate.continuation.resumeWith(result)
    } finally {
      if (undispatchedCompletion == null || undispatchedCompletion.clearContextIfSet()) {
        restoreThreadContext(context, oldValue)
      }
    }
  } else {
    continuation.resumeWith(result)
  }
}

// Resumes the task on the current thread's event loop, or queues it there when the
// unconfined loop is already active.
internal fun <T> resumeInEventLoop(task: DispatchedTask2<T>) {
  val eventLoop = ThreadLocalEventLoop.eventLoop
  // Queueing instead of resuming keeps nested unconfined resumes from deepening the stack; the
  // outer loop runs them.
  if (eventLoop.isUnconfinedBusy) { // When unconfined event loop is active -- dispatch
    eventLoop.queueUnconfined(task)
  } else {
    // The raised use count marks the loop busy, so resumes made during this one are queued;
    // finally lowers it again even after a failure.
    eventLoop.incrementUseCount(unconfined = true)
    try {
      resumeWithMode(task, task.delegate, undispatched = true)
      while (true) {
        if (!eventLoop.processUnconfinedEvent()) break // leave unconfined loop when empty
      }
    } catch (e: Throwable) {
      // Report the failure through the task's fatal exception handler.
      task.handleFatalException(e, null)
    } finally {
      eventLoop.decrementUseCount(unconfined = true)
    }
  }
}

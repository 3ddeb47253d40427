/*
 * Hands an exception that no CoroutineExceptionHandler took to the current thread's uncaught
 * exception handler (kotlinx.coroutines keeps its own version internal).
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal fun handleUncaughtCoroutineException(context: CoroutineContext, exception: Throwable) {
    val thread = Thread.currentThread()
    thread.uncaughtExceptionHandler.uncaughtException(thread, exception)
}

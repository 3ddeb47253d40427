/*
 * Routes an uncaught coroutine exception to the context's CoroutineExceptionHandler if one exists,
 * and otherwise to a_2.a. If the handler itself throws, a_2.a receives a RuntimeException that
 * wraps the new throwable and carries the original as suppressed. When both are the same object,
 * the original is passed on alone.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

object CoroutineExceptionHelper {
    @JvmStatic
    fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        try {
            context[CoroutineExceptionHandler]?.let {
                return it.handleException(context, exception)
            }
        } catch (throwable: Throwable) {
            handleUncaughtCoroutineException(context, addSuppressedException(exception, throwable))
            return
        }
        handleUncaughtCoroutineException(context, exception)
    }

    @JvmStatic
    fun addSuppressedException(original: Throwable, thrown: Throwable): Throwable {
        return if (original === thrown) {
            original
        } else {
            RuntimeException(
                "Exception while trying to handle coroutine exception",
                thrown
            ).apply { addSuppressed(original) }
        }
    }
}

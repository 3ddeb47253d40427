/*
 * Coroutine context element interface whose handleException takes the context and the raised
 * exception.
 */
package unnamed

import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that receives exceptions raised in a coroutine context.
 */
public interface ExceptionHandler : CoroutineContext.Element {
    /**
     * Key for [ExceptionHandler] instance in the coroutine context.
     */
    public companion object Key2 : CoroutineContext.Key<ExceptionHandler>

    /**
     * Java callers must catch these declared checked exceptions, which implementations may throw.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    public fun handleException(context: CoroutineContext, exception: Throwable)
}

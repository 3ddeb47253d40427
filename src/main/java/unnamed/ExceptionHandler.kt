/*
 * Coroutine context element interface whose handleException takes the context and the raised
 * exception.
 */
package unnamed

import java.lang.reflect.InvocationTargetException

/**
 * Coroutine context element that receives exceptions raised in a coroutine context.
 */
public interface ExceptionHandler : kotlin.coroutines.d.b {
    /**
     * Key for [ExceptionHandler] instance in the coroutine context.
     */
    public companion object Key2 : kotlin.coroutines.d.c<ExceptionHandler>

    /**
     * Java callers must catch these declared checked exceptions, which implementations may throw.
     */
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    public fun handleException(context: kotlin.coroutines.d, exception: Throwable)
}

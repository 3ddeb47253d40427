/*
 * A unit-returning coroutine that passes every exception it is asked to handle to
 * handleCoroutineException and always reports it as handled by returning true.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal open class HandledCoroutine(
    parentContext: CoroutineContext,
    active: Boolean
) : CoroutineBase<Unit>(parentContext, true, active) {

    override fun handleException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }

}

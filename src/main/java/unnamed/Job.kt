/*
 * Defines a cancellable unit of work as a coroutine context element. Its companion Key finds it in
 * a context, and the interface covers child attachment, cancellation and completion handlers.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

interface Job : CoroutineContext.Element {
    companion object Key : CoroutineContext.Key<Job>

    val isActive: Boolean

    val isCancelled: Boolean

    fun cancel(cause: CancellationException? = null)

    fun attachChild(child: TaskListener): ErrorHandler

    fun getCancellationException(): CancellationException

    fun invokeOnCompletion(
        onCancelling: Boolean = false,
        invokeImmediately: Boolean = true,
        handler: Mapper<Throwable, Unit>
    ): DisposableHandle
}

/*
 * Base of the handlers run when a job completes, called with the cause or null
 * (kotlinx.coroutines keeps its CompletionHandlerBase internal).
 */
package unnamed

abstract class AbstractCompletionHandler : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)

    abstract fun handle(cause: Throwable?)
}

/*
 * Base of the handlers run when a continuation is cancelled, called with the cause
 * (kotlinx.coroutines keeps its CancelHandlerBase internal).
 */
package unnamed

abstract class CommandBase : (Throwable?) -> Unit {
    abstract override fun invoke(cause: Throwable?)
}

/*
 * Provides one shared, stateless handle whose dispose does nothing and whose error handler always
 * returns false.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

/**
 * This class represents a [DisposableHandle] that does nothing.
 */
object NonDisposableHandle : DisposableHandle, ErrorHandler {
    override fun dispose() {} // nothing
    override fun handleError(cause: Throwable): Boolean { return false }
    override fun toString(): String = "NonDisposableHandle"
}

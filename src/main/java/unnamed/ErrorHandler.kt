/*
 * A disposable handle that receives errors and returns a Boolean result for each one.
 */
package unnamed

import kotlinx.coroutines.DisposableHandle

interface ErrorHandler : DisposableHandle {

    fun handleError(cause: Throwable): Boolean
}

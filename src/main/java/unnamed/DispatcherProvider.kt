/*
 * Exposes fixed coroutine dispatchers for default, main and IO work, plus a scope fetched from
 * ScopeProvider on each access.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

object DispatcherProvider {
    @JvmStatic
    val defaultDispatcher: CoroutineDispatcher = DefaultDispatchers

    @JvmField
    val mainDispatcher: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main

    @JvmStatic
    val ioDispatcher: CoroutineDispatcher = IoCoroutineDispatcher

    @JvmStatic
    val coroutineScope: CoroutineDispatcher
        get() = kotlinx.coroutines.Dispatchers.Unconfined
}

package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * A [CoroutineDispatcher] that also implements the [Delay] interface.
 */
@OptIn(InternalCoroutinesApi::class)
sealed class HandlerDispatcher : CoroutineDispatcher(), Delay

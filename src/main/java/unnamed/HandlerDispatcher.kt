package unnamed

/**
 * A [CoroutineDispatcher] that also implements the [Delay] interface.
 */
sealed class HandlerDispatcher : CoroutineDispatcher(), Delay

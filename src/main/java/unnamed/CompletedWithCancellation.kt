package unnamed

/**
 * A result together with the handler to run if it is cancelled.
 *
 * @param result the result value.
 * @param onCancellation the cancellation handler for the result.
 */
internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit,
)

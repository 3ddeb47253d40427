package unnamed

/**
 * Extends Continuation with a way to register a handler that takes a Throwable and returns Unit.
 */
public interface CancellableContinuation<in T> : Continuation<T> {
    public fun invokeOnCancellation(handler: Mapper<Throwable, Unit>)
}

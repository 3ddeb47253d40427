/*
 * Lets a coroutine context element write and read per-context state of type S through two matching
 * calls.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] that writes and reads a state of type [S] for a given context.
 */
public interface StateStore<S> : CoroutineContext.Element {
    public fun writeState(context: CoroutineContext, oldState: S)

    public fun readState(context: CoroutineContext): S
}

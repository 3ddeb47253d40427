/*
 * A continuation resumed through a dispatcher: the dispatcher and the continuation it wraps
 * (kotlinx.coroutines keeps its own internal). ToStringUtil prints it by its own toString.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

abstract class DispatchedContinuation<in T>(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<T>
) : Continuation<T> {
    override fun toString(): String = "DispatchedContinuation[$dispatcher, ${ToStringUtil.continuationToString(continuation)}]"
}

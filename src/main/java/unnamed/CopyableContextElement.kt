/*
 * StateStore that can also copy itself and merge with another coroutine context element.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal interface CopyableContextElement<S : Any?> : StateStore<S> {
    fun copy(): CopyableContextElement<S>

    fun mergeWith(other: CoroutineContext.Element): CoroutineContext
}

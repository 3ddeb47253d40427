/*
 * Private context element that acts as its own key, so a lookup returns this singleton.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

private object ContextElement : CoroutineContext.Element, CoroutineContext.Key<ContextElement> {
    override val key: CoroutineContext.Key<*>
        get() = this
}

/*
 * A LockFreeLinkedListNode subclass whose l() always returns false.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListNode

@OptIn(InternalCoroutinesApi::class)
open class NonRemovableNode : LockFreeLinkedListNode() {
    override val isRemoved: Boolean get() = false
}

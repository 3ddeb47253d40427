/*
 * A LockFreeLinkedListNode subclass whose l() always returns false.
 */
package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

open class NonRemovableNode : LockFreeLinkedListNode() {
    override fun l(): Boolean = false
}

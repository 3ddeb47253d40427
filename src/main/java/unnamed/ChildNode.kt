/*
 * A tree node that attaches to its parent when constructed and decides once whether it handles
 * failures.
 */
package unnamed

/**
 * A tree node that handles failures when one of its ancestors does.
 */
internal open class ChildNode(parent: Job?) : TreeNode(true), ChildJob {
    init { initParent(parent) }

    override val handlesFailure: Boolean = checkHandlesFailure()

    override val parent: Boolean get() = true

    // Walks up the parent chain looking for a node that handles failures.
    private fun checkHandlesFailure(): Boolean {
        // Returns true at the first ancestor that handles failures; a parent handle that is not a
        // ParentHandleNode ends the walk with false.
        var node = (parentHandle as? ParentHandleNode)?.owner ?: return false
        while (true) {
            if (node.handlesFailure) return true
            node = (node.parentHandle as? ParentHandleNode)?.owner ?: return false
        }
    }
}

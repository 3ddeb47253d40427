/*
 * Reports readiness from its constructor flag and never has a state; its text shows Active or New.
 */
package unnamed

class IdleState(
    private val isActive: Boolean
) : StateProvider {
    override val isReady: Boolean get() = isActive
    override val state: AlwaysTrue? get() = null
    override fun toString(): String = "Empty{${if (isReady) "Active" else "New"}}"
}

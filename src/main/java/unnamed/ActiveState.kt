/*
 * Singleton State whose text form is "Active", shared by every holder that uses it.
 */
package unnamed

object ActiveState : State {
    override fun toString(): String = "Active"
}

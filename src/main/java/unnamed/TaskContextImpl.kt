/*
 * Holds a task mode fixed at construction, and its release does nothing.
 */
package unnamed

class TaskContextImpl(
    override val taskMode: Int
) : TaskContext {
    override fun release() {}
}

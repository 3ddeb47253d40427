/*
 * ChildNode subclass constructed with an optional parent Job.
 */
package unnamed

class SilentExceptionHandler(parent: Job?) : ChildNode(parent) {
    // A child's failure is never accepted by this job.
    override fun onChildCancelled(cause: Throwable): Boolean = false
}

/*
 * A Job that receives task-state events as CancellableJob values.
 */
package unnamed

interface TaskListener : Job {
    fun onEvent(taskState: CancellableJob)
}

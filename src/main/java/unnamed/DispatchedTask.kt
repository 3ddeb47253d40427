/*
 * Runs a wrapped Runnable as a scheduled task and releases its task context afterwards, even when
 * the block throws.
 */
package unnamed

internal class DispatchedTask(
    @JvmField val block: Runnable,
    submissionTime: Long,
    taskContext: TaskContext
) : ScheduledTask(submissionTime, taskContext) {

    override fun run() {
        try {
            block.run()
        } finally {
            taskContext.release()
        }
    }

    override fun toString(): String =
        "Task[${ToStringUtil.getClassSimpleName(block)}@${ToStringUtil.getHexAddress(block)}, " +
                "$submissionTime, $taskContext]"

}

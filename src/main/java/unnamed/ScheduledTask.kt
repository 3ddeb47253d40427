/*
 * A Runnable holding a submission time and context; the no-arg constructor uses 0 and mz1.a_8.
 */
package unnamed

abstract class ScheduledTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskContext
): Runnable {

    constructor() : this(0L, SchedulerConfig.defaultDispatcher)

}

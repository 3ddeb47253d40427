/*
 * A Runnable holding a submission time and context; the no-arg constructor uses 0 and mz1.a_8.
 */
package unnamed

abstract class ScheduledTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: jz1
): Runnable {

    constructor() : this(0L, mz1.a_8)

}

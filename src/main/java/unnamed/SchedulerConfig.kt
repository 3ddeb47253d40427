/*
 * Scheduler settings obtained from cz1 calls keyed by kotlinx.coroutines property names, plus a
 * replaceable time source and two TaskContextImpl objects.
 */
package unnamed

import java.util.concurrent.TimeUnit

object SchedulerConfig {
    val schedulerResolutionNs = SystemProp.getLong("kotlinx.coroutines.scheduler.resolution.ns", 100000L)
    val corePoolSize =
        SystemProp.getInt("kotlinx.coroutines.scheduler.core.pool.size", SystemProp.availableProcessors().coerceAtLeast(2), 1)
    val maxPoolSize =
        SystemProp.getInt("kotlinx.coroutines.scheduler.max.pool.size", 2097150, max = 2097150)
    val keepAliveNanos =
        TimeUnit.SECONDS.toNanos(SystemProp.getLong("kotlinx.coroutines.scheduler.keep.alive.sec", 60L))
    var fallbackDispatcher: TimeSource = SystemNanoClock
    val defaultDispatcher = TaskContextImpl(0)
    val ioDispatcher = TaskContextImpl(1)
}

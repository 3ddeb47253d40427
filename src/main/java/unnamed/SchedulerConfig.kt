/*
 * Scheduler settings obtained from cz1 calls keyed by kotlinx.coroutines property names, plus a
 * replaceable time source and two TaskContextImpl objects.
 */
package unnamed

import java.util.concurrent.TimeUnit

object SchedulerConfig {
    val schedulerResolutionNs = cz1.g("kotlinx.coroutines.scheduler.resolution.ns", 100000L)
    val corePoolSize =
        cz1.f("kotlinx.coroutines.scheduler.core.pool.size", MathUtils.coerceAtLeast(cz1.a(), 2), 1)
    val maxPoolSize =
        cz1.f("kotlinx.coroutines.scheduler.max.pool.size", 2097150, max = 2097150)
    val keepAliveNanos =
        TimeUnit.SECONDS.toNanos(cz1.g("kotlinx.coroutines.scheduler.keep.alive.sec", 60L))
    var fallbackDispatcher: TimeSource = SystemNanoClock
    val defaultDispatcher = TaskContextImpl(0)
    val ioDispatcher = TaskContextImpl(1)
}

/*
 * The default dispatcher of DispatcherProvider: the scheduler sized by SchedulerConfig, which the
 * IO dispatcher shares (kotlinx.coroutines keeps its DefaultScheduler internal).
 */
package unnamed

internal object DefaultDispatchers : SchedulerDispatcher(
    SchedulerConfig.corePoolSize,
    SchedulerConfig.maxPoolSize,
    SchedulerConfig.keepAliveNanos,
    "DefaultDispatcher"
) {
    override fun toString(): String = "Dispatchers.Default"
}

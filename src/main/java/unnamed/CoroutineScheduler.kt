/*
 * The thread pool behind SchedulerDispatcher: core threads kept, idle extra threads ended after
 * the keep-alive (kotlinx.coroutines.scheduling keeps its own scheduler internal).
 */
package unnamed

import java.io.Closeable
import java.util.concurrent.Executor
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

internal class CoroutineScheduler(
    corePoolSize: Int,
    maxPoolSize: Int,
    idleWorkerKeepAliveNs: Long,
    schedulerName: String
) : Executor, Closeable {
    private val threadCount = AtomicInteger()
    private val pool = ThreadPoolExecutor(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, TimeUnit.NANOSECONDS, SynchronousQueue()) { block ->
        Thread(block, "$schedulerName-worker-${threadCount.incrementAndGet()}").apply { isDaemon = true }
    }

    override fun execute(command: Runnable) = dispatch(command)

    fun dispatch(block: Runnable, taskContext: TaskContext = SchedulerConfig.defaultDispatcher, tailDispatch: Boolean = false) {
        pool.execute(block)
    }

    override fun close() {
        pool.shutdown()
    }
}

/*
 * Sends all coroutine work to one CoroutineScheduler built from the constructor's pool sizes,
 * keep-alive and name. The coroutine context is ignored when dispatching.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import java.util.concurrent.Executor
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi

@OptIn(InternalCoroutinesApi::class)
internal open class SchedulerDispatcher(
    private val corePoolSize: Int,
    private val maxPoolSize: Int,
    private val idleWorkerKeepAliveNs: Long,
    private val schedulerName: String,
) : ExecutorCoroutineDispatcher() {
  private var scheduler = createScheduler()
  private fun createScheduler() = CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)

  override fun dispatch(context: CoroutineContext, block: Runnable) = scheduler.dispatch(block)

  /**
   * Yield sets tailDispatch, so the block queues behind pending local work instead of running
   * next.
   */
  override fun dispatchYield(context: CoroutineContext, block: Runnable) = scheduler.dispatch(block, tailDispatch = true)

  fun dispatchWithContext(block: Runnable, context: TaskContext, tailDispatch: Boolean) {
    scheduler.dispatch(block, context, tailDispatch)
  }

  override val executor: Executor
    get() = scheduler

  override fun close() {
    scheduler.close()
  }
}

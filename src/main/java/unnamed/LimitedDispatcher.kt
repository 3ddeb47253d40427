/*
 * Caps how many queued tasks run at once on an underlying dispatcher. dispatch adds the task to
 * one shared queue. When fewer than parallelism workers are running, it reserves a slot under the
 * lock and dispatches this object as a new worker. Each worker drains the queue in run, and
 * runningWorkers changes only under the lock.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
internal class LimitedDispatcher(
    private val dispatcher: CoroutineDispatcher,
    private val parallelism: Int
) : CoroutineDispatcher(), Runnable, Delay by (dispatcher as? Delay ?: DefaultDelay) {

    private val queue = StateHolder<Runnable>(false)

    private val lock = Any()

    @Volatile
    private var runningWorkers = 0

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!enqueue(block) && tryStartWorker()) {
            dispatcher.dispatch(this, this)
        }
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        if (!enqueue(block) && tryStartWorker()) {
            dispatcher.dispatchYield(this, this)
        }
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        requirePositiveParallelism(parallelism)
        // An equal or higher limit cannot widen this dispatcher, so it returns itself. For
        // example, a limit of 4 asked for 8 still yields this.
        return if (parallelism >= this.parallelism) this else super.limitedParallelism(parallelism)
    }

    // Returns true when all workers are already busy
    private fun enqueue(block: Runnable): Boolean {
        queue.addLast(block)
        // The count is read without the lock, so a false result only lets the caller try
        // tryStartWorker, which checks again under the lock.
        return runningWorkers >= parallelism
    }

    private fun tryStartWorker(): Boolean {
        synchronized(lock) {
            if (runningWorkers >= parallelism) return false
            ++runningWorkers
            return true
        }
    }

    override fun run() {
        /*
         * Runs queued tasks until the queue is empty. Once UNDISPATCHED_THRESHOLD tasks have run,
         * the worker re-dispatches itself whenever the underlying dispatcher asks for it.
         */
        var fairnessCounter = 0
        while (true) {
            while(true) {
                val nextTask = queue.removeFirstOrNull() ?: break
                try {
                    nextTask.run()
                } catch (e: Throwable) {
                    handleCoroutineException(EmptyCoroutineContext, e)
                }
                // The slot stays counted when the worker returns below, because the re-dispatched
                // run carries on as the same worker.
                if (++fairnessCounter < UNDISPATCHED_THRESHOLD || !dispatcher.isDispatchNeeded(this)) continue
                dispatcher.dispatch(this, this)
                return
            }

            synchronized(lock) {
                --runningWorkers
                // The size is checked under the lock, so a task enqueued after the decrement is
                // either taken by this loop or sees a free slot for a new worker.
                if (queue.size == 0) return
                ++runningWorkers
                fairnessCounter = 0
            }
        }
    }

}

private const val UNDISPATCHED_THRESHOLD = 16

/*
 * Coroutine dispatcher that hands every block to DefaultDispatchers with the shared IO scheduler.
 * The coroutine context is never consulted, so every coroutine on it runs on that scheduler.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

object IoCoroutineDispatcher : CoroutineDispatcher() {
    
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        DefaultDispatchers.dispatchWithContext(
            block, 
            SchedulerConfig.ioDispatcher, 
            false
        )
    }
    
    @OptIn(InternalCoroutinesApi::class)
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        DefaultDispatchers.dispatchWithContext(
            block, 
            SchedulerConfig.ioDispatcher, 
            true  // dispatch()와 단 하나의 차이
        )
    }
}

/*
 * A lock-free queue of tasks over LockFreeQueueCore: when a core fills up or freezes, the next,
 * larger copy takes over (kotlinx.coroutines keeps its LockFreeTaskQueue internal).
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

open class StateHolder<E : Any>(singleConsumer: Boolean) {
    private val cur = AtomicReference(LockFreeQueueCore<E>(8, singleConsumer))

    val size: Int
        get() = cur.get().size

    fun addLast(element: E): Boolean {
        while (true) {
            val core = cur.get()
            when (core.addLast(element)) {
                LockFreeQueueCore.ADD_SUCCESS -> return true
                LockFreeQueueCore.ADD_CLOSED -> return false
                LockFreeQueueCore.ADD_FULL -> cur.compareAndSet(core, core.next())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun removeFirstOrNull(): E? {
        while (true) {
            val core = cur.get()
            val result = core.removeFirstOrNull()
            if (result !== LockFreeQueueCore.REMOVE_FROZEN) return result as E?
            cur.compareAndSet(core, core.next())
        }
    }
}

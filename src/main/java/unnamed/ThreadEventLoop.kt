/*
 * Defines an event loop bound to one thread that sends delayed tasks to the shared default
 * executor and wakes its parked thread.
 */
package unnamed

import java.util.concurrent.locks.LockSupport

internal abstract class ThreadEventLoop : BaseEventLoop() {
  abstract fun getThread(): Thread

  open fun scheduleDelayed(timeNanos: Long, task: kotlinx.coroutines.EventLoopImplBase.DelayedTask) {
    kotlinx.coroutines.DefaultExecutor.schedule(timeNanos, task)
  }

  fun unparkThread() {
    val thread = getThread()
    // A thread never unparks itself; only another thread needs to wake it.
    if (Thread.currentThread() !== thread) {
      ThreadParking.beforeUnpark()
      LockSupport.unpark(thread)
    }
  }
}

/*
 * Collects up to n state stores with their values, then writes each value back to its store from
 * last added to first.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal class ResumeList(
    @JvmField
    val context: CoroutineContext,
    n: Int,
) {
  private val values = arrayOfNulls<Any?>(n)
  private val continuations = arrayOfNulls<StateStore<Any?>>(n)
  private var size = 0

   /**
    * The arrays are fixed at n, so callers may add at most n entries.
    */
   fun add(store: StateStore<*>, value: Any?) {
    val index = size
    values[index] = value
    size = index + 1
    continuations[index] = store as StateStore<Any?>
  }

  fun resumeAll(context: CoroutineContext) {
    // Visits every slot from last to first, so all n slots must be filled before this call.
    for (i in continuations.indices.reversed()) {
      continuations[i]!!.writeState(context, values[i])
    }
  }
}

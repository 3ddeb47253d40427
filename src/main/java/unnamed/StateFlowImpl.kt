/*
 * Holds one current value and notifies subscriber slots when it changes. accept stores the value
 * through updateState, which swaps it under a lock and then calls a() on each slot outside the
 * lock. sequence is odd while a notification round runs, so a concurrent update only adds 2 to it
 * and leaves the running round to notify again.
 */
package unnamed

import kotlinx.coroutines.flow.a_2

class StateFlowImpl<T>(
    initialState: Any // T | NULL
) : SlotBase<a_2>(), ValueListener<T> {

    var sequence = 0

    @Volatile
    private var _state: Any = initialState // T | NULL

    override fun accept(value: T) {
        // null is stored as NULL, so _state never holds null and a null expectedState can mean no
        // comparison.
        updateState(null, value ?: NULL)
    }

    fun updateState(expectedState: Any?, newState: Any): Boolean {
        var curSequence: Int
        var curSlots: Array<a_2?>? = getSlots() // benign race, we will not use it
        synchronized(this) {
            val oldState = _state
            if (expectedState != null && oldState != expectedState) return false // CAS support
            if (oldState == newState) return true // Don't do anything if value is not changing, but CAS -> true
            _state = newState
            curSequence = sequence
            if (curSequence and 1 == 0) { // even sequence means quiescent state flow (no ongoing update)
                curSequence++ // make it odd
                sequence = curSequence
            } else { // update is already in process, notify it, and return
                sequence = curSequence + 2 // change sequence to notify, keep it odd
                return true // updated
            }
            curSlots = getSlots() // read current slots inside of synchronized block
        }
        // Fire value updates outside of synchronized section
        while (true) {
            curSlots?.forEach { it?.a() }
            // check if the value was updated again while we were updating the old one
            synchronized(this) {
                val seq = sequence
                // For example, sequence 0 becomes 1; another update during notification sets it to
                // 3; this loop sees 3, notifies again, then stores 4.
                if (seq == curSequence) { // nothing changed, we are done
                    sequence = curSequence + 1 // make sequence even again
                    return true // done, updated
                }
                // reread everything for the next iteration
                curSequence = seq
                curSlots = getSlots()
            }
        }
    }
}

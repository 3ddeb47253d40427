/*
 * A bounded, array-backed FIFO ring that several producers and one or more consumers use without
 * locks. Head, tail and the frozen and closed flags share one Long, so every position change is a
 * single compareAndSet on _state, and array slots are written only after the matching move wins.
 * When the ring is frozen, next() builds a copy at twice the capacity. Producers and a single
 * consumer that raced with the freeze finish their work in each copy, while removeFirstOrNull
 * returns REMOVE_FROZEN so the caller moves on to the copy.
 */
package unnamed

import kotlinx.atomicfu.AtomicArray
import kotlinx.atomicfu.atomic
import kotlinx.atomicfu.atomicArrayOfNulls
import kotlinx.atomicfu.loop

/**
 * capacity must be a power of two whose mask fits in 30 bits, because slots are found as position
 * and mask; singleConsumer drops the slot checks that only concurrent consumers need.
 */
internal class LockFreeQueueCore<E : Any>(
  private val capacity: Int,
  private val singleConsumer: Boolean // true when used as SingleConsumer
) {
  private val mask = capacity - 1
  /**
   * Holds the one larger copy made after freezing; it is only set by a CAS from null, so once set
   * it never changes.
   */
  private val _next = atomic<Any?>(null)
  /**
   * Packed state: head in bits 0-29, tail in bits 30-59, frozen at bit 60, closed at bit 61.
   */
  private val _state = atomic(0L)

  private val array: AtomicArray<Any?> = atomicArrayOfNulls(capacity)
  init {
    check(mask <= MAX_CAPACITY_MASK)
    check(capacity and mask == 0)
  }

  // Number of elements between head and tail
  val size: Int get() {
    val state = _state.value
    // Masking handles wrap-around: with head two below the 30-bit limit and tail 1, the difference
    // masked is 3.
    return (state.tail - state.head) and MAX_CAPACITY_MASK
  }

  val isEmpty: Boolean get() {
    val state = _state.value
    return state.head == state.tail
  }

  fun addLast(element: E): Int {
    _state.loop { state ->
      if (state.isClosedOrFrozen) return state.addFailReason() // cannot add
      val head = state.head
      val tail = state.tail
      val mask = mask
      // Refuses when one more element would bring tail within one slot of head, so at most
      // capacity - 2 elements are stored: with capacity 8, head 0 and tail 6, (6+2) and 7 is 0, so
      // ADD_FULL.
      if ((tail + 2) and mask == head and mask) return ADD_FULL
      if (!singleConsumer) { // multiple consumers -- must check that array slot is not used yet
        // Consumers move head before clearing the slot, so a non-null value here is a slot that is
        // still being emptied.
        val oldElement = array[tail and mask].value
        if (oldElement != null) {
          // a large queue that is at most half full spins until the slot is emptied, else it reports full
          if (capacity < MIN_ADD_SPIN_CAPACITY || ((tail - head) and MAX_CAPACITY_MASK) > (capacity shr 1)) {
            // For example, capacity 1024 holding 600 elements exceeds 512 and reports full, while
            // holding 300 it retries.
            return ADD_FULL
          }
          return@loop
        }
      }
      val newTail = (tail + 1) and MAX_CAPACITY_MASK
      // Winning this CAS reserves the slot at tail; until the write below, consumers see null
      // there and a copy records a Placeholder.
      if (_state.compareAndSet(state, state.withTail(newTail))) {
        array[tail and mask].value = element
        // the queue may have been frozen and copied meanwhile: put the element in place of the copies' placeholders
        var cur = this
        while (true) {
          if (!cur._state.value.isFrozen) break
          cur = cur.next().fillPlaceholder(tail, element) ?: break
        }
        return ADD_SUCCESS // successfully added
      }
    }
  }

  /**
   * Once frozen, no further head or tail move can succeed here, so the copy starts from a final
   * state.
   */
  fun next(): LockFreeQueueCore<E> = allocateOrGetNextCopy(markFrozen())

  fun allocateOrGetNextCopy(state: Long): LockFreeQueueCore<E> {
    _next.loop { next ->
      if (next !== null) return next as LockFreeQueueCore<E> // already allocated & copied
      // Several threads may each build a copy; only one CAS wins, and the next pass returns the
      // winner while the others are discarded.
      _next.compareAndSet(null, allocateNextCopy(state)) // copy
    }
  }

  fun allocateNextCopy(state: Long): LockFreeQueueCore<E> {
    val next = LockFreeQueueCore<E>(capacity * 2, singleConsumer)
    var cur = state.head
    while (true) {
      if (cur and mask == state.tail and mask) break
      // replace nulls with "terminating" placeholders
      var element = array[cur and mask].value
      // A null is a reserved slot whose producer has not written yet; the Placeholder keeps its
      // position for fillPlaceholder to match.
      if (element == null) element = Placeholder(cur)
      // positions to array indices
      next.array[next.mask and cur].value = element
      // move to the next slot
      cur++
    }
    // initialize next with the same state without the frozen bit
    next._state.value = state.without(FROZEN_MASK)
    // The closed bit is not cleared, so a closed ring stays closed in its copy.
    return next
  }

  /**
   * Returns true once closed, also when it was already closed; returns false when a freeze came
   * first.
   */
  fun close(): Boolean {
    _state.loop { state ->
      if (state.isClosed) return true
      if (state.isFrozen) return false // frozen by someone else
      if (_state.compareAndSet(state, state or (1L shl CLOSED_SHIFT))) return true
    }
  }

  fun markFrozen(): Long {
    _state.loop { state ->
      if (state.isFrozen) return state // already frozen
      val updated = state or FROZEN_MASK
      if (_state.compareAndSet(state, updated)) return updated
    }
  }

  /**
   * Returns this so the producer's loop goes on into later copies, or null when the slot no longer
   * holds that placeholder, which ends the loop.
   */
  fun fillPlaceholder(index: Int, element: E): LockFreeQueueCore<E>? {
    val old = array[index and mask].value
    // the copy holds a placeholder for this index: replace it with the element
    if (old is Placeholder && old.index == index) {
      array[index and mask].value = element
      return this
    }
    return null
  }

  fun removeFirstOrNull(): Any? {
    _state.loop { state ->
      if (state.isFrozen) return REMOVE_FROZEN
      val head = state.head
      val mask = mask
      if (state.tail and mask == head and mask) return null // empty
      val element = array[head and mask].value
      if (element == null) {
        if (singleConsumer) return null // this consumer came too early
        // in multi-consumer mode the slot is reserved but not written yet, so loop on state again
        return@loop
      }
      // Check for "Placeholder" that was installed while copying the queue
      if (element is Placeholder) return null // we are too early -- no elements
      // we cannot put null into array here, because copying thread could replace it with Placeholder
      val newHead = (head + 1) and MAX_CAPACITY_MASK
      if (_state.compareAndSet(state, state.withHead(newHead))) {
        array[head and mask].value = null // now can safely put null (state was updated)
        return element
      }
      // retry on failed CAS in multiple-consumer mode
      if (singleConsumer) {
        // the single consumer owns the element; move the head in this queue or its copies
        var cur = this
        // A failed CAS here means a producer moved tail or the ring froze; each step retries the
        // head move and, on a frozen ring, repeats in its copy until one accepts, then the element
        // is returned.
        while (true) {
          cur = cur.tryCopyNextOnRemove(head, newHead) ?: return element
        }
      }
    }
  }

  /**
   * Returns the next copy when frozen so the caller repeats there, or null once head has moved and
   * the old slot is cleared.
   */
  fun tryCopyNextOnRemove(oldHead: Int, newHead: Int): LockFreeQueueCore<E>? {
    _state.loop { state ->
      val head = state.head
      if (state.isFrozen) return next() // continue in the next copy
      if (_state.compareAndSet(state, state.withHead(newHead))) {
        array[head and mask].value = null
        return null
      }
    }
  }

  // ------------ Supporting Classes & Constants ------------

  companion object {
    const val ADD_SUCCESS = 0
    const val ADD_FULL = 1
    const val ADD_CLOSED = 2

    const val MAX_CAPACITY_MASK = (1 shl 30) - 1
    const val CAPACITY_BITS = 30
    const val HEAD_MASK = (1L shl CAPACITY_BITS) - 1
    const val TAIL_SHIFT = CAPACITY_BITS
    const val HEAD_SHIFT = 0
    const val FROZEN_SHIFT = CAPACITY_BITS * 2
    const val FROZEN_MASK = 1L shl FROZEN_SHIFT
    const val CLOSED_SHIFT = CAPACITY_BITS * 2 + 1

    /**
     * Below this capacity addLast never spins on a slot that is still being emptied.
     */
    const val MIN_ADD_SPIN_CAPACITY = 1024

    @JvmField
    val REMOVE_FROZEN = Symbol("REMOVE_FROZEN")

    private val Long.head: Int get() = ((this shr HEAD_SHIFT) and HEAD_MASK).toInt()
    private val Long.tail: Int get() = ((this shr TAIL_SHIFT) and HEAD_MASK).toInt()

    private val Long.isFrozen: Boolean get() = (this and FROZEN_MASK) != 0L

    private val Long.isClosed: Boolean get() = (this and (1L shl CLOSED_SHIFT)) != 0L

    private val Long.isClosedOrFrozen: Boolean get() = (this and ((1L shl CLOSED_SHIFT) + FROZEN_MASK)) != 0L

    /**
     * newHead must already fit in 30 bits; callers mask it first.
     */
    private fun Long.withHead(newHead: Int): Long = (this and ((MAX_CAPACITY_MASK.toLong() shl HEAD_SHIFT).inv())) or
      (newHead.toLong() shl HEAD_SHIFT)

    private fun Long.withTail(newTail: Int): Long = (this and ((MAX_CAPACITY_MASK.toLong() shl TAIL_SHIFT).inv())) or
      (newTail.toLong() shl TAIL_SHIFT)

    private fun Long.without(other: Long): Long = this and other.inv()

    // ADD_CLOSED if closed, else ADD_FULL
    private fun Long.addFailReason(): Int =
      if (this and (1L shl CLOSED_SHIFT) != 0L) ADD_CLOSED else ADD_FULL
  }

  /**
   * index is the reserved position, not an array index, so it stays valid in copies with larger
   * masks.
   */
  class Placeholder(@JvmField val index: Int)
}

/*
 * A circular FIFO buffer in which head == tail means empty, so addLast doubles the array as soon
 * as tail catches up with head, and removeFirstOrNull clears each slot it takes.
 */
package unnamed

/**
 * Simple array-based Queue implementation, it grows but never shrinks.
 * Not thread-safe.
 */
internal open class ArrayQueue<T : Any> {
    private var elements = arrayOfNulls<Any?>(16)
    private var head = 0
    private var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        // The mask wraps the index only because the size stays a power of two: with size 16, tail
        // 15 wraps to 0.
        tail = (tail + 1) and (elements.size - 1)
        if (tail == head) expandCapacity()
    }

    private fun expandCapacity() {
        val currentSize = elements.size
        val newSize = currentSize shl 1
        val newElements = arrayOfNulls<Any?>(newSize)

        // Unrolls the ring: head..end goes first, then 0..head, so element order is kept.
        elements.copyInto(newElements, startIndex = head)
        elements.copyInto(newElements, destinationOffset = elements.size - head, endIndex = head)

        elements = newElements
        head = 0
        tail = currentSize
    }

    val isEmpty: Boolean get() = head == tail

    @Suppress("UNCHECKED_CAST")
    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        return element as T
    }
}

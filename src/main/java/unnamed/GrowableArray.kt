/*
 * An index-addressed array that grows when written past its end. Reads past the end return null
 * instead of throwing.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceArray

class GrowableArray<T>(initialLength: Int) {

    @Volatile
    private var array: AtomicReferenceArray<T> = AtomicReferenceArray(initialLength)

    fun size(): Int {
        return array.length()
    }

    operator fun get(index: Int): T? {
        // Reading the field once keeps the bound check and the get on the same array.
        val a = array
        return if (index < a.length()) a.get(index) else null
    }

    operator fun set(index: Int, value: T?) {
        val oldArray = array
        val oldLength = oldArray.length()
        if (index < oldLength) {
            oldArray.set(index, value)
        } else {
            // Growth at least doubles the length. With length 4, writing index 9 gives max(10, 8)
            // = 10 slots, and writing index 5 gives max(6, 8) = 8.
            val newLength = maxOf(index + 1, oldLength * 2)
            val newArray = AtomicReferenceArray<T>(newLength)
            for (i in 0 until oldLength) {
                newArray.set(i, oldArray.get(i))
            }
            newArray.set(index, value)
            array = newArray
        }
    }
}

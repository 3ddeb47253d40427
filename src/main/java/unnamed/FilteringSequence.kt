/*
 * Lazily keeps elements whose predicate result equals match, so match false yields the complement.
 * Each iterator looks one element ahead. hasNext and next call calcNext only while nothing is
 * buffered, and next clears the buffer afterward. Because of this, repeated hasNext calls never
 * consume extra elements.
 */
package unnamed

/**
 * A sequence that returns the values from the underlying [sequence] that either match or do not match
 * the result of call of the specified [predicate] depending on [match].
 *
 * The order of the elements in the original [sequence] is preserved.
 */
internal class FilteringSequence<T>(
    private val sequence: CustomIterable<T>,
    private val match: Boolean,
    private val predicate: Mapper<T, Boolean>
) : CustomIterable<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextItem: T? = null
        val iterator = sequence.iterator()
        // -1: not computed yet, 0: no more elements, 1: nextItem holds the next element
        var nextState: Int = -1

        private fun calcNext() {
            while (iterator.hasNext()) {
                val element = iterator.next()
                if (predicate.invoke(element) == match) {
                    nextItem = element
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calcNext()
            }
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) {
                calcNext()
            }
            if (nextState == 0) {
                throw NoSuchElementException()
            }
            // nextState rather than nextItem marks availability, so a buffered null element is
            // still returned; the unchecked cast covers that nullable field.
            val result = nextItem
            nextItem = null
            nextState = -1
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }
}

/*
 * Wraps a CustomIterable so that it can be iterated only once.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

class OnceSequence<T>(sequence: CustomIterable<T>) : CustomIterable<T> {
    private val sequenceRef = AtomicReference<CustomIterable<T>?>(sequence)

    override fun iterator(): Iterator<T> {
        // getAndSet swaps in null atomically, so even among concurrent callers only the first gets
        // an iterator and every later call throws.
        return sequenceRef.getAndSet(null)?.iterator()
            ?: throw IllegalStateException("This sequence can be consumed only once.")
    }
}

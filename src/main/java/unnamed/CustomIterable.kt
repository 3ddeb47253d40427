/*
 * Provides an iterator operator, so instances work in Kotlin for-loops.
 */
package unnamed

interface CustomIterable<T> {
    operator fun iterator(): Iterator<T>
}

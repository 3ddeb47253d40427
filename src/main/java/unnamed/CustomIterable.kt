/*
 * Provides an iterator operator, so instances work in Kotlin for-loops.
 */
package unnamed

interface CustomIterable<out T> {
    operator fun iterator(): Iterator<T>
}

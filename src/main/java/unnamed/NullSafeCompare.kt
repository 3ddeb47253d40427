/*
 * Orders null before any non-null value and treats identical references as equal.
 */
package unnamed

object NullSafeCompare {
    fun <T : Comparable<*>?> compareNullable(a: T?, b: T?): Int {
        if (a === b) return 0
        if (a == null) return -1
        if (b == null) return 1
        return (a as Comparable<T>).compareTo(b)
    }
}

/*
 * A closed interval with inclusive bounds at both ends, empty when start exceeds endInclusive.
 */
package unnamed

internal interface ClosedRange<T : Comparable<T>> {
    val start: T
    val endInclusive: T

    operator fun contains(value: T): Boolean = value >= start && value <= endInclusive

    fun isEmpty(): Boolean = start > endInclusive
}

/*
 * A step-1 Int range on r60 that reads its bounds from a() and b(); all empty ranges are equal and
 * hash to -1, while others hash as start * 31 + endInclusive.
 */
package unnamed

internal class IntRange2(
    start: Int,
    endInclusive: Int
) : ClosedRange<Int> {
    override val start: Int = start

    override val endInclusive: Int = endInclusive

    override fun isEmpty(): Boolean = start > endInclusive

    override fun equals(other: Any?): Boolean {
        return other is IntRange2 &&
                (isEmpty() && other.isEmpty() ||
                        start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int =
        if (isEmpty()) -1 else start * 31 + endInclusive

    override fun toString(): String = "$start..$endInclusive"

    companion object {
        /**
         * 1..0 is empty because start exceeds endInclusive.
         */
        val EMPTY = IntRange2(1, 0)
    }
}

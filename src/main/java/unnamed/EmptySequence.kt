/*
 * The sequence with no elements that generateSequence returns for a null seed.
 */
package unnamed

internal object EmptySequence : CustomIterable<Nothing> {
    override fun iterator(): Iterator<Nothing> = emptyList<Nothing>().iterator()
}

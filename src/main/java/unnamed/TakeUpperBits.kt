/*
 * The upper bitCount bits of a random int, as DelegatingRandom.nextBits needs them (kotlin.random
 * keeps its own version internal).
 */
package unnamed

internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    value.ushr(32 - bitCount) and (-bitCount).shr(31)

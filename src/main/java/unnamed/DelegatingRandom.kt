/*
 * Adapts a java.util.Random supplied by a subclass to Kotlin's Random. The delegate is fetched
 * again on every draw.
 */
package unnamed

import kotlin.random.Random

internal abstract class DelegatingRandom: Random() {

    abstract fun getDelegate(): java.util.Random

    /**
     * Draws one full int from the delegate and keeps only the requested number of upper bits.
     */
    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(getDelegate().nextInt(), bitCount)

    override fun nextInt(): Int {
        return getDelegate().nextInt()
    }

    override fun nextInt(until: Int): Int {
        return getDelegate().nextInt(until)
    }
}

/*
 * The Random that ThrowableUtils.createRandom hands out: one java.util.Random behind
 * DelegatingRandom (kotlin.random keeps its PlatformRandom internal).
 */
package unnamed

internal class DefaultRandom : DelegatingRandom() {
    private val impl = java.util.Random()

    override fun getDelegate(): java.util.Random = impl
}

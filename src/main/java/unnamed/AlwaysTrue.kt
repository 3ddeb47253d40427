/*
 * A state provider that is always ready and returns itself as its state.
 */
package unnamed

class AlwaysTrue : NonRemovableNode(), StateProvider {
    override val isReady: Boolean
        get() = true
    override val state: AlwaysTrue
        get() = this

    override fun toString(): String = super.toString()
}

/*
 * Wraps a node list as a state provider that always reports itself as not ready.
 */
package unnamed

private class ListSnapshot(override val state: AlwaysTrue) : StateProvider {
    override val isReady: Boolean
        get() = false

    override fun toString(): String = super.toString()
}

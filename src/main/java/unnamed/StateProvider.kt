/*
 * Reports whether something is ready, along with its current state, which may be null.
 */
package unnamed

interface StateProvider {
    fun isReady(): Boolean

    fun getState(): AlwaysTrue?
}

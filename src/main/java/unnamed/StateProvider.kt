/*
 * Reports whether something is ready, along with its current state, which may be null.
 */
package unnamed

interface StateProvider {
    val isReady: Boolean

    val state: AlwaysTrue?
}

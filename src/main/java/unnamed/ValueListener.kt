/*
 * Receives single values of type T through accept.
 */
package unnamed

internal interface ValueListener<T> : Marker2<T> {

    fun accept(value: T)

}

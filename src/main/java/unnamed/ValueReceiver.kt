package unnamed

/**
 * Single-method interface that accepts a value of type T.
 */
fun interface ValueReceiver<T> {
    fun accept(value: T)
}

/*
 * Declares shared sentinel symbols and a factory for initialised state holders.
 */
package unnamed

val none = Symbol("NONE")

val pending = Symbol("PENDING")

// A null value is stored as [NullPlaceholder].
fun <T> of(value: T): ValueListener<T> = StateFlowImpl(value ?: NullPlaceholder)

/*
 * Sequence helpers on os1: a wrap in gh done at most once, a generator that is empty for a null
 * seed, and an iterator view.
 */
package unnamed

/**
 * Wraps this sequence in [gh] unless it already is one.
 */
internal fun <T> os1<T>.constrainOnce(): os1<T> =
    if (this is gh<*>) this else gh(this)

/**
 * Returns an empty sequence if [seed] is null, or a sequence that starts with [seed]
 * and continues with the values produced by each [nextFunction] invocation.
 */
internal fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): os1<T> =
    if (seed == null) hq else e00({ seed }, nextFunction)

/**
 * Returns a sequence over the elements of this iterator.
 */
internal fun <T> Iterator<T>.asSequence(): os1<T> = object : os1<T> {
    // Returns the same iterator on every call, so a second pass sees only what is left.
    public override fun iterator(): Iterator<T> = this@asSequence
}.constrainOnce()

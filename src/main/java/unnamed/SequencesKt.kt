/*
 * Sequence helpers on Sequence: a wrap in ConstrainedOnceSequence done at most once, a generator that is empty for a null
 * seed, and an iterator view.
 */
package unnamed

/**
 * Wraps this sequence in [ConstrainedOnceSequence] unless it already is one.
 */
internal fun <T> Sequence<T>.constrainOnce(): Sequence<T> =
    if (this is ConstrainedOnceSequence<*>) this else ConstrainedOnceSequence(this)

/**
 * Returns an empty sequence if [seed] is null, or a sequence that starts with [seed]
 * and continues with the values produced by each [nextFunction] invocation.
 */
internal fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    if (seed == null) emptySequence() else kotlin.sequences.generateSequence({ seed }, nextFunction)

/**
 * Returns a sequence over the elements of this iterator.
 */
internal fun <T> Iterator<T>.asSequence(): Sequence<T> = object : Sequence<T> {
    // Returns the same iterator on every call, so a second pass sees only what is left.
    public override fun iterator(): Iterator<T> = this@asSequence
}.constrainOnce()

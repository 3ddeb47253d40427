/*
 * Sequence helpers on CustomIterable: a wrap in OnceSequence done at most once, a generator that is empty for a null
 * seed, and an iterator view.
 */
package unnamed

/**
 * Wraps this sequence in [OnceSequence] unless it already is one.
 */
internal fun <T> CustomIterable<T>.constrainOnce(): CustomIterable<T> =
    if (this is OnceSequence<*>) this else OnceSequence(this)

/**
 * Returns an empty sequence if [seed] is null, or a sequence that starts with [seed]
 * and continues with the values produced by each [nextFunction] invocation.
 */
internal fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): CustomIterable<T> =
    if (seed == null) EmptySequence else GeneratorSequence({ seed }, nextFunction)

/**
 * Returns a sequence over the elements of this iterator.
 */
internal fun <T> Iterator<T>.asSequence(): CustomIterable<T> = object : CustomIterable<T> {
    // Returns the same iterator on every call, so a second pass sees only what is left.
    public override fun iterator(): Iterator<T> = this@asSequence
}.constrainOnce()

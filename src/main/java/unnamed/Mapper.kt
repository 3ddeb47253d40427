/*
 * Declares a one-argument invoke that maps a P1 to an R.
 */
package unnamed

fun interface Mapper<P1: Any?, R: Any?>: Function<R> {

    public abstract operator fun invoke(p1: P1): R

}

/*
 * Function of three typed arguments returning R, extending FunctionBase.
 */
package unnamed

interface TriFunction<P1, P2, P3, out R> : Function<R> {
    fun invoke(p1: P1, p2: P2, p3: P3): R
}

/*
 * Function of four typed arguments returning R, extending FunctionBase.
 */
package unnamed

fun interface QuadFunction<P1, P2, P3, P4, out R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}

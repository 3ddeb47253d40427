/*
 * Function type with six parameter types and result R, built on FunctionBase.
 */
package unnamed

interface SixParamFunction<P1, P2, P3, P4, P5, P6, R> : Function<R> {
}

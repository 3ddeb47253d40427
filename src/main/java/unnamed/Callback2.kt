/*
 * A no-argument callable returning R, extending FunctionBase.
 */
package unnamed

fun interface Callback2<R> : Function<R> {
    operator fun invoke(): R
}

/*
 * A no-argument callable returning R, extending FunctionBase.
 */
package unnamed

interface Callback2<R> : Function<R> {
    fun invoke(): R
}

/*
 * A no-argument callable returning R, extending FunctionBase.
 */
package unnamed

internal interface Callback2<R> : FunctionBase<R> {
    fun invoke(): R
}

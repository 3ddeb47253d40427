/*
 * A callable with no argument that returns R; Java and Kotlin lambdas convert to it.
 */
package unnamed

fun interface NoArgFunction<R> {
    fun invoke(): R
}

/*
 * Declares a function type with nine typed parameters that returns R.
 */
package unnamed

internal interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : Function<R>

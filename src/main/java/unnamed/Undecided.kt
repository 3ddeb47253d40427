/*
 * The value a Decision holds until it is decided (kotlinx.coroutines keeps its NO_DECISION
 * internal).
 */
package unnamed

internal val Undecided: Any = Symbol("NO_DECISION")

/*
 * Marks the states of a cancellable continuation that are not yet complete (ActiveState, the
 * cancel handlers); kotlinx.coroutines keeps its own marker internal.
 */
package unnamed

interface State

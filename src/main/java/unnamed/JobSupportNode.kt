/*
 * Abstract base for completion handlers attached to a job; it adds no members of its own.
 */
package unnamed

internal abstract class JobSupportNode : AbstractCompletionHandler()

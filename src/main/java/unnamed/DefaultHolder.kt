/*
 * Declares a concrete BaseHolder subclass that adds nothing to its parent.
 */
package unnamed

class DefaultHolder : TimelineAction()

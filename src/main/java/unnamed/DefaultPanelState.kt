/*
 * Internal panel state that adds nothing to BaseHolder beyond its own type.
 */
package unnamed

internal class DefaultPanelState : TimelineAction()

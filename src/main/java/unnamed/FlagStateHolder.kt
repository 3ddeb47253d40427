/*
 * Binds StateHolder to ScheduledTask and passes false to its constructor.
 */
package unnamed

class FlagStateHolder:StateHolder<ScheduledTask>(false)

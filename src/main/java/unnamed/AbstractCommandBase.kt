/*
 * Joins CommandBase and State into one abstract base and adds no members.
 */
package unnamed

abstract class AbstractCommandBase : CommandBase(), State {
}

/*
 * Base of the actions a mission queues on the DJI timeline (photo, video start and stop, gimbal
 * attitude, aircraft yaw); TimelineMissionManager turns each into its SDK timeline element.
 */
package unnamed

abstract class TimelineAction

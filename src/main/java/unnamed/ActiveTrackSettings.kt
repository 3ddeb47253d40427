/*
 * Marker interface that extends Job and declares no members of its own.
 */
package unnamed

interface ActiveTrackSettings : Job {
}

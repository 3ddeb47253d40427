/*
 * Timeline action that stops the video recording.
 */
package unnamed

class StopRecordMissionAction : TimelineAction()

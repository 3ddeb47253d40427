// Stand-in for the DJI Mobile SDK 4 enum dji.sdk.mission.timeline.TimelineEvent (constants as in dji-sdk-provided 4.16.4).
package dji.sdk.mission.timeline;

public enum TimelineEvent {
    STARTED,
    START_ERROR,
    PROGRESSED,
    PAUSED,
    PAUSE_ERROR,
    RESUMED,
    RESUME_ERROR,
    STOPPED,
    STOP_ERROR,
    FINISHED,
    UNKNOWN
}

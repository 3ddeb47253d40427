/*
 * Wraps the DJI MissionControl singleton to build, schedule, start and stop timeline missions, and
 * turns its events into callback results. Every call fetches the singleton again and does nothing
 * when it is null. Commands become timeline elements through toTimelineElement and are queued with
 * scheduleElement or scheduleElements. They run only after startTimeline. Listeners registered by
 * addListener stay until removeAllListeners or destroy.
 */
package unnamed

import dji.common.error.DJIError
import dji.common.gimbal.Attitude
import dji.common.gimbal.GimbalMode
import dji.sdk.mission.MissionControl
import dji.sdk.mission.timeline.TimelineElement
import dji.sdk.mission.timeline.TimelineEvent
import dji.sdk.mission.timeline.actions.AircraftYawAction
import dji.sdk.mission.timeline.actions.GimbalAttitudeAction
import dji.sdk.mission.timeline.actions.RecordVideoAction
import dji.sdk.mission.timeline.actions.ShootPhotoAction

object TimelineMissionManager {

    fun getMissionControl(): MissionControl? = MissionControl.getInstance()

    /**
     * The callback is captured by the listener lambda, and each call registers a separate
     * listener.
     */
    fun addListener(rf: ResultCallback3?) {
        getMissionControl()?.addListener { timelineElement, event, e ->
            onTimelineEvent(rf, timelineElement, event, e)
        }
    }

    // Reports a finished element, and separately any error the timeline delivers.
    private fun onTimelineEvent(rf: ResultCallback3?, timelineElement: TimelineElement?, event: TimelineEvent?, e: DJIError?) {
        if(timelineElement != null){
            when(event){
                TimelineEvent.FINISHED ->{
                    rf?.onResult(DjiErrorConverter.toRainbowError(e))
                }
                else ->{

                }
            }

        }
        // An error on any other event produces its own result; a finished element has
        // already reported its error above.
        if(e != null && !(timelineElement != null && event == TimelineEvent.FINISHED))
                rf?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    fun removeAllListeners() {
        getMissionControl()?.removeAllListeners()
    }

    fun scheduleElements(timelineElements: List<TimelineElement>) {
        getMissionControl()?.scheduleElements(timelineElements)
    }

    fun unscheduleAll() {
        getMissionControl()?.unscheduleEverything()
    }

    fun destroy() {
        getMissionControl()?.destroy()
    }

    fun startTimeline() {
        val missionControl = getMissionControl()
        // Skipping the start while a timeline is running keeps an active mission from being
        // restarted.
        if (missionControl != null && !missionControl.isTimelineRunning) {
            missionControl.startTimeline()
        }
    }

    fun stopTimeline() {
        getMissionControl()?.let { missionControl ->
            missionControl.stopTimeline()
        }
    }

    fun scheduleAction(missionAction: TimelineAction) {
        getMissionControl()?.let { missionControl ->
            missionControl.scheduleElement(missionAction.toTimelineElement())
        }
    }

    fun TimelineAction.toTimelineElement(): TimelineElement {
        return when(this){
            is DefaultHolder -> ShootPhotoAction.newShootSinglePhotoAction()
            is YawRotation -> {
                AircraftYawAction(yawAngle, isAbsolute)
            }
            is GimbalState2 -> {
                val attitude = Attitude(attitude.pitch, attitude.roll, attitude.yaw)
                val action = GimbalAttitudeAction(attitude)
                // rotationSpeed becomes the action's completion time, converted to Double.
                action.setCompletionTime(rotationSpeed.toDouble())
                gimbalMode?.let {
                    // The mapping goes by ordinal, so the source enum must list its modes in the
                    // same order as GimbalMode. An ordinal past the end of GimbalMode throws.
                    action.setGimbalMode(GimbalMode.values()[it.ordinal])
                }
                 action
            }
            is DefaultPanelState ->RecordVideoAction.newStartRecordVideoAction()
            is StopRecordMissionAction -> RecordVideoAction.newStopRecordVideoAction()
            else -> {
                // Any other action falls back to a single photo shot.
                ShootPhotoAction.newShootSinglePhotoAction()
            }
        }
    }
}

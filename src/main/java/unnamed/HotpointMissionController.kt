/*
 * Runs an orbit mission around a point through the DJI timeline. startHotpoint turns a
 * HotPointConfig into a HotpointMission, replaces the timeline with an optional takeoff, a gimbal
 * pitch and the orbit, and starts it only when the mission's parameter check passes. Results reach
 * the ExecutionListener2 through two adapters, one on the timeline and one on the hotpoint
 * operator. Pause, resume and listener removal go through the operator, which is looked up again
 * on each access.
 */
package unnamed

import dji.common.error.DJIError
import dji.common.gimbal.Attitude
import dji.common.mission.hotpoint.HotpointMission
import dji.common.mission.hotpoint.HotpointMissionEvent
import dji.common.model.LocationCoordinate2D
import dji.sdk.mission.hotpoint.HotpointMissionOperator
import dji.sdk.mission.hotpoint.HotpointMissionOperatorListener
import dji.sdk.mission.timeline.TimelineElement
import dji.sdk.mission.timeline.actions.GimbalAttitudeAction
import dji.sdk.mission.timeline.actions.HotpointAction
import dji.sdk.mission.timeline.actions.TakeOffAction

/**
 * Controller for managing Hotpoint (orbit) missions
 */
object HotpointMissionController {

    fun startHotpoint(hotPointMission: HotPointConfig, pitch: Float, callback: ExecutionListener2) {
        val hotpointMission = HotpointMission().apply {
            setRadius(hotPointMission.radius)
            setAngularVelocity(hotPointMission.speed)
            startPoint = ModelMapper.getSdkEnum(hotPointMission.startPoint)
            setAltitude(hotPointMission.altitude)
            setClockwise(hotPointMission.clockwise)
            setHeading(ModelMapper.getSdkEnum(hotPointMission.heading))
            setHotpoint(LocationCoordinate2D(hotPointMission.hotPoint.latitude, hotPointMission.hotPoint.longitude))
        }

        val timelineManager = TimelineMissionManager
        // Clearing first keeps earlier scheduled elements from running before this mission.
        timelineManager.unscheduleAll()
        // Scheduling happens before the check below, so an invalid mission stays scheduled but the
        // timeline is not started.
        scheduleMission(pitch, hotpointMission)

        if (hotpointMission.checkParameters() != null) {
            // Fixed text is used when the check's error has no description.
            val description = hotpointMission.checkParameters()?.description ?: "mission is null"
            callback.onWarning(ErrorInfo("0", description))
        } else {
            // A null warning tells the caller the parameters passed.
            callback.onWarning(null)
            timelineManager.addListener(MissionStartCallbackAdapter(callback))
            // Each start adds another operator listener, and removeListeners clears them all; with
            // no operator, only the timeline listener is registered.
            operator?.addListener(HotpointListenerAdapter(callback))
            timelineManager.startTimeline()
        }
    }

    fun scheduleMission(pitch: Float, mission: HotpointMission) {
        val actions = mutableListOf<TimelineElement>()
        val flightState = FlightControllerBridge.getFlightState()
        
        // Only a state that reports being on the ground adds a takeoff; when the state is
        // unavailable or the aircraft is airborne, the sequence begins with the gimbal action.
        if (flightState?.isAirborne == false) {
            actions.add(TakeOffAction())
        }

        actions.add(createGimbalAction(pitch))
        actions.add(HotpointAction(mission))
        TimelineMissionManager.scheduleElements(actions)
    }

    fun createGimbalAction(pitch: Float): TimelineElement {
        val gimbalAttitude = Attitude(pitch, Float.MAX_VALUE, Float.MAX_VALUE)
        return GimbalAttitudeAction(gimbalAttitude)
    }

    private fun onPauseResult(callback: Callback2<Unit>?, error: DJIError?) {
        // The callback runs only on success; on failure the error is not passed on.
        if (error == null && callback != null) {
            callback.invoke()
        }
    }

    fun pauseMission(callback: Callback2<Unit>?) {
        operator?.pause { error -> onPauseResult(callback, error) }
    }

    private fun onResumeResult(callback: Callback2<Unit>?, error: DJIError?) {
        if (error == null && callback != null) {
            callback.invoke()
        }
    }

    fun resumeMission(callback: Callback2<Unit>?) {
        operator?.resume { error -> onResumeResult(callback, error) }
    }

    fun removeListeners() {
        operator?.removeAllListeners()
    }

    /**
     * Null when there is no mission control; pause, resume and removeListeners then do nothing and
     * their callbacks never run.
     */
    val operator: HotpointMissionOperator?
            get() {
                val control = TimelineMissionManager.getMissionControl()
                return control?.hotpointMissionOperator
            }

    /**
     * Adapter to forward SDK HotpointMissionOperatorListener events to the execution listener
     */
    private class HotpointListenerAdapter(private val callback: ExecutionListener2) : HotpointMissionOperatorListener {
        override fun onExecutionUpdate(hotpointMissionEvent: HotpointMissionEvent) {
        }

        override fun onExecutionStart() {
            callback.onExecutionStart()
        }

        override fun onExecutionFinish(djiError: DJIError?) {
            // Every finish, with or without an error, is reported through onError with the mapped
            // value.
            callback.onError(DjiErrorConverter.toRainbowError(djiError))
        }
    }

    private class MissionStartCallbackAdapter(private val callback: ExecutionListener2) : ResultCallback3 {

        override fun onResult(error: ErrorInfo?) {
            // The timeline's result, null included, goes to onFailure.
            callback.onFailure(error)
        }

    }

}

/*
 * Wraps the follow-me mission operator from TimelineMissionManager to start, stop and retarget a
 * follow-me mission, and passes each SDK completion through DjiErrorConverter to the optional
 * callback. The operator is looked up again on every access, so every call quietly does nothing
 * while mission control is absent. currentState is written only by StateListener, so
 * registerListener must run before stopMission can ever act.
 */
package unnamed

import dji.common.error.DJIError
import dji.common.mission.followme.FollowMeHeading
import dji.common.mission.followme.FollowMeMission
import dji.common.mission.followme.FollowMeMissionEvent
import dji.common.mission.followme.FollowMeMissionState
import dji.common.model.LocationCoordinate2D
import dji.sdk.mission.followme.FollowMeMissionOperator
import dji.sdk.mission.followme.FollowMeMissionOperatorListener

// ═══════════════════════════════════════════════════
// DJI 임무 실행 전담
// ═══════════════════════════════════════════════════

/** DJI 실제 임무 실행만 담당 */
object MissionExecutor {

    /**
     * Last state reported through StateListener; it stays NOT_READY until the first execution
     * update arrives.
     */
    var currentState: FollowMeMissionState = FollowMeMissionState.NOT_READY
        private set

    val operator: FollowMeMissionOperator?
        get() = TimelineMissionManager.getMissionControl()?.followMeMissionOperator

    fun registerListener() {
        // Each call adds a new listener instance, so repeated calls register several listeners.
        operator?.addListener(StateListener())
    }

    /**
     * Reads the operator's live state, not the cached one, and compares names as strings; returns
     * false when there is no operator.
     */
    fun isReadyToExecute(): Boolean =
        operator?.currentState?.toString() == FollowMeMissionState.READY_TO_EXECUTE.toString()

    fun startMission(mission: FollowMeState, callback: ResultCallback3?) {
        operator?.startMission(mission.toDjiMission()) { callback?.onResult(DjiErrorConverter.toRainbowError(it)) }
    }

    fun stopMission(callback: ResultCallback3?) {
        // Unless the cached state is EXECUTING, nothing is sent and the callback is never invoked.
        if (currentState == FollowMeMissionState.EXECUTING)
            operator?.stopMission { callback?.onResult(DjiErrorConverter.toRainbowError(it)) }
    }

    fun updateTarget(location: LatLng2, callback: ResultCallback3?) {
        operator?.updateFollowingTarget(
            LocationCoordinate2D(location.latitude, location.longitude)
        ) { callback?.onResult(DjiErrorConverter.toRainbowError(it)) }
    }

    // ── DJI 리스너 ───────────────────────────────────
    class StateListener : FollowMeMissionOperatorListener {
        override fun onExecutionUpdate(event: FollowMeMissionEvent) { currentState = event.currentState }
        override fun onExecutionStart() {}
        override fun onExecutionFinish(error: DJIError?) {}
    }

    // ── DJI 임무 변환 ────────────────────────────────
    fun FollowMeState.toDjiMission() = FollowMeMission(
        FollowMeHeading.values()[heading.ordinal],
        latitude, longitude, altitude
    )
}

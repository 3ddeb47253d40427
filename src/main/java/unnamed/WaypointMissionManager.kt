/*
 * Wraps the current mission control's waypoint operator in a singleton that builds and uploads
 * waypoint missions and runs pause, resume, retry, start and stop commands. Each command turns the
 * SDK error into the app's error type for a ResultCallback3. uploadWaypointMission swaps in a
 * fresh MissionEventForwarder, which records the latest state and execution event in this object
 * and relays progress, start and finish to the caller's ExecutionListener. isPaused and
 * isExecutionFinished read those recorded values, so both return false until the forwarder has
 * received an update. Every command does nothing, and calls no callback, when no operator is
 * available.
 */
package unnamed

import android.content.Context
import com.example.base.dataModel.RainbowWaypointActionType
import dji.common.error.DJIError
import dji.common.mission.waypoint.Waypoint
import dji.common.mission.waypoint.WaypointAction
import dji.common.mission.waypoint.WaypointMission
import dji.common.mission.waypoint.WaypointMissionDownloadEvent
import dji.common.mission.waypoint.WaypointMissionExecuteState
import dji.common.mission.waypoint.WaypointMissionExecutionEvent
import dji.common.mission.waypoint.WaypointMissionState
import dji.common.mission.waypoint.WaypointMissionUploadEvent
import dji.sdk.mission.waypoint.WaypointMissionOperator
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener

object WaypointMissionManager {

    private var operatorListener: WaypointMissionOperatorListener? = null

    /**
     * Written by both upload and execution updates, so it holds whichever state arrived last.
     */
    private var missionState: WaypointMissionState? = null

    var executionEvent: WaypointMissionExecutionEvent? = null

    fun isExecutionFinished(): Boolean = executionEvent?.progress?.executeState == WaypointMissionExecuteState.FINISHED_ACTION

    fun isPaused(): Boolean = missionState == WaypointMissionState.EXECUTION_PAUSED

    fun isRunning(): Boolean = missionState == WaypointMissionState.EXECUTING


    /**
     * Looked up fresh on each call, so commands follow whatever mission control is current.
     */
    fun getOperator(): WaypointMissionOperator? =
        TimelineMissionManager.getMissionControl()?.waypointMissionOperator

    fun pauseMission(rf: ResultCallback3?) {
        getOperator()?.pauseMission { error -> onPauseResult(rf, error) }
    }

    private fun onPauseResult(rf: ResultCallback3?, e: DJIError?) {
        rf?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    /**
     * Removes the listener from the operator that is current at call time, and forgets the
     * listener even when no operator exists.
     */
    fun clearListener() {
        operatorListener?.let {
            getOperator()?.removeListener(it)
        }
        operatorListener = null
    }

    fun resumeMission(rf: ResultCallback3?) {
        getOperator()?.resumeMission { error -> onResumeResult(rf, error) }
    }

    private fun onResumeResult(rf: ResultCallback3?, e: DJIError?) {
        rf?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    fun retryUploadMission(rf: ResultCallback3?) {
        getOperator()?.retryUploadMission { error -> onRetryUploadResult(rf, error) }
    }

    private fun onRetryUploadResult(rf: ResultCallback3?, e: DJIError?) {
        rf?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    fun startMission(rf: ResultCallback3?) {
        getOperator()?.startMission { error -> onStartResult(rf, error) }
    }

    private fun onStartResult(rf: ResultCallback3?, e: DJIError?) {
        rf?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    /**
     * Any exception thrown while issuing the stop is reported to rf as an unknown error.
     */
    fun stopMission(rf: ResultCallback3?) {
        try {
            getOperator()?.stopMission { error -> onStopResult(rf, error) }
        } catch (e: Exception) {
            onStopResult(rf, DJIError.COMMON_UNKNOWN)
        }
    }

    private fun onStopResult(rf: ResultCallback3?, e: DJIError?) {
        rf?.onResult(DjiErrorConverter.toRainbowError(e))
    }

    fun uploadWaypointMission(context: Context, wayPointMission: WaypointMissionPlan, listener: ExecutionListener) {


        // Each converted enum is asserted non-null, so a missing mapping throws
        // NullPointerException before the old listener is cleared.
        val builder = WaypointMission.Builder()
            .maxFlightSpeed(wayPointMission.maxFlightSpeed)
            .autoFlightSpeed(wayPointMission.autoFlightSpeed)
            .finishedAction(ModelMapper.getSdkEnum(wayPointMission.finishedAction)!!)
            .flightPathMode(ModelMapper.getSdkEnum(wayPointMission.flightPathMode)!!)
            .headingMode(ModelMapper.getSdkEnum(wayPointMission.headingMode)!!)
            .setGimbalPitchRotationEnabled(wayPointMission.gimbalPitchRotationEnabled)

        // Clearing first keeps at most one forwarder registered across repeated uploads.
        clearListener()
        val eventForwarder = MissionEventForwarder(listener)
        operatorListener = eventForwarder
        getOperator()?.addListener(eventForwarder)

        // Carried over to the following waypoints until another interval action replaces it
        var splitSaveAction: WaypointAction2? = null
        // Waypoints are added in the map's key iteration order, which also decides how the carried
        // interval action flows from one waypoint to the next.
        wayPointMission.waypoints.keys.forEach { key ->

            val mWaypoint = wayPointMission.waypoints[key]
            if (mWaypoint == null) {
                return@forEach
            }

            with(mWaypoint) {
                val wpt = getWaypoint()
                // Entries without an inner waypoint are skipped and add nothing to the builder.
                if (wpt == null) {
                    return@with
                }

                val sdkWaypoint = Waypoint(wpt.location.latitude,
                    wpt.location.longitude,
                    wpt.heading)

                var cornerRadiusInMeters = wpt.altitude
                // The corner radius has a floor of 0.2 m: a value of 0.05 becomes 0.2, while 3.0
                // is kept.
                if (cornerRadiusInMeters < 0.2) {
                    cornerRadiusInMeters = 0.2f
                }
                sdkWaypoint.cornerRadiusInMeters = cornerRadiusInMeters
                sdkWaypoint.heading = wpt.waypointIndex
                sdkWaypoint.gimbalPitch = wpt.speed

                val actions = mutableListOf<WaypointAction>().also {

                    wpt.actions.forEach { action ->
                        when (action.actionType) {
                            // Interval actions are not added as waypoint actions. They only set
                            // splitSaveAction, and the last one in this waypoint's list wins.
                            RainbowWaypointActionType.START_MULTIPLE_TIMING,
                            RainbowWaypointActionType.START_MULTIPLE_DISTANCE,
                            RainbowWaypointActionType.STOP_MULTIPLE -> {
                                splitSaveAction = action
                            }
                            else -> {
                                val actionTypeSdk = ModelMapper.getSdkEnum(action.actionType)
                                it.add(WaypointAction(actionTypeSdk, action.actionParam))
                            }
                        }
                    }

                    // Example: waypoint A has START_MULTIPLE_TIMING with param 2, B has none and C
                    // has STOP_MULTIPLE. A and B both get shootPhotoTimeInterval 2, and C gets no
                    // interval set.
                    splitSaveAction?.also {
                        if (splitSaveAction!!.actionType == RainbowWaypointActionType.START_MULTIPLE_TIMING) {
                            sdkWaypoint.shootPhotoTimeInterval = splitSaveAction!!.actionParam.toFloat()
                        } else if (splitSaveAction!!.actionType == RainbowWaypointActionType.START_MULTIPLE_DISTANCE) {
                            sdkWaypoint.shootPhotoDistanceInterval = splitSaveAction!!.actionParam.toFloat()
                        }
                    }
                }

                sdkWaypoint.waypointActions = actions
                sdkWaypoint.speed = wpt.radius
                builder.addWaypoint(sdkWaypoint)
            }

        }

        // When no operator exists this is null too, so the upload branch runs, but its safe call
        // does nothing and the listener hears nothing.
        val error = getOperator()?.loadMission(builder.build())

        if (error == null) {
            getOperator()?.uploadMission { e: DJIError? ->
                onUploadResult(listener, e)
            }
        } else {
            listener.onCancelled(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * Every upload result, success or failure, reaches the listener through onWarning.
     */
    private fun onUploadResult(executionListener: ExecutionListener, e: DJIError?) {
        executionListener.onWarning(DjiErrorConverter.toRainbowError(e))
    }

    private class MissionEventForwarder(private val listener: ExecutionListener) :
        WaypointMissionOperatorListener {
        override fun onDownloadUpdate(downloadEvent: WaypointMissionDownloadEvent) = Unit
        override fun onUploadUpdate(uploadEvent: WaypointMissionUploadEvent) {
            missionState = uploadEvent.currentState
        }

        override fun onExecutionUpdate(executionEvent: WaypointMissionExecutionEvent) {

            WaypointMissionManager.missionState = executionEvent.currentState
            WaypointMissionManager.executionEvent = executionEvent

            // Falls back to index 0 when the event carries no progress.
            listener.onProgress(executionEvent.progress?.targetWaypointIndex ?: 0)
        }

        override fun onExecutionStart() {
            listener.onExecutionStart()
        }

        /**
         * The finish result is always reported through onError, even when the error is null.
         */
        override fun onExecutionFinish(error: DJIError?) {
            listener.onError(DjiErrorConverter.toRainbowError(error))
        }
    }

}

/*
 * Drives the active track operator of the current mission control. It starts auto sensing and
 * tracking missions built from a RainbowTrackState, stops or confirms tracking, and relays
 * tracking events to a RectListener. The operator is fetched again on every call, so every method
 * does nothing when mission control or its operator is absent. Tracking events update the shared
 * autoSensingEnabled flag, which isAutoSensingActive combines with the operator's own flags. SDK
 * errors from each request are converted to the app's error type before they reach callbacks.
 */
package unnamed

import com.example.base.dataModel.RainbowQuickShotMode
import com.example.base.dataModel.RainbowSpotlightMode
import dji.common.error.DJIError
import dji.common.mission.activetrack.ActiveTrackMission
import dji.common.mission.activetrack.ActiveTrackMissionEvent
import dji.common.mission.activetrack.ActiveTrackState
import dji.sdk.mission.activetrack.ActiveTrackMissionOperatorListener
import dji.sdk.mission.activetrack.ActiveTrackOperator

object ActiveTrackHelper {

    /**
     * Set only by tracking events received through the listener added in startTracking; it starts
     * false and stays false until such an event reports an auto-sensed subject with a rect.
     */
    private var autoSensingEnabled = false

    private var trackingListener: ActiveTrackMissionOperatorListener? = null

    /**
     * Checks if the active track operator is unavailable.
     *
     * @return true if the active track operator is not available, false otherwise.
     */
    fun isOperatorMissing(): Boolean {
        return getOperator() == null
    }

    /**
     * Checks if the auto sensing is enabled.
     *
     * @return true if the auto sensing is enabled, false otherwise.
     */
    fun isAutoSensingActive(): Boolean {
        // Requires both the local flag and one of the operator's two auto sensing flags; a missing
        // operator makes this false.
        return autoSensingEnabled && (
                getOperator()?.isAutoSensingEnabled == true ||
                        getOperator()?.isAutoSensingForQuickShotEnabled == true
                )
    }

    /**
     * Starts the auto sensing for the tracked target.
     *
     * @param mission The track state of the tracked target.
     * @param callBack   The callback to be invoked with the result of the auto sensing request.
     */
    fun startAutoSensing(mission: RainbowTrackState, callBack: ResultCallback3?) {
        // With no operator the mission is never built and callBack hears nothing.
        getOperator()?.startAutoSensingMission(
            mission.toActiveTrackMission()
        ) {
            forwardAutoSensingError(callBack, it)
        }
    }

    /**
     * Starts the tracking for the active track.
     *
     * @param mission The track state of the target.
     * @param listener   The listener to receive the track rect update.
     */
    fun startTracking(
        mission: RainbowTrackState,
        listener: RectListener
    ) {
        // Registers the event listener before the start request; if the operator is missing, both
        // steps are skipped and the listener is never called.
        trackingListener?.let { getOperator()?.removeListener(it) }
        val newListener = ActiveTrackMissionOperatorListener { onTrackingEvent(listener, it) }
        trackingListener = newListener
        getOperator()?.addListener(newListener)
        getOperator()?.startTracking(
            mission.toActiveTrackMission()
        ) {
            forwardTrackingError(listener, it)
        }
    }

    /**
     * Stops the tracking of the active track.
     *
     * @param resultCallback The callback to be invoked with the result of the tracking request.
     */
    fun stopTracking(resultCallback: ResultCallback3?) {
        getOperator()?.stopTracking { forwardStopError(resultCallback, it) }
    }

    /**
     * Accepts the confirmation for the active track.
     *
     * @param callBack   The callback to be invoked with the result of the confirmation request.
     */

    fun acceptConfirmation(callBack: ResultCallback3?) {
        // Errors from the confirmation go through the same conversion as the other requests.
        getOperator()?.acceptConfirmation {
            forwardStartError(callBack,it)
        }
    }

    /**
     * Converts a RainbowTrackState to an ActiveTrackMission.
     *
     * @return The corresponding ActiveTrackMission.
     */
    private fun RainbowTrackState.toActiveTrackMission(): ActiveTrackMission {
        // Null quick shot and spotlight modes become UNKNOWN before conversion; the rect, track
        // mode and target index are copied from the state.
        return ActiveTrackMission().apply {
            targetRect = this@toActiveTrackMission.trackRect
            mode = ModelMapper.getSdkEnum(this@toActiveTrackMission.activeTrackMode)
            this.quickShotMode = ModelMapper.getSdkEnum(
                this@toActiveTrackMission.quickShotMode ?: RainbowQuickShotMode.UNKNOWN
            )
            this.spotlightMode = ModelMapper.getSdkEnum(
                this@toActiveTrackMission.spotlightMode ?: RainbowSpotlightMode.UNKNOWN
            )
            targetIndex = this@toActiveTrackMission.index
        }
    }

    /**
     * Gets the active track operator from the timeline mission manager.
     *
     * @return The active track operator, or null if it is not available.
     */
    private fun getOperator(): ActiveTrackOperator? {
        return TimelineMissionManager.getMissionControl()?.activeTrackOperator
    }

    private fun onTrackingEvent(callBack: RectListener?, activeTrackMissionEvent: ActiveTrackMissionEvent) {
        // For example, a state listing two auto-sensed subjects where one has a rect sets the flag
        // true. A list whose rects are all null leaves the flag unchanged. No list plus a target
        // rect sets it false.
        val trackingState = activeTrackMissionEvent.trackingState
        if (trackingState != null) {
            val autoSensedSubjects = trackingState.autoSensedSubjects
            if (autoSensedSubjects != null) {
                for (autoSensedSubject in autoSensedSubjects) {
                    if (autoSensedSubject.targetRect != null) {
                        autoSensingEnabled = true
                    }
                }
            } else if (trackingState.targetRect != null) {
                autoSensingEnabled = false
            }
        }
        // 0: auto sensing, 1: following the target, 2: any other state
        val status: Int = when (activeTrackMissionEvent.currentState) {
            // For example, WAITING_FOR_CONFIRMATION gives 0 and CANNOT_CONFIRM gives 1, while any
            // state not listed gives 2.
            ActiveTrackState.AUTO_SENSING, ActiveTrackState.AUTO_SENSING_FOR_QUICK_SHOT, ActiveTrackState.WAITING_FOR_CONFIRMATION -> 0
            ActiveTrackState.AIRCRAFT_FOLLOWING, ActiveTrackState.ONLY_CAMERA_FOLLOWING, ActiveTrackState.FINDING_TRACKED_TARGET, ActiveTrackState.CANNOT_CONFIRM, ActiveTrackState.PERFORMING_QUICK_SHOT -> 1
            else -> 2
        }
        // The rect is read again from the event and is null whenever the event has no tracking
        // state or no target rect.
        callBack?.onRectUpdate(
            activeTrackMissionEvent.trackingState?.targetRect,
            status
        )
    }


    /**
     * 转发跟踪错误
     *
     * @param callBack        使用 Rainbow 错误信息调用的 RectListener
     * @param trackingError   SDK 错误
     */
    private fun forwardTrackingError(callBack: RectListener?, trackingError: DJIError?) {
        callBack?.onError(DjiErrorConverter.toRainbowError(trackingError))
    }


    private fun forwardStartError(resultCallback: ResultCallback3?, error: DJIError?) {
        resultCallback?.onResult(DjiErrorConverter.toRainbowError(error))
    }
    private fun forwardStopError(resultCallback: ResultCallback3?, error: DJIError?) {
        resultCallback?.onResult(DjiErrorConverter.toRainbowError(error))
    }
    private fun forwardAutoSensingError(resultCallback: ResultCallback3?, error: DJIError?) {
        resultCallback?.onResult(DjiErrorConverter.toRainbowError(error))
    }
}

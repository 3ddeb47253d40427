// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.activetrack.ActiveTrackOperator: tracks the target rectangle it is given.
package dji.sdk.mission.activetrack;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.flightcontroller.FlightMode;
import dji.common.mission.activetrack.ActiveTrackMission;
import dji.common.mission.activetrack.ActiveTrackMissionEvent;
import dji.common.mission.activetrack.ActiveTrackMode;
import dji.common.mission.activetrack.ActiveTrackState;
import dji.common.mission.activetrack.ActiveTrackTrackingState;
import dji.common.mission.activetrack.SubjectSensingState;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

/** Tracking starts as soon as it is asked (there is no camera image to lose the target in). */
public class ActiveTrackOperator {
    private final List<ActiveTrackMissionOperatorListener> listeners = new ArrayList<>();
    private ActiveTrackState state = ActiveTrackState.IDLE;
    private ActiveTrackMission mission;
    private boolean autoSensing;
    private boolean autoSensingForQuickShot;

    private static FlightController flightController() {
        BaseProduct p = DJISDKManager.getInstance().getProduct();
        return p instanceof Aircraft && p.isConnected() ? ((Aircraft) p).getFlightController() : null;
    }

    private void setState(ActiveTrackState next, ActiveTrackTrackingState tracking) {
        ActiveTrackState previous = state;
        state = next;
        ActiveTrackMissionEvent event = new ActiveTrackMissionEvent(previous, next, null, tracking);
        for (ActiveTrackMissionOperatorListener l : new ArrayList<>(listeners)) CallbackUtils.runOnMain(() -> l.onUpdate(event));
    }

    private void setFlightMode(FlightMode mode) {
        FlightController fc = flightController();
        if (fc == null) return;
        fc.getState().setFlightMode(mode);
        fc.getState().setFlightModeString(mode.name());
        fc.notifyState();
    }

    private DJIError check(ActiveTrackMission mission) {
        FlightController fc = flightController();
        if (fc == null) return DJIError.COMMON_DISCONNECTED;
        if (mission == null || !mission.isValid()) return DJIMissionError.MISSION_PARAMETERS_INVALID;
        if (!fc.getState().isFlying()) return DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR;
        return null;
    }

    public ActiveTrackState getCurrentState() {
        return flightController() == null ? ActiveTrackState.DISCONNECTED : state;
    }

    public void addListener(ActiveTrackMissionOperatorListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ActiveTrackMissionOperatorListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public boolean isAutoSensingEnabled() {
        return autoSensing;
    }

    public boolean isAutoSensingForQuickShotEnabled() {
        return autoSensingForQuickShot;
    }

    public DJIError canStartTracking(ActiveTrackMission mission) {
        return check(mission);
    }

    public void startTracking(ActiveTrackMission mission, CommonCallbacks.CompletionCallback callback) {
        DJIError error = check(mission);
        if (error != null) {
            CallbackUtils.onResult(callback, error);
            return;
        }
        this.mission = mission;
        autoSensing = false;
        autoSensingForQuickShot = false;
        boolean cameraOnly = mission.getMode() == ActiveTrackMode.SPOTLIGHT || mission.getMode() == ActiveTrackMode.SPOTLIGHT_PRO
                || mission.getMode() == ActiveTrackMode.SPOTLIGHT_HEAT_POINT;
        CallbackUtils.onResult(callback, null);
        setFlightMode(FlightMode.ACTIVE_TRACK);
        setState(cameraOnly ? ActiveTrackState.ONLY_CAMERA_FOLLOWING
                        : mission.getMode() == ActiveTrackMode.QUICK_SHOT ? ActiveTrackState.PERFORMING_QUICK_SHOT
                        : ActiveTrackState.AIRCRAFT_FOLLOWING,
                new ActiveTrackTrackingState(mission.getTargetRect(), mission.getTargetIndex(), null));
    }

    /** Auto sensing offers the mission's rectangle as the one sensed subject and waits for confirmation. */
    public void startAutoSensingMission(ActiveTrackMission mission, CommonCallbacks.CompletionCallback callback) {
        FlightController fc = flightController();
        if (fc == null || mission == null) {
            CallbackUtils.onResult(callback, fc == null ? DJIError.COMMON_DISCONNECTED : DJIMissionError.MISSION_PARAMETERS_INVALID);
            return;
        }
        this.mission = mission;
        boolean quickShot = mission.getMode() == ActiveTrackMode.QUICK_SHOT;
        autoSensing = !quickShot;
        autoSensingForQuickShot = quickShot;
        RectF rect = mission.getTargetRect();
        SubjectSensingState[] subjects = rect == null ? new SubjectSensingState[0]
                : new SubjectSensingState[]{new SubjectSensingState(rect, Math.max(mission.getTargetIndex(), 0))};
        CallbackUtils.onResult(callback, null);
        setState(quickShot ? ActiveTrackState.AUTO_SENSING_FOR_QUICK_SHOT : ActiveTrackState.AUTO_SENSING,
                new ActiveTrackTrackingState(null, -1, subjects));
        if (rect != null) setState(ActiveTrackState.WAITING_FOR_CONFIRMATION, new ActiveTrackTrackingState(rect, mission.getTargetIndex(), null));
    }

    public void acceptConfirmation(CommonCallbacks.CompletionCallback callback) {
        if (state != ActiveTrackState.WAITING_FOR_CONFIRMATION || mission == null) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        if (flightController() != null && !flightController().getState().isFlying()) {
            CallbackUtils.onResult(callback, DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR);
            return;
        }
        CallbackUtils.onResult(callback, null);
        setFlightMode(FlightMode.ACTIVE_TRACK);
        setState(ActiveTrackState.AIRCRAFT_FOLLOWING, new ActiveTrackTrackingState(mission.getTargetRect(), mission.getTargetIndex(), null));
    }

    public void stopTracking(CommonCallbacks.CompletionCallback callback) {
        if (state == ActiveTrackState.IDLE) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        mission = null;
        autoSensing = false;
        autoSensingForQuickShot = false;
        CallbackUtils.onResult(callback, null);
        setFlightMode(FlightMode.GPS_ATTI);
        setState(ActiveTrackState.IDLE, null);
    }
}

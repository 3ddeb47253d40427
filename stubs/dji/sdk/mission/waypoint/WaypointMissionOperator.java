// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.waypoint.WaypointMissionOperator: loads, uploads and flies a waypoint mission on the stand-in aircraft.
package dji.sdk.mission.waypoint;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.flightcontroller.FlightMode;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.mission.waypoint.Waypoint;
import dji.common.mission.waypoint.WaypointAction;
import dji.common.mission.waypoint.WaypointExecutionProgress;
import dji.common.mission.waypoint.WaypointMission;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionFinishedAction;
import dji.common.mission.waypoint.WaypointMissionState;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.common.mission.waypoint.WaypointUploadProgress;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

/** Each waypoint is reached one second (main looper) after the previous one, then its actions run. */
public class WaypointMissionOperator {
    private static final long STEP_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<WaypointMissionOperatorListener> listeners = new ArrayList<>();
    private WaypointMissionState state = WaypointMissionState.READY_TO_UPLOAD;
    private WaypointMission loaded;
    private int target;
    private Runnable step;

    private static Aircraft aircraft() {
        BaseProduct p = DJISDKManager.getInstance().getProduct();
        return p instanceof Aircraft && p.isConnected() ? (Aircraft) p : null;
    }

    private List<WaypointMissionOperatorListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private void setState(WaypointMissionState next, WaypointExecutionProgress progress) {
        WaypointMissionState previous = state;
        state = next;
        if (progress == null) return;
        WaypointMissionExecutionEvent event = new WaypointMissionExecutionEvent(previous, next, progress, null);
        for (WaypointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(() -> l.onExecutionUpdate(event));
    }

    private WaypointExecutionProgress progress(boolean reached, WaypointMissionExecuteState executeState) {
        WaypointExecutionProgress p = new WaypointExecutionProgress();
        p.targetWaypointIndex = target;
        p.isWaypointReached = reached;
        p.executeState = executeState;
        p.totalWaypointCount = loaded.getWaypointCount();
        return p;
    }

    public WaypointMissionState getCurrentState() {
        return aircraft() == null ? WaypointMissionState.DISCONNECTED : state;
    }

    public WaypointMission getLoadedMission() {
        return loaded;
    }

    public void addListener(WaypointMissionOperatorListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(WaypointMissionOperatorListener listener) {
        listeners.remove(listener);
    }

    public DJIError loadMission(WaypointMission mission) {
        if (state == WaypointMissionState.EXECUTING || state == WaypointMissionState.EXECUTION_PAUSED) {
            return DJIMissionError.MISSION_CONFLICT;
        }
        if (mission == null) return DJIMissionError.MISSION_PARAMETERS_INVALID;
        DJIError error = mission.checkParameters();
        if (error != null) return error;
        loaded = mission;
        state = WaypointMissionState.READY_TO_UPLOAD;
        return null;
    }

    public void uploadMission(CommonCallbacks.CompletionCallback callback) {
        if (aircraft() == null) {
            CallbackUtils.onResult(callback, DJIError.COMMON_DISCONNECTED);
            return;
        }
        if (loaded == null || state != WaypointMissionState.READY_TO_UPLOAD) {
            CallbackUtils.onResult(callback, loaded == null ? DJIMissionError.MISSION_NOT_INITIALIZED : DJIMissionError.MISSION_CONFLICT);
            return;
        }
        int count = loaded.getWaypointCount();
        for (int i = 0; i < count; i++) {
            WaypointUploadProgress p = new WaypointUploadProgress();
            p.isSummaryUploaded = true;
            p.uploadedWaypointIndex = i;
            p.totalWaypointCount = count;
            WaypointMissionState previous = state;
            state = i == count - 1 ? WaypointMissionState.READY_TO_EXECUTE : WaypointMissionState.UPLOADING;
            WaypointMissionUploadEvent event = new WaypointMissionUploadEvent(previous, state, p, null);
            for (WaypointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(() -> l.onUploadUpdate(event));
        }
        CallbackUtils.onResult(callback, null);
    }

    public void retryUploadMission(CommonCallbacks.CompletionCallback callback) {
        uploadMission(callback);
    }

    public void startMission(CommonCallbacks.CompletionCallback callback) {
        Aircraft aircraft = aircraft();
        if (aircraft == null) {
            CallbackUtils.onResult(callback, DJIError.COMMON_DISCONNECTED);
            return;
        }
        if (state != WaypointMissionState.READY_TO_EXECUTE) {
            CallbackUtils.onResult(callback, DJIMissionError.MISSION_NOT_INITIALIZED);
            return;
        }
        FlightController fc = aircraft.getFlightController();
        if (fc.getState().getSatelliteCount() == 0) {
            CallbackUtils.onResult(callback, DJIMissionError.GPS_NOT_READY);
            return;
        }
        fc.getState().setFlying(true);
        fc.getState().setMotorsOn(true);
        fc.getState().setFlightMode(FlightMode.GPS_WAYPOINT);
        fc.getState().setFlightModeString(FlightMode.GPS_WAYPOINT.name());
        fc.notifyState();
        target = 0;
        CallbackUtils.onResult(callback, null);
        for (WaypointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(l::onExecutionStart);
        setState(WaypointMissionState.EXECUTING, progress(false, WaypointMissionExecuteState.INITIALIZING));
        scheduleNext();
    }

    private void scheduleNext() {
        step = this::reachTarget;
        handler.postDelayed(step, STEP_MS);
    }

    private void reachTarget() {
        step = null;
        Aircraft aircraft = aircraft();
        if (aircraft == null) {
            finish(DJIError.COMMON_DISCONNECTED, false);
            return;
        }
        Waypoint w = loaded.getWaypointList().get(target);
        FlightController fc = aircraft.getFlightController();
        fc.placeAt(w.coordinate.getLatitude(), w.coordinate.getLongitude(), w.altitude, fc.getState().getSatelliteCount());
        fc.notifyState();
        setState(WaypointMissionState.EXECUTING, progress(true, WaypointMissionExecuteState.BEGIN_ACTION));
        for (WaypointAction action : w.waypointActions == null ? new ArrayList<WaypointAction>() : w.waypointActions) {
            runAction(aircraft, action);
        }
        setState(WaypointMissionState.EXECUTING, progress(true, WaypointMissionExecuteState.FINISHED_ACTION));
        if (target + 1 >= loaded.getWaypointCount()) {
            finish(null, true);
            return;
        }
        target++;
        setState(WaypointMissionState.EXECUTING, progress(false, WaypointMissionExecuteState.MOVING));
        scheduleNext();
    }

    private void runAction(Aircraft aircraft, WaypointAction action) {
        switch (action.actionType) {
            case START_TAKE_PHOTO:
                if (aircraft.getCamera() != null) aircraft.getCamera().startShootPhoto(null);
                break;
            case START_RECORD:
                if (aircraft.getCamera() != null) aircraft.getCamera().startRecordVideo(null);
                break;
            case STOP_RECORD:
                if (aircraft.getCamera() != null) aircraft.getCamera().stopRecordVideo(null);
                break;
            case GIMBAL_PITCH:
                if (aircraft.getGimbal() != null) aircraft.getGimbal().rotate(new Rotation.Builder()
                        .mode(RotationMode.ABSOLUTE_ANGLE).pitch(action.actionParam).build(), null);
                break;
            case ROTATE_AIRCRAFT:
                aircraft.getFlightController().getState().setAircraftHeadDirection(action.actionParam);
                break;
            default:
                break;
        }
    }

    /** Ends the run; a completed mission then does its finished action. */
    private void finish(DJIError error, boolean completed) {
        if (step != null) handler.removeCallbacks(step);
        step = null;
        state = WaypointMissionState.READY_TO_UPLOAD;
        for (WaypointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(() -> l.onExecutionFinish(error));
        Aircraft aircraft = aircraft();
        if (aircraft == null) return;
        FlightController fc = aircraft.getFlightController();
        fc.getState().setFlightMode(FlightMode.GPS_ATTI);
        fc.getState().setFlightModeString(FlightMode.GPS_ATTI.name());
        if (!completed) {
            fc.notifyState();
            return;
        }
        WaypointMissionFinishedAction action = loaded.getFinishedAction();
        if (action == WaypointMissionFinishedAction.GO_HOME) {
            fc.startGoHome(null);
        } else if (action == WaypointMissionFinishedAction.AUTO_LAND) {
            fc.startLanding(null);
        } else if (action == WaypointMissionFinishedAction.GO_FIRST_WAYPOINT) {
            Waypoint first = loaded.getWaypointList().get(0);
            fc.placeAt(first.coordinate.getLatitude(), first.coordinate.getLongitude(), first.altitude, fc.getState().getSatelliteCount());
            fc.notifyState();
        } else {
            fc.notifyState();
        }
    }

    public void pauseMission(CommonCallbacks.CompletionCallback callback) {
        if (state != WaypointMissionState.EXECUTING) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        if (step != null) handler.removeCallbacks(step);
        step = null;
        CallbackUtils.onResult(callback, null);
        setState(WaypointMissionState.EXECUTION_PAUSED, progress(false, WaypointMissionExecuteState.PAUSED));
    }

    public void resumeMission(CommonCallbacks.CompletionCallback callback) {
        if (state != WaypointMissionState.EXECUTION_PAUSED) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        CallbackUtils.onResult(callback, null);
        setState(WaypointMissionState.EXECUTING, progress(false, WaypointMissionExecuteState.MOVING));
        scheduleNext();
    }

    public void stopMission(CommonCallbacks.CompletionCallback callback) {
        if (state != WaypointMissionState.EXECUTING && state != WaypointMissionState.EXECUTION_PAUSED) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        CallbackUtils.onResult(callback, null);
        finish(null, false);
    }
}

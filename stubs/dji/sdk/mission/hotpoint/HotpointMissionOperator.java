// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.hotpoint.HotpointMissionOperator: flies the stand-in aircraft around the hotpoint.
package dji.sdk.mission.hotpoint;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.FlightMode;
import dji.common.mission.hotpoint.HotpointMission;
import dji.common.mission.hotpoint.HotpointMissionEvent;
import dji.common.mission.hotpoint.HotpointMissionState;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

/** The aircraft moves the mission's angular velocity along the circle each second (main looper), facing as its heading says; a mission flies one full circle. */
public class HotpointMissionOperator {
    private static final long STEP_MS = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<HotpointMissionOperatorListener> listeners = new ArrayList<>();
    private HotpointMissionState state = HotpointMissionState.READY_TO_EXECUTE;
    private HotpointMission mission;
    private float flown;
    private float toFly;
    private double angle;
    private Runnable step;
    private CommonCallbacks.CompletionCallback onFinished;

    private static FlightController flightController() {
        BaseProduct p = DJISDKManager.getInstance().getProduct();
        return p instanceof Aircraft && p.isConnected() ? ((Aircraft) p).getFlightController() : null;
    }

    private List<HotpointMissionOperatorListener> listeners() {
        return new ArrayList<>(listeners);
    }

    private void setState(HotpointMissionState next) {
        HotpointMissionState previous = state;
        state = next;
        HotpointMissionEvent event = new HotpointMissionEvent(previous, next, mission == null ? 0 : (float) mission.getRadius(), null);
        for (HotpointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(() -> l.onExecutionUpdate(event));
    }

    public HotpointMissionState getCurrentState() {
        return flightController() == null ? HotpointMissionState.DISCONNECTED : state;
    }

    public void addListener(HotpointMissionOperatorListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(HotpointMissionOperatorListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void startMission(HotpointMission mission, CommonCallbacks.CompletionCallback callback) {
        startMission(mission, 360f, callback, null);
    }

    /** Starts the mission for the given angle; onFinished hears the end (stand-in plumbing for HotpointAction). */
    public void startMission(HotpointMission mission, float surroundingAngle, CommonCallbacks.CompletionCallback callback,
                             CommonCallbacks.CompletionCallback onFinished) {
        FlightController fc = flightController();
        DJIError error = fc == null ? DJIError.COMMON_DISCONNECTED
                : state == HotpointMissionState.EXECUTING || state == HotpointMissionState.EXECUTION_PAUSED ? DJIMissionError.MISSION_CONFLICT
                : mission == null ? DJIMissionError.MISSION_PARAMETERS_INVALID
                : mission.checkParameters() != null ? mission.checkParameters()
                : !fc.getState().isFlying() ? DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR
                : fc.getState().getSatelliteCount() == 0 ? DJIMissionError.GPS_NOT_READY : null;
        if (error != null) {
            CallbackUtils.onResult(callback, error);
            CallbackUtils.onResult(onFinished, error);
            return;
        }
        this.mission = mission;
        this.onFinished = onFinished;
        flown = 0;
        toFly = Math.abs(surroundingAngle);
        angle = startAngle(mission.getStartPoint().name());
        fc.getState().setFlightMode(FlightMode.GPS_HOT_POINT);
        fc.getState().setFlightModeString(FlightMode.GPS_HOT_POINT.name());
        moveAircraft(fc);
        CallbackUtils.onResult(callback, null);
        for (HotpointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(l::onExecutionStart);
        setState(HotpointMissionState.EXECUTING);
        scheduleNext();
    }

    private static double startAngle(String startPoint) {
        switch (startPoint) {
            case "EAST":
                return 90;
            case "SOUTH":
                return 180;
            case "WEST":
                return 270;
            default:
                return 0;
        }
    }

    private void moveAircraft(FlightController fc) {
        LocationCoordinate2D c = mission.getHotpoint();
        double r = mission.getRadius();
        double a = Math.toRadians(angle);
        double lat = c.getLatitude() + Math.toDegrees(r * Math.cos(a) / 6378137.0);
        double lng = c.getLongitude() + Math.toDegrees(r * Math.sin(a) / (6378137.0 * Math.cos(Math.toRadians(c.getLatitude()))));
        fc.placeAt(lat, lng, (float) mission.getAltitude(), fc.getState().getSatelliteCount());
        double along = mission.isClockwise() ? 90 : -90;
        switch (mission.getHeading()) {
            case TOWARDS_HOT_POINT: face(fc, angle + 180); break;
            case AWAY_FROM_HOT_POINT: face(fc, angle); break;
            case ALONG_CIRCLE_LOOKING_FORWARDS: face(fc, angle + along); break;
            case ALONG_CIRCLE_LOOKING_BACKWARDS: face(fc, angle - along); break;
            default: break;
        }
        fc.notifyState();
    }

    private static void face(FlightController fc, double yaw) {
        yaw = ((yaw % 360) + 540) % 360 - 180;
        Attitude a = fc.getState().getAttitude();
        fc.getState().setAttitude(new Attitude(a.pitch, a.roll, yaw));
        fc.getState().setAircraftHeadDirection((int) Math.round(yaw));
    }

    private void scheduleNext() {
        step = this::advance;
        handler.postDelayed(step, STEP_MS);
    }

    private void advance() {
        step = null;
        FlightController fc = flightController();
        if (fc == null) {
            finish(DJIError.COMMON_DISCONNECTED);
            return;
        }
        float d = Math.min(Math.abs(mission.getAngularVelocity()), toFly - flown);
        flown += d;
        angle += mission.isClockwise() ? d : -d;
        moveAircraft(fc);
        setState(HotpointMissionState.EXECUTING);
        if (flown >= toFly) finish(null);
        else scheduleNext();
    }

    private void finish(DJIError error) {
        if (step != null) handler.removeCallbacks(step);
        step = null;
        state = HotpointMissionState.READY_TO_EXECUTE;
        FlightController fc = flightController();
        if (fc != null) {
            fc.getState().setFlightMode(FlightMode.GPS_ATTI);
            fc.getState().setFlightModeString(FlightMode.GPS_ATTI.name());
            fc.notifyState();
        }
        for (HotpointMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(() -> l.onExecutionFinish(error));
        CommonCallbacks.CompletionCallback done = onFinished;
        onFinished = null;
        CallbackUtils.onResult(done, error);
    }

    public void pause(CommonCallbacks.CompletionCallback callback) {
        if (state != HotpointMissionState.EXECUTING) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        if (step != null) handler.removeCallbacks(step);
        step = null;
        CallbackUtils.onResult(callback, null);
        setState(HotpointMissionState.EXECUTION_PAUSED);
    }

    public void resume(CommonCallbacks.CompletionCallback callback) {
        if (state != HotpointMissionState.EXECUTION_PAUSED) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        CallbackUtils.onResult(callback, null);
        setState(HotpointMissionState.EXECUTING);
        scheduleNext();
    }

    public void stop(CommonCallbacks.CompletionCallback callback) {
        if (state != HotpointMissionState.EXECUTING && state != HotpointMissionState.EXECUTION_PAUSED) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        CallbackUtils.onResult(callback, null);
        finish(null);
    }
}

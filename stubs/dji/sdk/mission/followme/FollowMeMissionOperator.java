// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.followme.FollowMeMissionOperator: the stand-in aircraft follows the target it is given.
package dji.sdk.mission.followme;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.mission.followme.FollowMeMission;
import dji.common.mission.followme.FollowMeMissionEvent;
import dji.common.mission.followme.FollowMeMissionState;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.common.util.LocationUtils;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

public class FollowMeMissionOperator {
    private static final double MAX_START_DISTANCE = 20000;
    private final List<FollowMeMissionOperatorListener> listeners = new ArrayList<>();
    private boolean executing;
    private FollowMeMission mission;
    private LocationCoordinate2D target;

    private static FlightController flightController() {
        BaseProduct p = DJISDKManager.getInstance().getProduct();
        return p instanceof Aircraft && p.isConnected() ? ((Aircraft) p).getFlightController() : null;
    }

    private List<FollowMeMissionOperatorListener> listeners() {
        return new ArrayList<>(listeners);
    }

    public FollowMeMissionState getCurrentState() {
        FlightController fc = flightController();
        if (fc == null) return FollowMeMissionState.DISCONNECTED;
        if (executing) return FollowMeMissionState.EXECUTING;
        return fc.getState().isFlying() ? FollowMeMissionState.READY_TO_EXECUTE : FollowMeMissionState.NOT_READY;
    }

    public LocationCoordinate2D getFollowingTarget() {
        return target;
    }

    public void addListener(FollowMeMissionOperatorListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(FollowMeMissionOperatorListener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    private void follow(FlightController fc, FollowMeMissionState previous) {
        LocationCoordinate3D at = fc.getState().getAircraftLocation();
        float distance = Double.isNaN(at.getLatitude()) ? 0f
                : (float) LocationUtils.gps2m(at.getLatitude(), at.getLongitude(), target.getLatitude(), target.getLongitude());
        fc.placeAt(target.getLatitude(), target.getLongitude(), mission.getAltitude(), fc.getState().getSatelliteCount());
        fc.notifyState();
        FollowMeMissionEvent event = new FollowMeMissionEvent(previous, FollowMeMissionState.EXECUTING, distance, null);
        for (FollowMeMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(() -> l.onExecutionUpdate(event));
    }

    public void startMission(FollowMeMission mission, CommonCallbacks.CompletionCallback callback) {
        FlightController fc = flightController();
        FollowMeMissionState previous = getCurrentState();
        DJIError error = fc == null ? DJIError.COMMON_DISCONNECTED
                : executing ? DJIMissionError.MISSION_CONFLICT
                : mission == null || mission.getHeading() == null
                || !LocationUtils.checkValidGPSCoordinate(mission.getLatitude(), mission.getLongitude())
                ? DJIMissionError.MISSION_PARAMETERS_INVALID
                : !fc.getState().isFlying() ? DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR : null;
        if (error == null) {
            LocationCoordinate3D at = fc.getState().getAircraftLocation();
            if (!Double.isNaN(at.getLatitude()) && LocationUtils.gps2m(at.getLatitude(), at.getLongitude(),
                    mission.getLatitude(), mission.getLongitude()) > MAX_START_DISTANCE) {
                error = DJIMissionError.FOLLOW_ME_DISTANCE_TOO_LARGE;
            }
        }
        if (error != null) {
            CallbackUtils.onResult(callback, error);
            return;
        }
        this.mission = mission;
        target = new LocationCoordinate2D(mission.getLatitude(), mission.getLongitude());
        executing = true;
        fc.getState().setFlightMode(FlightMode.GPS_FOLLOW_ME);
        fc.getState().setFlightModeString(FlightMode.GPS_FOLLOW_ME.name());
        CallbackUtils.onResult(callback, null);
        for (FollowMeMissionOperatorListener l : listeners()) CallbackUtils.runOnMain(l::onExecutionStart);
        follow(fc, previous);
    }

    public void updateFollowingTarget(LocationCoordinate2D location, CommonCallbacks.CompletionCallback callback) {
        FlightController fc = flightController();
        if (!executing || fc == null) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        if (location == null || !location.isValid()) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        target = location;
        CallbackUtils.onResult(callback, null);
        follow(fc, FollowMeMissionState.EXECUTING);
    }

    public void stopMission(CommonCallbacks.CompletionCallback callback) {
        if (!executing) {
            CallbackUtils.onResult(callback, DJIMissionError.NO_MISSION_RUNNING);
            return;
        }
        executing = false;
        FlightController fc = flightController();
        if (fc != null) {
            fc.getState().setFlightMode(FlightMode.GPS_ATTI);
            fc.getState().setFlightModeString(FlightMode.GPS_ATTI.name());
            fc.notifyState();
        }
        CallbackUtils.onResult(callback, null);
        FollowMeMissionEvent event = new FollowMeMissionEvent(FollowMeMissionState.EXECUTING, getCurrentState(), 0f, null);
        for (FollowMeMissionOperatorListener l : listeners()) {
            CallbackUtils.runOnMain(() -> {
                l.onExecutionUpdate(event);
                l.onExecutionFinish(null);
            });
        }
    }
}

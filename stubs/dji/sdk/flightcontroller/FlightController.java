// Stand-in for the DJI Mobile SDK 4 class dji.sdk.flightcontroller.FlightController: a flight controller that keeps plain state.
package dji.sdk.flightcontroller;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.flightcontroller.Attitude;
import dji.common.flightcontroller.ConnectionFailSafeBehavior;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightMode;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.GPSSignalLevel;
import dji.common.flightcontroller.LEDsSettings;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.RemoteControllerFlightMode;
import dji.common.flightcontroller.CalibrationOrientation;
import dji.common.flightcontroller.imu.CalibrationState;
import dji.common.flightcontroller.imu.IMUState;
import dji.common.flightcontroller.imu.OrientationCalibrationState;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.model.LocationCoordinate2D;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.common.util.LocationUtils;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.mission.MissionControl;

/**
 * Take-off climbs to 1.2 m, landing and going home finish one second later (main looper). The aircraft's
 * position comes from the setting {@code rainbow.aircraft.location} ("lat,lng"), else the phone's last
 * known location, else it has no GPS fix; the simulator moves it to its start point.
 */
public abstract class FlightController extends BaseComponent {
    private static final long STEP_MS = 1000;
    private final FlightControllerState state = new FlightControllerState();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Simulator simulator = new Simulator(this);
    private final Compass compass = new Compass(this);
    private final FlightAssistant flightAssistant = new FlightAssistant(this);
    private FlightControllerState.Callback stateCallback;
    /** The SDK sends the state at 10 Hz while a callback is set. */
    private final Runnable stateTick = new Runnable() {
        @Override
        public void run() {
            notifyState();
            if (stateCallback != null) handler.postDelayed(this, 100);
        }
    };
    private long takeOffTime;
    private Runnable pending;
    private int maxFlightHeight = 120;
    private int maxFlightRadius = 500;
    private LEDsSettings leds = new LEDsSettings.Builder().frontLEDsOn(true).rearLEDsOn(true).statusIndicatorOn(true).build();
    private ConnectionFailSafeBehavior failSafe = ConnectionFailSafeBehavior.GO_HOME;
    private boolean tripodMode;
    private boolean escBeep;
    private boolean virtualStickEnabled;
    private boolean virtualStickAdvanced;
    private RollPitchControlMode rollPitchControlMode = RollPitchControlMode.ANGLE;
    private VerticalControlMode verticalControlMode = VerticalControlMode.VELOCITY;
    private YawControlMode yawControlMode = YawControlMode.ANGLE;
    private FlightCoordinateSystem rollPitchCoordinateSystem = FlightCoordinateSystem.GROUND;
    private FlightControlData lastControlData;
    private static final long STICK_MS = 100;
    private IMUState.Callback imuStateCallback;
    private IMUState imuState = new IMUState();

    public FlightController(BaseProduct product) {
        super(product, 0);
        double lat = Double.NaN, lng = Double.NaN;
        String setting = System.getProperty("rainbow.aircraft.location");
        if (setting != null && setting.contains(",")) {
            try {
                lat = Double.parseDouble(setting.split(",")[0].trim());
                lng = Double.parseDouble(setting.split(",")[1].trim());
            } catch (NumberFormatException ignored) {
            }
        } else {
            Location phone = LocationUtils.getLastBestLocation();
            if (phone != null) {
                lat = phone.getLatitude();
                lng = phone.getLongitude();
            }
        }
        placeAt(lat, lng, 0f, 12);
        if (hasFix()) {
            state.setHomeLocation(new LocationCoordinate2D(lat, lng));
            state.setHomeLocationSet(true);
        }
    }

    /** Moves the aircraft (stand-in plumbing for the simulator and missions); 0 satellites means no fix. */
    public void placeAt(double lat, double lng, float altitude, int satellites) {
        boolean fix = !Double.isNaN(lat) && !Double.isNaN(lng) && satellites > 0;
        state.setAircraftLocation(new LocationCoordinate3D(lat, lng, altitude));
        state.setSatelliteCount(fix ? satellites : 0);
        state.setGPSSignalLevel(fix ? (satellites >= 10 ? GPSSignalLevel.LEVEL_5 : GPSSignalLevel.LEVEL_3) : GPSSignalLevel.NONE);
    }

    private boolean hasFix() {
        LocationCoordinate3D l = state.getAircraftLocation();
        return state.getSatelliteCount() > 0 && !Double.isNaN(l.getLatitude());
    }

    /** Delivers the current state to the state callback on the main looper (stand-in plumbing). */
    public void notifyState() {
        if (state.isFlying()) state.setFlightTimeInSeconds((int) ((SystemClock.uptimeMillis() - takeOffTime) / 1000));
        FlightControllerState.Callback cb = stateCallback;
        if (cb == null) return;
        FlightControllerState snapshot = snapshot();
        CallbackUtils.runOnMain(() -> cb.onUpdate(snapshot));
    }

    /** A copy of the state as it is now: each update is its own object, as with the SDK. */
    private FlightControllerState snapshot() {
        FlightControllerState s = new FlightControllerState();
        LocationCoordinate3D l = state.getAircraftLocation();
        s.setAircraftLocation(new LocationCoordinate3D(l.getLatitude(), l.getLongitude(), l.getAltitude()));
        s.setHomeLocation(state.getHomeLocation());
        s.setHomeLocationSet(state.isHomeLocationSet());
        s.setVelocityX(state.getVelocityX());
        s.setVelocityY(state.getVelocityY());
        s.setVelocityZ(state.getVelocityZ());
        s.setGoingHome(state.isGoingHome());
        s.setAircraftHeadDirection(state.getAircraftHeadDirection());
        s.setGoHomeHeight(state.getGoHomeHeight());
        s.setSatelliteCount(state.getSatelliteCount());
        s.setAttitude(state.getAttitude());
        s.setFlightMode(state.getFlightMode());
        s.setFlightModeString(state.getFlightModeString());
        s.setFlying(state.isFlying());
        s.setMotorsOn(state.areMotorsOn());
        s.setGPSSignalLevel(state.getGPSSignalLevel());
        s.setUltrasonicHeightInMeters(state.getUltrasonicHeightInMeters());
        s.setGoHomeAssessment(state.getGoHomeAssessment());
        s.setFlightTimeInSeconds(state.getFlightTimeInSeconds());
        s.setFlightWindWarning(state.getFlightWindWarning());
        s.setOrientationMode(state.getOrientationMode());
        return s;
    }

    private void setMode(FlightMode mode) {
        state.setFlightMode(mode);
        state.setFlightModeString(mode.name());
    }

    private void schedule(Runnable step) {
        if (pending != null) handler.removeCallbacks(pending);
        pending = step;
        handler.postDelayed(step, STEP_MS);
    }

    private void cancelPending() {
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
    }

    private void touchDown() {
        LocationCoordinate3D l = state.getAircraftLocation();
        placeAt(l.getLatitude(), l.getLongitude(), 0f, state.getSatelliteCount());
        state.setFlying(false);
        state.setMotorsOn(false);
        state.setGoingHome(false);
        state.setVelocityX(0);
        state.setVelocityY(0);
        state.setVelocityZ(0);
        setMode(FlightMode.GPS_ATTI);
    }

    public FlightControllerState getState() {
        return state;
    }

    public void setStateCallback(FlightControllerState.Callback callback) {
        stateCallback = callback;
        handler.removeCallbacks(stateTick);
        stateTick.run();
    }

    public void setIMUStateCallback(IMUState.Callback callback) {
        imuStateCallback = callback;
    }

    /**
     * The aircraft is laid on its six faces in turn, one step each; the result is FAILED when the
     * motors were started before the last face was done.
     */
    public void startIMUCalibration(CommonCallbacks.CompletionCallback callback) {
        if (state.areMotorsOn() || imuState.getCalibrationState() == CalibrationState.CALIBRATING) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        imuState = new IMUState();
        imuState.setCalibrationState(CalibrationState.CALIBRATING);
        CallbackUtils.onResult(callback, null);
        imuStep(0);
    }

    private void imuStep(int done) {
        CalibrationOrientation[] faces = {CalibrationOrientation.NOSE_DOWN, CalibrationOrientation.TAIL_DOWN,
                CalibrationOrientation.RIGHT_DOWN, CalibrationOrientation.LEFT_DOWN,
                CalibrationOrientation.BOTTOM_DOWN, CalibrationOrientation.TOP_DOWN};
        java.util.HashSet<CalibrationOrientation> calibrated = new java.util.HashSet<>();
        java.util.HashSet<CalibrationOrientation> left = new java.util.HashSet<>();
        for (int i = 0; i < faces.length; i++) (i < done ? calibrated : left).add(faces[i]);
        imuState.getMultipleOrientationCalibrationHint().setOrientationsCalibrated(calibrated);
        imuState.getMultipleOrientationCalibrationHint().setOrientationsToCalibrate(left);
        // COMPLETED: the face just calibrated is done and the aircraft is to be turned.
        imuState.getMultipleOrientationCalibrationHint().setState(done == 0
                ? OrientationCalibrationState.CALIBRATING : OrientationCalibrationState.COMPLETED);
        imuState.setCalibrationProgress(done * 100 / faces.length);
        if (state.areMotorsOn()) imuState.setCalibrationState(CalibrationState.FAILED);
        if (done == faces.length && imuState.getCalibrationState() == CalibrationState.CALIBRATING) {
            imuState.setCalibrationState(CalibrationState.SUCCESSFUL);
        }
        IMUState.Callback cb = imuStateCallback;
        if (cb != null) cb.onUpdate(imuState);
        if (done < faces.length) handler.postDelayed(() -> imuStep(done + 1), STEP_MS);
    }

    public Simulator getSimulator() {
        return simulator;
    }

    public Compass getCompass() {
        return compass;
    }

    public FlightAssistant getFlightAssistant() {
        return flightAssistant;
    }

    public void startTakeoff(CommonCallbacks.CompletionCallback callback) {
        if (state.isFlying()) {
            CallbackUtils.onResult(callback, DJIMissionError.IS_FLYING);
            return;
        }
        if (hasFix() && !state.isHomeLocationSet()) {
            LocationCoordinate3D l = state.getAircraftLocation();
            state.setHomeLocation(new LocationCoordinate2D(l.getLatitude(), l.getLongitude()));
            state.setHomeLocationSet(true);
        }
        takeOffTime = SystemClock.uptimeMillis();
        state.setMotorsOn(true);
        state.setFlying(true);
        setMode(FlightMode.AUTO_TAKEOFF);
        CallbackUtils.onResult(callback, null);
        notifyState();
        schedule(() -> {
            pending = null;
            LocationCoordinate3D l = state.getAircraftLocation();
            placeAt(l.getLatitude(), l.getLongitude(), 1.2f, state.getSatelliteCount());
            setMode(FlightMode.GPS_ATTI);
            notifyState();
        });
    }

    public void startLanding(CommonCallbacks.CompletionCallback callback) {
        if (!state.isFlying()) {
            CallbackUtils.onResult(callback, DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR);
            return;
        }
        setMode(FlightMode.AUTO_LANDING);
        CallbackUtils.onResult(callback, null);
        notifyState();
        schedule(() -> {
            pending = null;
            touchDown();
            notifyState();
        });
    }

    public void cancelLanding(CommonCallbacks.CompletionCallback callback) {
        if (state.getFlightMode() != FlightMode.AUTO_LANDING) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        cancelPending();
        setMode(FlightMode.GPS_ATTI);
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void startGoHome(CommonCallbacks.CompletionCallback callback) {
        if (!state.isFlying()) {
            CallbackUtils.onResult(callback, DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR);
            return;
        }
        if (!state.isHomeLocationSet()) {
            CallbackUtils.onResult(callback, DJIMissionError.HOME_POINT_NOT_RECORDED);
            return;
        }
        // Going home ends a running waypoint mission, reported as a stop.
        MissionControl.getInstance().getWaypointMissionOperator().stopMission(null);
        state.setGoingHome(true);
        setMode(FlightMode.GO_HOME);
        CallbackUtils.onResult(callback, null);
        notifyState();
        schedule(() -> {
            LocationCoordinate2D home = state.getHomeLocation();
            placeAt(home.getLatitude(), home.getLongitude(), state.getAircraftLocation().getAltitude(), state.getSatelliteCount());
            setMode(FlightMode.AUTO_LANDING);
            notifyState();
            schedule(() -> {
                pending = null;
                touchDown();
                notifyState();
            });
        });
    }

    public void cancelGoHome(CommonCallbacks.CompletionCallback callback) {
        if (!state.isGoingHome()) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        cancelPending();
        state.setGoingHome(false);
        setMode(FlightMode.GPS_ATTI);
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void setHomeLocation(LocationCoordinate2D home, CommonCallbacks.CompletionCallback callback) {
        if (home == null || !LocationUtils.checkValidGPSCoordinate(home.getLatitude(), home.getLongitude())) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        state.setHomeLocation(home);
        state.setHomeLocationSet(true);
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void setHomeLocationUsingAircraftCurrentLocation(CommonCallbacks.CompletionCallback callback) {
        if (!hasFix()) {
            CallbackUtils.onResult(callback, DJIMissionError.GPS_NOT_READY);
            return;
        }
        LocationCoordinate3D l = state.getAircraftLocation();
        setHomeLocation(new LocationCoordinate2D(l.getLatitude(), l.getLongitude()), callback);
    }

    public void getHomeLocation(CommonCallbacks.CompletionCallbackWith<LocationCoordinate2D> callback) {
        if (!state.isHomeLocationSet()) CallbackUtils.onFailure(callback, DJIMissionError.HOME_POINT_NOT_RECORDED);
        else CallbackUtils.onSuccess(callback, state.getHomeLocation());
    }

    public void setGoHomeHeightInMeters(int height, CommonCallbacks.CompletionCallback callback) {
        if (height < 20 || height > 500 || height > maxFlightHeight) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        state.setGoHomeHeight(height);
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void getGoHomeHeightInMeters(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        CallbackUtils.onSuccess(callback, state.getGoHomeHeight());
    }

    public void setMaxFlightHeight(int height, CommonCallbacks.CompletionCallback callback) {
        if (height < 20 || height > 500) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        maxFlightHeight = height;
        CallbackUtils.onResult(callback, null);
    }

    public void getMaxFlightHeight(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        CallbackUtils.onSuccess(callback, maxFlightHeight);
    }

    public void setMaxFlightRadius(int radius, CommonCallbacks.CompletionCallback callback) {
        if (radius < 15 || radius > 8000) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        maxFlightRadius = radius;
        CallbackUtils.onResult(callback, null);
    }

    public void getMaxFlightRadius(CommonCallbacks.CompletionCallbackWith<Integer> callback) {
        CallbackUtils.onSuccess(callback, maxFlightRadius);
    }

    public void setLEDsEnabledSettings(LEDsSettings settings, CommonCallbacks.CompletionCallback callback) {
        if (settings == null) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        leds = settings;
        CallbackUtils.onResult(callback, null);
    }

    public void getLEDsEnabledSettings(CommonCallbacks.CompletionCallbackWith<LEDsSettings> callback) {
        CallbackUtils.onSuccess(callback, leds);
    }

    public void setFlightOrientationMode(FlightOrientationMode mode, CommonCallbacks.CompletionCallback callback) {
        state.setOrientationMode(mode);
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void setConnectionFailSafeBehavior(ConnectionFailSafeBehavior behavior, CommonCallbacks.CompletionCallback callback) {
        failSafe = behavior;
        CallbackUtils.onResult(callback, null);
    }

    public void getConnectionFailSafeBehavior(CommonCallbacks.CompletionCallbackWith<ConnectionFailSafeBehavior> callback) {
        CallbackUtils.onSuccess(callback, failSafe);
    }

    /** The remote controller's flight mode switch positions: P, S and T. */
    public void getRCSwitchFlightModeMapping(CommonCallbacks.CompletionCallbackWith<RemoteControllerFlightMode[]> callback) {
        CallbackUtils.onSuccess(callback, new RemoteControllerFlightMode[]{
                RemoteControllerFlightMode.P, RemoteControllerFlightMode.S, RemoteControllerFlightMode.T});
    }

    public void setTripodModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        tripodMode = enabled;
        CallbackUtils.onResult(callback, null);
    }

    public void getTripodModeEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, tripodMode);
    }

    public void setESCBeepEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        escBeep = enabled;
        CallbackUtils.onResult(callback, null);
    }

    public void getESCBeepEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, escBeep);
    }

    public void setVirtualStickModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        virtualStickEnabled = enabled;
        CallbackUtils.onResult(callback, null);
    }

    public void getVirtualStickModeEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        CallbackUtils.onSuccess(callback, virtualStickEnabled);
    }

    public void setVirtualStickAdvancedModeEnabled(boolean enabled) {
        virtualStickAdvanced = enabled;
    }

    public boolean isVirtualStickAdvancedModeEnabled() {
        return virtualStickAdvanced;
    }

    /** Stores the command; in velocity modes it becomes the aircraft's velocity. */
    public void sendVirtualStickFlightControlData(FlightControlData data, CommonCallbacks.CompletionCallback callback) {
        if (!virtualStickEnabled) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        lastControlData = data;
        if (state.isFlying()) {
            if (rollPitchControlMode == RollPitchControlMode.VELOCITY) {
                // Roll is the velocity along X (north, or forward in the body frame), pitch along Y (east, or right).
                double north = data.getRoll(), east = data.getPitch();
                if (rollPitchCoordinateSystem == FlightCoordinateSystem.BODY) {
                    double h = Math.toRadians(state.getAttitude().yaw);
                    north = data.getRoll() * Math.cos(h) - data.getPitch() * Math.sin(h);
                    east = data.getRoll() * Math.sin(h) + data.getPitch() * Math.cos(h);
                }
                state.setVelocityX((float) north);
                state.setVelocityY((float) east);
            }
            if (verticalControlMode == VerticalControlMode.VELOCITY) state.setVelocityZ(-data.getVerticalThrottle());
            if (yawControlMode == YawControlMode.ANGLE) heading(data.getYaw());
            setMode(FlightMode.JOYSTICK);
            handler.removeCallbacks(stickTick);
            handler.postDelayed(stickTick, STICK_MS);
            notifyState();
        }
        CallbackUtils.onResult(callback, null);
    }

    private void heading(double yaw) {
        yaw = ((yaw % 360) + 540) % 360 - 180;
        Attitude a = state.getAttitude();
        state.setAttitude(new Attitude(a.pitch, a.roll, yaw));
        state.setAircraftHeadDirection((int) Math.round(yaw));
    }

    /** Flies the last stick command in steps until virtual sticks are switched off or the aircraft lands. */
    private final Runnable stickTick = new Runnable() {
        @Override
        public void run() {
            FlightControlData d = lastControlData;
            if (!virtualStickEnabled || !state.isFlying() || d == null) {
                state.setVelocityX(0);
                state.setVelocityY(0);
                state.setVelocityZ(0);
                return;
            }
            double dt = STICK_MS / 1000.0;
            LocationCoordinate3D l = state.getAircraftLocation();
            double lat = l.getLatitude() + Math.toDegrees(state.getVelocityX() * dt / 6378137.0);
            double lng = l.getLongitude() + Math.toDegrees(state.getVelocityY() * dt / (6378137.0 * Math.cos(Math.toRadians(l.getLatitude()))));
            float alt = verticalControlMode == VerticalControlMode.POSITION ? d.getVerticalThrottle()
                    : Math.max(0f, (float) (l.getAltitude() - state.getVelocityZ() * dt));
            placeAt(lat, lng, alt, state.getSatelliteCount());
            if (yawControlMode == YawControlMode.ANGULAR_VELOCITY) heading(state.getAttitude().yaw + d.getYaw() * dt);
            handler.postDelayed(this, STICK_MS);
        }
    };

    public RollPitchControlMode getRollPitchControlMode() {
        return rollPitchControlMode;
    }

    public void setRollPitchControlMode(RollPitchControlMode mode) {
        rollPitchControlMode = mode;
    }

    public VerticalControlMode getVerticalControlMode() {
        return verticalControlMode;
    }

    public void setVerticalControlMode(VerticalControlMode mode) {
        verticalControlMode = mode;
    }

    public YawControlMode getYawControlMode() {
        return yawControlMode;
    }

    public void setYawControlMode(YawControlMode mode) {
        yawControlMode = mode;
    }

    public FlightCoordinateSystem getRollPitchCoordinateSystem() {
        return rollPitchCoordinateSystem;
    }

    public void setRollPitchCoordinateSystem(FlightCoordinateSystem system) {
        rollPitchCoordinateSystem = system;
    }
}

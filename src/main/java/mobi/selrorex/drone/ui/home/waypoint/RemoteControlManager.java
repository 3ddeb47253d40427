/*
 * Relays the remote controller's sticks into the virtual-stick values of VirtualStickManager while
 * virtual stick flies the aircraft: each enabled axis follows its stick, scaled by the speed gear,
 * in the body frame (aircraft and tripod modes) or turned into the ground frame along the yaw
 * target (course lock, home lock). It also hands every hardware update to its listeners, reports
 * switch changes and the pilot taking over to the registered mode, and keeps the speed gear.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import com.example.base.dataModel.RainbowFlightCoordinateSystem;
import com.example.base.dataModel.RainbowFlightModeSwitch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.selrorex.drone.ui.home.BaseMode;

import unnamed.ModeSwitchEvent;
import unnamed.ProgressListener;
import unnamed.RemoteControllerHelper;
import unnamed.ResultCallback5;
import unnamed.ScreenPosition;

public class RemoteControlManager implements ResultCallback5 {
    /** Stick travel reported by the controller at full deflection. */
    private static final float STICK_RANGE = 660.0F;
    /** Stick travel below which a stick counts as centred. */
    private static final int DEAD_ZONE = 20;

    public enum MiniMode {
        AIRCRAFT,
        TRIP,
        CL,
        HL
    }

    public enum SportGear {
        LOW(3.0F, 30.0F),
        NORMAL(8.0F, 60.0F),
        SPORT(12.0F, 90.0F);

        /** Horizontal speed at full stick, m/s. */
        public final float maxSpeed;
        /** Yaw rate at full stick, degrees per second. */
        public final float maxYawRate;

        SportGear(float maxSpeed, float maxYawRate) {
            this.maxSpeed = maxSpeed;
            this.maxYawRate = maxYawRate;
        }
    }

    private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
    private BaseMode registeredMode;
    /** Gears for the flight-mode switch positions one, two and three. */
    private final SportGear[] gears = {SportGear.SPORT, SportGear.NORMAL, SportGear.LOW};
    private SportGear sportGear = SportGear.NORMAL;
    private MiniMode miniMode = MiniMode.AIRCRAFT;
    private RainbowFlightCoordinateSystem coordinateSystem = RainbowFlightCoordinateSystem.BODY;
    private RainbowFlightModeSwitch lastSwitch;
    private boolean monitoring;
    private boolean autoControl;
    private boolean headingRemote;
    private boolean pitchEnabled;
    private boolean rollEnabled;
    private boolean throttleEnabled;
    private boolean yawControl;
    private float yawTarget;
    private boolean sticksMoved;
    private boolean throttleMoved;
    private boolean wasMoved;

    /** Receives the controller's hardware updates from now on. */
    public void startMonitoring() {
        if (!monitoring) {
            monitoring = true;
            RemoteControllerHelper.INSTANCE.setHardwareStateListener(this);
        }
    }

    /** Stops relaying and receiving hardware updates. */
    public void stop() {
        autoControl = false;
        monitoring = false;
        RemoteControllerHelper.INSTANCE.setHardwareStateListener(null);
    }

    /** Forgets the last stick positions. */
    public void reset() {
        sticksMoved = false;
        throttleMoved = false;
        wasMoved = false;
    }

    /** Drops the axis choices, the mini mode and the yaw target. */
    public void release() {
        headingRemote = false;
        pitchEnabled = false;
        rollEnabled = false;
        throttleEnabled = false;
        yawControl = false;
        miniMode = MiniMode.AIRCRAFT;
        yawTarget = 0.0F;
    }

    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
        if (autoControl) {
            startMonitoring();
        }
    }

    public void setCoordinateSystem(RainbowFlightCoordinateSystem coordinateSystem) {
        this.coordinateSystem = coordinateSystem;
    }

    public void setHeadingRemote(boolean headingRemote) {
        this.headingRemote = headingRemote;
    }

    public void setPitchEnabled(boolean enabled) {
        this.pitchEnabled = enabled;
    }

    public void setRollEnabled(boolean enabled) {
        this.rollEnabled = enabled;
    }

    public void setThrottleEnabled(boolean enabled) {
        this.throttleEnabled = enabled;
    }

    public void setYawControl(boolean enabled) {
        this.yawControl = enabled;
    }

    /** Enables or disables all four axes: pitch, roll, yaw and throttle. */
    public void setStickInputs(boolean pitch, boolean roll, boolean yaw, boolean throttle) {
        this.pitchEnabled = pitch;
        this.rollEnabled = roll;
        this.yawControl = yaw;
        this.throttleEnabled = throttle;
    }

    public MiniMode getMiniMode() {
        return miniMode;
    }

    /** Course and home lock fly in the ground frame, aircraft and tripod in the body frame. */
    public void setMiniMode(MiniMode miniMode) {
        this.miniMode = miniMode;
        coordinateSystem = miniMode == MiniMode.CL || miniMode == MiniMode.HL
                ? RainbowFlightCoordinateSystem.GROUND : RainbowFlightCoordinateSystem.BODY;
        setStickInputs(true, true, true, true);
    }

    public void setYawTarget(float yawTarget) {
        this.yawTarget = yawTarget;
    }

    public SportGear getSportGear() {
        return sportGear;
    }

    public void setSportGear(SportGear sportGear) {
        this.sportGear = sportGear;
    }

    public SportGear[] getGears() {
        return gears;
    }

    public boolean isSticksMoved() {
        return sticksMoved;
    }

    public boolean isThrottleMoved() {
        return throttleMoved;
    }

    public void addListener(ProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        startMonitoring();
    }

    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    /** The mode whose flight is recorded: it hears switch changes and the pilot taking over. */
    public void register(BaseMode mode) {
        this.registeredMode = mode;
        startMonitoring();
    }

    @Override
    public void onResult(ModeSwitchEvent event) {
        ScreenPosition left = event.getLeftStick();
        ScreenPosition right = event.getRightStick();
        throttleMoved = Math.abs(left.getVerticalPosition()) > DEAD_ZONE;
        int movedAxes = (throttleMoved ? 1 : 0)
                + (Math.abs(left.getHorizontalPosition()) > DEAD_ZONE ? 1 : 0)
                + (Math.abs(right.getHorizontalPosition()) > DEAD_ZONE ? 1 : 0)
                + (Math.abs(right.getVerticalPosition()) > DEAD_ZONE ? 1 : 0);
        sticksMoved = movedAxes > 0;
        // Values are written while a stick is off centre and once more when it comes back, so
        // a released stick stops the aircraft and untouched sticks leave mission values alone.
        if (autoControl && (sticksMoved || wasMoved)) {
            relaySticks(left, right);
        }
        BaseMode mode = registeredMode;
        if (mode != null) {
            if (lastSwitch != null && lastSwitch != event.getFlightModeSwitch()) {
                mode.onSportModeChanged(event);
            }
            if (sticksMoved && !wasMoved && !autoControl) {
                mode.onProgress(movedAxes);
            }
        }
        lastSwitch = event.getFlightModeSwitch();
        wasMoved = sticksMoved;
        for (ProgressListener listener : listeners) {
            listener.onResult(event);
        }
    }

    private void relaySticks(ScreenPosition left, ScreenPosition right) {
        boolean tripod = miniMode == MiniMode.TRIP;
        float speed = tripod ? 1.0F : sportGear.maxSpeed;
        float yawRate = tripod ? 20.0F : sportGear.maxYawRate;
        float climb = tripod ? 1.0F : 3.0F;
        VirtualStickManager manager = VirtualStickManager.getInstance();
        float forward = stick(right.getVerticalPosition()) / STICK_RANGE * speed;
        float sideways = stick(right.getHorizontalPosition()) / STICK_RANGE * speed;
        float velocityX = manager.velocityX;
        float velocityY = manager.velocityY;
        if (coordinateSystem == RainbowFlightCoordinateSystem.GROUND) {
            // Forward is along the yaw target: east and north parts of the stick vector.
            double yaw = Math.toRadians(yawTarget);
            float east = (float) (forward * Math.sin(yaw) + sideways * Math.cos(yaw));
            float north = (float) (forward * Math.cos(yaw) - sideways * Math.sin(yaw));
            if (pitchEnabled) {
                velocityY = north;
            }
            if (rollEnabled) {
                velocityX = east;
            }
        } else {
            if (pitchEnabled) {
                velocityY = forward;
            }
            if (rollEnabled) {
                velocityX = sideways;
            }
        }
        manager.setVelocities(velocityX, velocityY);
        if (yawControl || headingRemote) {
            manager.setYaw(stick(left.getHorizontalPosition()) / STICK_RANGE * yawRate);
        }
        if (throttleEnabled) {
            manager.setClimb(stick(left.getVerticalPosition()) / STICK_RANGE * climb);
        }
    }

    /** A stick position inside the dead zone counts as centred. */
    private static float stick(float position) {
        return Math.abs(position) > DEAD_ZONE ? position : 0.0F;
    }
}

/*
 * A flight mode as its host sees it: ModeManager switches modes through init/show and hide/uninit,
 * and the flight screen feeds the current mode the aircraft's telemetry, gimbal, remote-controller
 * switch and recording events (the switch's result and progress come through ProgressListener).
 * Modes without map controls or an extra start step keep the defaults.
 */
package unnamed;

import mobi.selrorex.drone.ui.home.RainbowMode;

public interface FlyModeController {
    void init();

    void uninit();

    void uninitHook();

    void show();

    void hide();

    void destroy();

    default void showMapControls() {
    }

    default void hideMapControls() {
    }

    boolean isMissionExecuting();

    ModeEntry getModeItem();

    RainbowMode getRainbowMode();

    default void onStart() {
    }

    /** The flight screen is back in front: a mode may pick up what it left. */
    default void onIdle() {
    }

    void onFlyClicked();

    void onModeStopped();

    void onAircraftLocationUpdate(FlightTelemetry flightState, boolean updateMap);

    void onAircraftState(FlightTelemetry flightState, boolean updateMap);

    void onSportModeChanged(ModeSwitchEvent event);

    void setFlightState(GimbalStateInfo info);

    void onRecordEvent(VideoEvent videoEvent);

    void runCallback(Callback2<Void> runnable);

    void redrawFlyZone();

    void setModeHost(DroneActionHandler host);

    default void startFly() {
    }
}

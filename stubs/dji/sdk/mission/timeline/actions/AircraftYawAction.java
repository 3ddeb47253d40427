// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.timeline.actions.AircraftYawAction (turn the aircraft, as a timeline step).
package dji.sdk.mission.timeline.actions;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.flightcontroller.FlightController;

public class AircraftYawAction extends MissionAction {
    private final float angle;
    private final boolean absolute;

    public AircraftYawAction(float angle, boolean isAbsolute) {
        this.angle = angle;
        this.absolute = isAbsolute;
    }

    @Override
    public DJIError checkValidity() {
        DJIError error = super.checkValidity();
        if (error != null) return error;
        if (angle < -180 || angle > 180) return DJIMissionError.HEADING_NOT_VALID;
        return aircraft().getFlightController().getState().isFlying() ? null : DJIMissionError.AIRCRAFT_NOT_IN_THE_AIR;
    }

    @Override
    public void run() {
        super.run();
        FlightController fc = aircraft().getFlightController();
        FlightControllerState state = fc.getState();
        float heading = absolute ? angle : state.getAircraftHeadDirection() + angle;
        while (heading > 180) heading -= 360;
        while (heading < -180) heading += 360;
        state.setAircraftHeadDirection(Math.round(heading));
        fc.notifyState();
        finishRun(null);
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.remotecontroller.HardwareState (sticks, switch and buttons of the remote controller).
package dji.common.remotecontroller;

import dji.common.Stick;

public class HardwareState {
    private final Stick leftStick;
    private final Stick rightStick;
    private final FlightModeSwitch flightModeSwitch;
    private final Button c1Button = new Button(true, false);
    private final Button c2Button = new Button(true, false);
    private final Button c3Button = new Button(false, false);
    private final Button functionButton = new Button(false, false);

    public enum FlightModeSwitch {
        POSITION_ONE,
        POSITION_TWO,
        POSITION_THREE
    }

    public interface HardwareStateCallback {
        void onUpdate(HardwareState state);
    }

    public static class Button {
        private boolean present;
        private boolean clicked;

        public Button() {
        }

        public Button(boolean present, boolean clicked) {
            this.present = present;
            this.clicked = clicked;
        }

        public boolean isPresent() {
            return present;
        }

        public boolean isClicked() {
            return clicked;
        }

        public void setPresent(boolean present) {
            this.present = present;
        }

        public void setClicked(boolean clicked) {
            this.clicked = clicked;
        }
    }

    public HardwareState(Stick leftStick, Stick rightStick, FlightModeSwitch flightModeSwitch) {
        this.leftStick = leftStick;
        this.rightStick = rightStick;
        this.flightModeSwitch = flightModeSwitch;
    }

    public Stick getLeftStick() {
        return leftStick;
    }

    public Stick getRightStick() {
        return rightStick;
    }

    public FlightModeSwitch getFlightModeSwitch() {
        return flightModeSwitch;
    }

    public Button getC1Button() {
        return c1Button;
    }

    public Button getC2Button() {
        return c2Button;
    }

    public Button getC3Button() {
        return c3Button;
    }

    public Button getFunctionButton() {
        return functionButton;
    }
}

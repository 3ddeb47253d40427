/*
 * The settings of a flown mission: the shared ones plus the flight speed, the number of scan
 * lines and the flight altitude.
 */
package unnamed;

public class MissionSettings extends BaseMissionConfig {
    public float speed = 5;
    public int scanLineCount = 1;
    private double flightAltitude = 100;
    /** Whether the aircraft is up and may fly this mission; the mode sets it from the flight state. */
    private boolean enabled;

    public double getFlightAltitude() {
        return flightAltitude;
    }

    public void setFlightAltitude(double flightAltitude) {
        this.flightAltitude = flightAltitude;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

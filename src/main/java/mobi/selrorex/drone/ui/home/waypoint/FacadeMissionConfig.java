/*
 * The settings of a facade mission: the area settings plus the lowest and highest flight
 * altitude, the distance kept from the facade, the route pattern and the side flown on.
 */
package mobi.selrorex.drone.ui.home.waypoint;

public class FacadeMissionConfig extends AreaPathMissionConfig {
    /** Rows at each height (PARALLEL_ROUTE) or columns up and down (VERTICAL_ROUTE); the value is saved. */
    public enum FacadePathMode {
        PARALLEL_ROUTE(0),
        VERTICAL_ROUTE(1);

        private final int value;

        FacadePathMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private double minFlightAltitude = 10;
    private double maxFlightAltitude = 50;
    private double shootDistance = 20;
    private FacadePathMode pathMode = FacadePathMode.PARALLEL_ROUTE;
    private AcquisitionDirection acquisitionDirection = AcquisitionDirection.left;

    public double getMinFlightAltitude() {
        return minFlightAltitude;
    }

    public void setMinFlightAltitude(double minFlightAltitude) {
        this.minFlightAltitude = minFlightAltitude;
    }

    public double getMaxFlightAltitude() {
        return maxFlightAltitude;
    }

    public void setMaxFlightAltitude(double maxFlightAltitude) {
        this.maxFlightAltitude = maxFlightAltitude;
    }

    public double getShootDistance() {
        return shootDistance;
    }

    public void setShootDistance(double shootDistance) {
        this.shootDistance = shootDistance;
    }

    public FacadePathMode getPathMode() {
        return pathMode;
    }

    public void setPathMode(FacadePathMode pathMode) {
        this.pathMode = pathMode;
    }

    public AcquisitionDirection getAcquisitionDirection() {
        return acquisitionDirection;
    }

    public void setAcquisitionDirection(AcquisitionDirection acquisitionDirection) {
        this.acquisitionDirection = acquisitionDirection;
    }
}

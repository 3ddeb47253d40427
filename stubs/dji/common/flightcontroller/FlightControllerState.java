// Stand-in for the DJI Mobile SDK 4 class dji.common.flightcontroller.FlightControllerState (the flight controller's state).
package dji.common.flightcontroller;

import dji.common.model.LocationCoordinate2D;

public class FlightControllerState {
    public interface Callback {
        void onUpdate(FlightControllerState state);
    }

    private float velocityX = 0;
    private float velocityY = 0;
    private float velocityZ = 0;
    private LocationCoordinate2D homeLocation = new LocationCoordinate2D(Double.NaN, Double.NaN);
    private boolean homeLocationSet = false;
    private boolean goingHome = false;
    private int aircraftHeadDirection = 0;
    private int goHomeHeight = 30;
    private int satelliteCount = 0;
    private LocationCoordinate3D aircraftLocation = new LocationCoordinate3D(Double.NaN, Double.NaN, 0f);
    private Attitude attitude = new Attitude(0, 0, 0);
    private FlightMode flightMode = FlightMode.GPS_ATTI;
    private boolean flying = false;
    private boolean motorsOn = false;
    private GPSSignalLevel gpsSignalLevel = GPSSignalLevel.NONE;
    private float ultrasonicHeightInMeters = 0;
    private String flightModeString = "GPS_ATTI";
    private GoHomeAssessment goHomeAssessment = new GoHomeAssessment(SmartRTHState.IDLE, 0);
    private int flightTimeInSeconds = 0;
    private boolean landingConfirmationNeeded = false;
    private FlightWindWarning flightWindWarning = FlightWindWarning.LEVEL_0;
    private FlightOrientationMode orientationMode = FlightOrientationMode.AIRCRAFT_HEADING;

    public float getVelocityX() {
        return velocityX;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public float getVelocityY() {
        return velocityY;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public float getVelocityZ() {
        return velocityZ;
    }

    public void setVelocityZ(float velocityZ) {
        this.velocityZ = velocityZ;
    }

    public LocationCoordinate2D getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(LocationCoordinate2D homeLocation) {
        this.homeLocation = homeLocation;
    }

    public boolean isHomeLocationSet() {
        return homeLocationSet;
    }

    public void setHomeLocationSet(boolean homeLocationSet) {
        this.homeLocationSet = homeLocationSet;
    }

    public boolean isGoingHome() {
        return goingHome;
    }

    public void setGoingHome(boolean goingHome) {
        this.goingHome = goingHome;
    }

    public int getAircraftHeadDirection() {
        return aircraftHeadDirection;
    }

    public void setAircraftHeadDirection(int aircraftHeadDirection) {
        this.aircraftHeadDirection = aircraftHeadDirection;
    }

    public int getGoHomeHeight() {
        return goHomeHeight;
    }

    public void setGoHomeHeight(int goHomeHeight) {
        this.goHomeHeight = goHomeHeight;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public LocationCoordinate3D getAircraftLocation() {
        return aircraftLocation;
    }

    public void setAircraftLocation(LocationCoordinate3D aircraftLocation) {
        this.aircraftLocation = aircraftLocation;
    }

    public Attitude getAttitude() {
        return attitude;
    }

    public void setAttitude(Attitude attitude) {
        this.attitude = attitude;
    }

    public FlightMode getFlightMode() {
        return flightMode;
    }

    public void setFlightMode(FlightMode flightMode) {
        this.flightMode = flightMode;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean areMotorsOn() {
        return motorsOn;
    }

    public void setMotorsOn(boolean motorsOn) {
        this.motorsOn = motorsOn;
    }

    public GPSSignalLevel getGPSSignalLevel() {
        return gpsSignalLevel;
    }

    public void setGPSSignalLevel(GPSSignalLevel gpsSignalLevel) {
        this.gpsSignalLevel = gpsSignalLevel;
    }

    public float getUltrasonicHeightInMeters() {
        return ultrasonicHeightInMeters;
    }

    public void setUltrasonicHeightInMeters(float ultrasonicHeightInMeters) {
        this.ultrasonicHeightInMeters = ultrasonicHeightInMeters;
    }

    public String getFlightModeString() {
        return flightModeString;
    }

    public void setFlightModeString(String flightModeString) {
        this.flightModeString = flightModeString;
    }

    public GoHomeAssessment getGoHomeAssessment() {
        return goHomeAssessment;
    }

    public void setGoHomeAssessment(GoHomeAssessment goHomeAssessment) {
        this.goHomeAssessment = goHomeAssessment;
    }

    public int getFlightTimeInSeconds() {
        return flightTimeInSeconds;
    }

    public void setFlightTimeInSeconds(int flightTimeInSeconds) {
        this.flightTimeInSeconds = flightTimeInSeconds;
    }

    public boolean isLandingConfirmationNeeded() {
        return landingConfirmationNeeded;
    }

    public void setIslandingConfirmationNeeded(boolean landingConfirmationNeeded) {
        this.landingConfirmationNeeded = landingConfirmationNeeded;
    }

    public FlightWindWarning getFlightWindWarning() {
        return flightWindWarning;
    }

    public void setFlightWindWarning(FlightWindWarning flightWindWarning) {
        this.flightWindWarning = flightWindWarning;
    }

    public FlightOrientationMode getOrientationMode() {
        return orientationMode;
    }

    public void setOrientationMode(FlightOrientationMode orientationMode) {
        this.orientationMode = orientationMode;
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.sdk.flighthub.FlightHubManager (keeps whether flight data upload is on).
package dji.sdk.flighthub;

public class FlightHubManager {
    private static FlightHubManager instance;
    private boolean uploadFlightDataEnabled;

    public static synchronized FlightHubManager getInstance() {
        if (instance == null) instance = new FlightHubManager();
        return instance;
    }

    public void setUploadFlightDataEnabled(boolean enabled) throws Exception {
        uploadFlightDataEnabled = enabled;
    }

    public void destroy() {
    }
}

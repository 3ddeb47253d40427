// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.followme.FollowMeMission (the target's start position and the heading).
package dji.common.mission.followme;

public class FollowMeMission {
    private final FollowMeHeading heading;
    private final double latitude;
    private final double longitude;
    private final float altitude;

    public FollowMeMission(FollowMeHeading heading, double latitude, double longitude, float altitude) {
        this.heading = heading;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public FollowMeHeading getHeading() {
        return heading;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }
}

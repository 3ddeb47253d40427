/*
 * Mutable waypoint record holding position, speed, radius, heading, gimbal pitch, turn mode, index and an
 * ordered list of actions. Fields are public and set directly.
 */
package unnamed;

import com.example.base.dataModel.RainbowWaypointTurnMode;

import java.util.ArrayList;
import java.util.List;

public class Waypoint2 {
    public float radius;
    public float speed;
    public float altitude;
    public float heading;
    public float gimbalPitch;
    public RainbowWaypointTurnMode turnMode;
    public LatLng2 location;
    public int waypointIndex;
    public List<WaypointAction2> actions;
    public Waypoint2() {
        altitude = -1;
        // Actions start empty; addAction appends in call order with no duplicate check.
        actions = new ArrayList();
    }

    public Waypoint2(double latitude, double longitude, float altitude) {
        this.altitude = -1;
        location = new LatLng2(latitude, longitude);
        this.heading = altitude;
        actions = new ArrayList();
    }

    public Waypoint2(Coordinate location, float altitude) {
        this(location.getLatitude(), location.getLongitude(), altitude);
    }

    public void addAction(WaypointAction2 action) {
        actions.add(action);
    }

}

/*
 * What the waypoint screen offers its planning views: the mode panel shown, a drawn path turned
 * into waypoints at a spacing and altitude (DrawPathDialog) or dropped, and a planned waypoint
 * turned into the one that is uploaded.
 */
package unnamed;

public interface WaypointEditListener {
    void onModeShown();

    void addDrawnWaypoints(int spacing, int altitudeMeters);

    void resetDrawView();

    Waypoint2 toExecutableWaypoint(Waypoint2 source);
}

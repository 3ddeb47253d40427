/*
 * What the waypoint screen offers its planning views: the mode panel shown and a planned waypoint
 * turned into the one that is uploaded.
 */
package unnamed;

public interface WaypointEditListener {
    void onModeShown();

    Waypoint2 toExecutableWaypoint(Waypoint2 source);
}

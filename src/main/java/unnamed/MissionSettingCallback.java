/*
 * What the waypoint mission settings panel reports when it closes: the settings were written
 * (and whether the start waypoint changed), the panel was dismissed, the curved path was switched;
 * onNotify is the notify button, offered only when waypoints exist.
 */
package unnamed;

public interface MissionSettingCallback {
    void onNotify();

    void onMissionConfigUpdated(Boolean selectedWaypointChanged);

    void onDismissed();

    void onFlightPathModeChanged(boolean curved);
}

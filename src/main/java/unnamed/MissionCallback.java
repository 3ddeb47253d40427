/*
 * Callbacks that report plan updates, mission status flags, loading, renaming, selection, removal
 * and clearing of missions.
 */
package unnamed;

public interface MissionCallback {
    void onPlanUpdated(String missionId, Coordinate coordinate);

    void removeWaypoint(String name, int index, boolean selectNext);

    void onMissionLoaded(String mode);

    void onRenamed(String plan, String message);

    void onSelected(String message);

    void onRemoved(String message);

    void onCleared();
}

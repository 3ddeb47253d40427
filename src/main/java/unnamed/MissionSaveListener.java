/*
 * Told when a mission save has ended, with the name it was saved under and whether it was written.
 */
package unnamed;

public interface MissionSaveListener {
    void onSaveFinished(String missionName, boolean saved);
}

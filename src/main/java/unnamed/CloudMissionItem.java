/*
 * One mission of the cloud mission list: its name (also its local mission key), its route type
 * ordinal and its JSON, whose data object carries the time. MissionJsonObserver fills it from the
 * mission query, LocalMissionManager makes the KMZ import records with it, and MissionOpenDialog
 * its fixed rows.
 */
package unnamed;

public class CloudMissionItem {
    private String title;
    private int type;
    private String payload;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}

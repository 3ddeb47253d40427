/*
 * Serializable container mapping names to LandPatchItemInfo entries.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class LandPatchMediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A LinkedHashMap keeps insertion order, but the setter accepts any HashMap, which may not
     * keep it.
     */
    private HashMap<String, LandPatchItemInfo> landPatchItemInfoHashMap = new LinkedHashMap<>();

    /**
     * The land-patch mission whose media the library is opened for.
     */
    private String missionId;

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public HashMap<String, LandPatchItemInfo> getLandPatchItemInfoHashMap() {
        return landPatchItemInfoHashMap;
    }

    public void setLandPatchItemInfoHashMap(HashMap<String, LandPatchItemInfo> landPatchItemInfoHashMap) {
        this.landPatchItemInfoHashMap = landPatchItemInfoHashMap;
    }
}

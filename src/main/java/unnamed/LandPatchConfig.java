/*
 * The settings of a land patch mission: the KML of the patches, their colours and line width,
 * auto-recording, the record of each patch by name and the patch being flown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import mobi.selrorex.drone.ui.home.waypoint.LandPatchItemInfo;

public class LandPatchConfig extends KmlImportSettings {
    private String kmlPath;
    private boolean enabled = true;
    private boolean autoRecord;
    private int fillColor = 0x4000FF00;
    private int startColor = 0xFFFFC107;
    private int strokeColor = 0xFF00FF00;
    private int endColor = 0xFF2196F3;
    private int strokeWidth = 4;
    private HashMap<String, LandPatchItemInfo> patchItems = new LinkedHashMap<>();
    private LandPatchItemInfo currentItem;
    private final List<DeviceInfo> patchPolygons = new ArrayList<>();

    public String getKmlPath() {
        return kmlPath;
    }

    public void setKmlPath(String kmlPath) {
        this.kmlPath = kmlPath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public HashMap<String, LandPatchItemInfo> getPatchItems() {
        return patchItems;
    }

    public void setPatchItems(HashMap<String, LandPatchItemInfo> patchItems) {
        this.patchItems = patchItems != null ? patchItems : new LinkedHashMap<>();
    }

    public LandPatchItemInfo getItem(String name) {
        return patchItems.get(name);
    }

    public void putItem(String name, LandPatchItemInfo item) {
        patchItems.put(name, item);
    }

    public LandPatchItemInfo getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(LandPatchItemInfo currentItem) {
        this.currentItem = currentItem;
    }

    /** The patch polygons drawn from the KML, which the nearest-patch search reads. */
    public List<DeviceInfo> getPatchPolygons() {
        return patchPolygons;
    }
}

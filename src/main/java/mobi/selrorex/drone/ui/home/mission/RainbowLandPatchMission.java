/*
 * The saved JSON of a land patch mission: the patch settings, colours and the per-patch items.
 */
package mobi.selrorex.drone.ui.home.mission;

import java.util.HashMap;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.ui.home.waypoint.LandPatchItemInfo;

public class RainbowLandPatchMission extends BaseCommonMission {
    private String patchName;
    private boolean enabled;
    private int patchCount;
    private int startIndex;
    private int stepCount;
    private int rowCount;
    private int spacing;
    private HashMap<String, LandPatchItemInfo> patchItems;
    private boolean finished;
    private String kmlPath;
    private int fillColor;
    private int startColor;
    private int strokeColor;
    private int endColor;
    private int strokeWidth;
    private boolean autoRecord;

    public String getPatchName() {
        return patchName;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPatchCount() {
        return patchCount;
    }

    public void setPatchCount(int patchCount) {
        this.patchCount = patchCount;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public HashMap<String, LandPatchItemInfo> getPatchItems() {
        return patchItems;
    }

    public void setPatchItems(HashMap<String, LandPatchItemInfo> patchItems) {
        this.patchItems = patchItems;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getKmlPath() {
        return kmlPath;
    }

    public void setKmlPath(String kmlPath) {
        this.kmlPath = kmlPath;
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

    public boolean isAutoRecord() {
        return autoRecord;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }
}

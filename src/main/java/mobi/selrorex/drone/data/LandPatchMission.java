/*
 * Land patch mission built on WaypointMission. It holds row count, step count, spacing, start
 * index, patch count and name, enabled and finished flags, and a string-keyed map of patch items.
 * It reports LAND_PATCH_MISSION as its type and overrides the inherited location lookup to always
 * return null.
 */
package mobi.selrorex.drone.data;

import java.util.HashMap;
import java.util.LinkedHashMap;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.home.waypoint.LandPatchItemInfo;

import unnamed.Coordinate;

public class LandPatchMission extends WaypointMission {

    public boolean finished;

    public int rowCount;

    public boolean enabled;

    public int startIndex;

    public int stepCount;

    public int spacing;

    public String patchName;

    /**
     * Starts as a LinkedHashMap, so items iterate in insertion order. The field is typed HashMap,
     * though, and a map passed to setPatchItems brings whatever ordering its own class gives.
     */
    public HashMap<String, LandPatchItemInfo> patchItems = new LinkedHashMap<>();

    public int patchCount;


    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public void setPatchItems(HashMap<String, LandPatchItemInfo> patchItems) {
        // Replaces the whole map with the caller's instance; later changes through either
        // reference affect both.
        this.patchItems = patchItems;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setPatchCount(int patchCount) {
        this.patchCount = patchCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public Coordinate getLocationPoint() {
        // Always null, whatever WaypointMission's version would return.
        return null;
    }

    @Override
    public LocalMissionManager.MissionType getType() {
        return LocalMissionManager.MissionType.LAND_PATCH_MISSION;
    }

    public int getRowCount() {
        return rowCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public String getPatchName() {
        return patchName;
    }

    public HashMap<String, LandPatchItemInfo> getPatchItems() {
        return patchItems;
    }

    public int getStepCount() {
        return stepCount;
    }

    public int getPatchCount() {
        return patchCount;
    }

    public int getSpacing() {
        return spacing;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /** The patch KML and how its patches are drawn and recorded, as the save flow stores them. */
    public String kmlPath;
    public int fillColor;
    public int startColor;
    public int strokeColor;
    public int endColor;
    public int strokeWidth;
    public boolean autoRecord;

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

/*
 * A waypoint of a mission as the mission screens keep it: its Waypoint2 record, its 1-based index
 * and whether it was changed since it was placed.
 */
package unnamed;

import com.example.base.dataModel.RainbowWaypointActionType;

public class MissionWaypoint {
    private final Waypoint2 waypoint;
    private boolean modified;
    private int index;
    private String cameraPoint;
    private boolean needAutoMatch;
    /** The waypoint index this one stood at before points were inserted in between; -1 until set. */
    private int originalIndex = -1;
    /** Whether this waypoint was inserted between two planned ones. */
    private boolean inserted;
    private boolean visible = true;
    /** Number of the smoothed run this waypoint belongs to; 0 for none. */
    private int group;
    /** Yaw rate shared by the smoothed run, set while it is flown. */
    private float yawRate;

    public MissionWaypoint(Waypoint2 waypoint, boolean modified, int index) {
        this.waypoint = waypoint;
        this.modified = modified;
        this.index = index;
    }

    public Waypoint2 getWaypoint() {
        return waypoint;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public double getLatitude() {
        return waypoint.location.getLatitude();
    }

    public double getLongitude() {
        return waypoint.location.getLongitude();
    }

    public Coordinate getCoordinate() {
        return new Coordinate(getLatitude(), getLongitude());
    }

    /** The name of the camera focus point this waypoint faces, if any. */
    public String getCameraPoint() {
        return cameraPoint;
    }

    public void setCameraPoint(String cameraPoint) {
        this.cameraPoint = cameraPoint;
    }

    public boolean isNeedAutoMatch() {
        return needAutoMatch;
    }

    public void setNeedAutoMatch(boolean needAutoMatch) {
        this.needAutoMatch = needAutoMatch;
    }

    public boolean isModified() {
        return modified;
    }

    /** The number of the camera focus point this waypoint faces (from its "POI" key), 0 for none. */
    public int getCameraIndex() {
        return cameraPoint == null ? 0 : Math.max(KeyBuilder.parseIndex(cameraPoint), 0);
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraPoint = cameraIndex > 0 ? KeyBuilder.buildKey(null, cameraIndex, 1) : null;
    }

    public int getOriginalIndex() {
        return originalIndex;
    }

    public void setOriginalIndex(int originalIndex) {
        this.originalIndex = originalIndex;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isGrouped() {
        return group > 0;
    }

    public int getGroup() {
        return group;
    }

    public void setYawRate(float yawRate) {
        this.yawRate = yawRate;
    }

    public boolean hasAction(RainbowWaypointActionType type) {
        for (WaypointAction2 action : waypoint.actions) {
            if (action.actionType == type) {
                return true;
            }
        }
        return false;
    }
}

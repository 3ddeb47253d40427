/*
 * Common mission record shared by every mission kind: name, cover, ids, speeds, start and finish
 * settings, coordinate type, location, route type, source, time and last waypoint index. It
 * implements Parcelable by writing each field in a fixed order and reading them back in the same
 * order. Subclasses append their own values after calling super. Some setters write two fields at
 * once, so the order of setter calls decides the final values. getType and getLocationPoint return
 * null here and are overridden by concrete mission classes.
 */
package mobi.selrorex.drone.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

import unnamed.Coordinate;
import unnamed.MissionInfo;

public class BaseCommonMission implements Parcelable, MissionInfo {
    protected String name;
    protected String cover;
    protected String missionId;
    protected String userId;

    protected int lastMissionWayointIndex;
    protected float speed;
    /**
     * Kept apart from speed. setSpeed writes both fields, while setFlightSpeed writes only this
     * one.
     */
    protected float flightSpeed;
    protected float toStartPointSpeed;
    protected int start_point;
    protected int finish_action;
    /**
     * Mirror of finish_action. setFinish_action writes both, while setFinishedAction writes only
     * this one, so the two can differ.
     */
    protected int finishedAction;
    protected int missionType;
    protected String coordinateType;
    protected String missionLocation;
    protected int route_type;
    protected String source;
    protected String time;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later value. toStartPointSpeed comes before speed, and finishedAction comes after
     * missionLocation rather than beside finish_action.
     */
    public BaseCommonMission(Parcel source) {
        this.name = source.readString();
        this.cover = source.readString();
        this.missionId = source.readString();
        this.userId = source.readString();
        this.lastMissionWayointIndex = source.readInt();
        this.toStartPointSpeed = source.readFloat();
        this.speed = source.readFloat();
        this.start_point = source.readInt();
        this.finish_action = source.readInt();
        this.missionType = source.readInt();
        this.coordinateType = source.readString();
        this.missionLocation = source.readString();
        this.finishedAction = source.readInt();
        this.flightSpeed = source.readFloat();
        this.route_type = source.readInt();
        this.source = source.readString();
        this.time = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.cover);
        dest.writeString(this.missionId);
        dest.writeString(this.userId);
        dest.writeInt(this.lastMissionWayointIndex);
        dest.writeFloat(this.toStartPointSpeed);
        dest.writeFloat(this.speed);
        dest.writeInt(this.start_point);
        dest.writeInt(this.finish_action);
        dest.writeInt(this.missionType);
        dest.writeString(this.coordinateType);
        dest.writeString(this.missionLocation);
        dest.writeInt(this.finishedAction);
        dest.writeFloat(this.flightSpeed);
        dest.writeInt(this.route_type);
        dest.writeString(this.source);
        dest.writeString(this.time);
    }


    /**
     * Builds a plain BaseCommonMission from the common block only. A subclass needs its own parcel
     * constructor to restore its extra values.
     */
    public static final Parcelable.Creator<BaseCommonMission> CREATOR = new Parcelable.Creator<BaseCommonMission>() {

        @Override
        public BaseCommonMission createFromParcel(Parcel source) {
            return new BaseCommonMission(source);
        }

        @Override
        public BaseCommonMission[] newArray(int size) {
            return new BaseCommonMission[size];
        }
    };

    public BaseCommonMission() {

    }

    public String getCoordinateType() {
        return coordinateType;
    }

    public String getCover() {
        return cover;
    }

    public int getFinish_action() {
        return finish_action;
    }

    public int getFinishedAction() {
        return finishedAction;
    }

    public float getFlightSpeed() {
        return flightSpeed;
    }

    public int getLastMissionWayointIndex() {
        return lastMissionWayointIndex;
    }

    @Override
    public Coordinate getLocationPoint() {
        return null;
    }

    public String getMissionId() {
        return missionId;
    }

    public int getMissionType() {
        return missionType;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getRouteType() {
        return route_type;
    }

    public float getSpeed() {
        return speed;
    }

    public int getStart_point() {
        return start_point;
    }

    public float getToStartPointSpeed() {
        return toStartPointSpeed;
    }

    /**
     * Returns null; each concrete mission class overrides this with its own MissionType.
     */
    public LocalMissionManager.MissionType getType() {
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * Also copies the value into finishedAction. Example: setFinish_action(2) then
     * setFinishedAction(3) leaves 2 and 3, but calling them in the reverse order leaves both at 2.
     */
    public void setFinish_action(int finish_action) {
        this.finish_action = finish_action;
        this.finishedAction = finish_action;
    }

    public void setFinishedAction(int finishedAction) {
        this.finishedAction = finishedAction;
    }

    public void setFlightSpeed(float flightSpeed) {
        this.flightSpeed = flightSpeed;
    }

    public void setLastMissionWayointIndex(int lastMissionWayointIndex) {
        this.lastMissionWayointIndex = lastMissionWayointIndex;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public void setMissionType(int missionType) {
        this.missionType = missionType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRouteType(int route_type) {
        this.route_type = route_type;
    }

    /**
     * Also sets flightSpeed. Example: setSpeed(5) then setFlightSpeed(8) gives speed 5 and
     * flightSpeed 8, while the reverse order gives 5 for both.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        this.flightSpeed = speed;
    }

    public void setStart_point(int start_point) {
        this.start_point = start_point;
    }

    public void setToStartPointSpeed(float toStartPointSpeed) {
        this.toStartPointSpeed = toStartPointSpeed;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getMissionLocation() {
        return missionLocation;
    }

    public void setMissionLocation(String missionLocation) {
        this.missionLocation = missionLocation;
    }

    @Override
    public String getMissionTime() {
        // Exposes the time field, which setMissionTime writes and the parcel carries last.
        return time;
    }

    public void setMissionTime(String time) {
        this.time = time;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }


    /**
     * Writes the same field as setCover, so getCover and getCoverPath always return the same
     * value.
     */
    public void setCoverPath(String coverPath) {
        this.cover = coverPath;
    }

    @Override
    public String getCoverPath() {
        return cover;
    }
}

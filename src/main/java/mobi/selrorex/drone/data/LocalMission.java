/*
 * Index entry for a stored mission: a key, a timestamp and a type, plus an optional title,
 * description and untyped payload. The title and description accessors cross over. getTitle and
 * setTitle use the description field, while getDescription and setDescription use the title field,
 * so each name still round-trips through its own pair. Only missionKey and timestamp are written
 * to a parcel.
 */
package mobi.selrorex.drone.data;

import android.os.Parcel;
import android.os.Parcelable;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

public class LocalMission implements Parcelable {
    public String missionKey;
    public String description;
    public String title;
    public LocalMissionManager.MissionType type;
    /**
     * Held as Object, so readers must know its class; it is never written to a parcel.
     */
    public Object payload;
    public long timestamp;

    public LocalMission(String missionKey, long timestamp, LocalMissionManager.MissionType type) {
        this.missionKey = missionKey;
        this.timestamp = timestamp;
        this.type = type;
    }

    public String getDescription() {
        return title;
    }

    public String getTitle() {
        return description;
    }

    public LocalMissionManager.MissionType getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMissionKey() {
        return missionKey;
    }

    public Object getPayload() {
        return payload;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDescription(String description) {
        this.title = description;
    }

    public void setTitle(String title) {
        this.description = title;
    }

    public void setType(LocalMissionManager.MissionType type) {
        this.type = type;
    }

    public void setMissionKey(String missionKey) {
        this.missionKey = missionKey;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Reads missionKey then timestamp, the order writeToParcel uses. Type, payload, title and
     * description stay null on the rebuilt instance.
     */
    public LocalMission(Parcel source) {
        missionKey = source.readString();
        timestamp = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(missionKey);
        dest.writeLong(timestamp);
    }

    public static final Parcelable.Creator<LocalMission> CREATOR = new Parcelable.Creator<LocalMission>() {

        @Override
        public LocalMission createFromParcel(Parcel in) {
            return new LocalMission(in);
        }

        @Override
        public LocalMission[] newArray(int size) {
            return new LocalMission[size];
        }

    };
}

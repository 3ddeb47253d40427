/*
 * Describes one camera target: a map position, altitude, heading, gimbal pitch, title and an
 * optional waypoint turn mode, passable between Android components as a Parcelable. Instances come
 * from the full constructor, the two factories with fixed values, or the parcel constructor. Only
 * the parcel path sets waypointTurnMode; the others leave it null. writeToParcel and the parcel
 * constructor share one field order and encode a null turn mode as -1.
 */
package mobi.selrorex.drone.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.example.base.dataModel.RainbowWaypointTurnMode;
import com.google.android.gms.maps.model.LatLng;

import unnamed.Coordinate;

public class CameraFocusPoint implements Parcelable {

    public LatLng latLng;

    /**
     * The range annotations are checked by Android lint only; nothing here enforces them at
     * runtime.
     */
    @IntRange(from = 30, to = 200)
    public int altitude;

    @IntRange(from = -180, to = 180)
    public int heading;

    @FloatRange(from = -90, to = 0)
    public float gimbalPitch;  // -90° ~ 0°

    public String title;

    /**
     * Null means no turn mode. In a parcel it is stored as its enum ordinal, or -1 for null.
     */
    public RainbowWaypointTurnMode waypointTurnMode;

    public CameraFocusPoint(LatLng latLng, int altitude, int heading, float gimbalPitch, String title) {
        this.latLng = latLng;
        this.altitude = altitude;
        this.heading = heading;
        this.gimbalPitch = gimbalPitch;
        this.title = title;
    }

    public CameraFocusPoint(Parcel parcel) {
        this.latLng = parcel.readParcelable(LatLng.class.getClassLoader());
        this.altitude = parcel.readInt();
        this.heading = parcel.readInt();
        this.gimbalPitch = parcel.readFloat();
        this.title = parcel.readString();
        // Decodes the ordinal written by writeToParcel: -1 gives null, and any other value indexes
        // values(). Reordering the enum constants therefore changes which mode is restored, and an
        // ordinal past the array's end throws.
        final int waypointTurnModeOrdinal = parcel.readInt();
        this.waypointTurnMode = waypointTurnModeOrdinal == -1 ? null : RainbowWaypointTurnMode.values()[waypointTurnModeOrdinal];
    }

    public int getAltitude() {
        return altitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Copies only latitude and longitude, dropping altitude and the other fields. A null latLng
     * throws a NullPointerException here.
     */
    public Coordinate toLocationPoint() {
        return new Coordinate(latLng.latitude, latLng.longitude);
    }

    public String getTitle() {
        return title;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "CameraFocusPoint{" +
                "latLng=" + latLng +
                ", altitude=" + altitude +
                ", heading=" + heading +
                ", gimbalPitch=" + gimbalPitch +
                ", title='" + title + '\'' +
                ", waypointTurnMode=" + waypointTurnMode +
                '}';
    }

    /**
     * Builds a point at the given coordinate with altitude 5, heading 0 and gimbal pitch 0;
     * waypointTurnMode stays null.
     */
    public static CameraFocusPoint ofLocationPoint(Coordinate locationPoint, String title) {
        return new CameraFocusPoint(new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude()),
                5,
                0,
                0,
                title);
    }

    /**
     * Uses the same fixed values as ofLocationPoint but keeps the given LatLng instance instead of
     * building a new one.
     */
    public static CameraFocusPoint ofLatLng(LatLng latLng, String title) {
        return new CameraFocusPoint(latLng,
                5,
                0,
                0,
                title);
    }

    public static final Creator<CameraFocusPoint> CREATOR = new Creator<CameraFocusPoint>() {

        @Override
        public CameraFocusPoint createFromParcel(Parcel in) {
            return new CameraFocusPoint(in);
        }

        @Override
        public CameraFocusPoint[] newArray(int size) {
            return new CameraFocusPoint[size];
        }

    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor: LatLng, altitude, heading, pitch, title,
        // then the turn mode ordinal.
        dest.writeParcelable(this.latLng, flags);
        dest.writeInt(this.altitude);
        dest.writeInt(this.heading);
        dest.writeFloat(this.gimbalPitch);
        dest.writeString(this.title);
        dest.writeInt(this.waypointTurnMode == null ? -1 : this.waypointTurnMode.ordinal());
    }

}

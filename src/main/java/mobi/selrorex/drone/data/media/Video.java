/*
 * Holds the metadata of one video (name, file path, thumbnail, dimensions, duration, size, frame
 * count) and lets it pass between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. CREATOR is how the
 * framework rebuilds instances from a Parcel.
 */
package mobi.selrorex.drone.data.media;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable {

    public String name;

    public String thumbnail;

    public int width;

    public int height;

    public int duration;

    public int size;

    public String filePath;

    public int frameCount;

    public Video() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: name, filePath, width, height,
     * frameCount, thumbnail, duration, size. Adding or reordering a field here without the same
     * change there shifts every later value.
     */
    public Video(Parcel in) {
        name = in.readString();
        filePath = in.readString();
        width = in.readInt();
        height = in.readInt();
        frameCount = in.readInt();
        thumbnail = in.readString();
        duration = in.readInt();
        size = in.readInt();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getSize() {
        return size;
    }

    /**
     * Returns 0 because no field is a file descriptor that needs special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(frameCount);
        dest.writeString(thumbnail);
        dest.writeInt(duration);
        dest.writeInt(size);
    }

    /**
     * The Parcelable contract requires this. createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}

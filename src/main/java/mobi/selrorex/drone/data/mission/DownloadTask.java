/*
 * Describes one download task: its name, time range, picture counts, a status code and several
 * generated file paths, and carries it between components as a Parcelable. The status code uses
 * the NONE, DOWNLOADED and PICTUREOK constants, and isGeneratePictureOk tests it for PICTUREOK.
 * Only part of the state goes through the Parcel. taskLocation, filePathLow and fileCoverPath are
 * not written, so they come back null after a round trip.
 */
package mobi.selrorex.drone.data.mission;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadTask implements Parcelable {
    /**
     * Status codes stored in downloadstatus and compared by isGeneratePictureOk.
     */
    public final static int NONE = 0;
    public final static int DOWNLOADED = 3;
    public final static int PICTUREOK = 4;
    /**
     * This field is static, so every DownloadTask shares it. Calling setRotate180 on any
     * instance changes what all instances report, and the value is never written to a Parcel.
     */
    private static boolean rotate180 = true;

    public DownloadTask() {

    }

    /**
     * fileCount becomes the picture count, and the byte status widens to an int in downloadstatus.
     * pano360, currentPicture and all the path fields keep their defaults.
     */
    public DownloadTask(String fileName, long startTime, long endTime, int fileCount, byte download, String path) {
        name = fileName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.picture = fileCount;
        this.downloadstatus = download;
    }

    /**
     * Must read in the same order writeToParcel writes: name, startTime, endTime, picture,
     * pano360, downloadstatus, filePath, currentPicture, coverPath.
     */
    public DownloadTask(Parcel in) {
        name = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        picture = in.readInt();
        pano360 = in.readInt();
        downloadstatus = in.readInt();
        filePath = in.readString();
        currentPicture = in.readInt();
        coverPath = in.readString();
    }

    /**
     * 回传数的角度是否正确
     * true：正确
     * false: 错误
     */
    public boolean isRotate180() {
        return rotate180;
    }

    public void setRotate180(boolean rotate) {
        rotate180 = rotate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPicture(int picture) {
        this.picture = picture;
    }


    /**
     * Returns the raw status code, not a boolean, so compare it against NONE, DOWNLOADED or
     * PICTUREOK.
     */
    public int isDownloaded() {
        return downloadstatus;
    }

    public void setDownloaded(int status) {
        this.downloadstatus = status;
    }

    public void setTaskLocation(String taskLocation) {
        this.taskLocation = taskLocation;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPicture() {
        return picture;
    }

    public int getPano360() {
        return pano360;
    }

    public void setPano360(int pano360) {
        this.pano360 = pano360;
    }
    public void setFilePath(String path){
        this.filePath = path;
    }
    public String getFilePath(){
        return filePath;
    }

    public String getTaskLocation() {
        return taskLocation;
    }

    public void setCoverPath(String path){
        this.coverPath = path;
    }
    public String getCoverPath(){
        return coverPath;
    }
    public void setFileCoverPath(String path) {
        this.fileCoverPath = path;
    }
    /**
     * True only when the status is exactly PICTUREOK (4). A status of DOWNLOADED (3) gives false.
     */
    public boolean isGeneratePictureOk(){
        return downloadstatus == PICTUREOK;
    }
    public void setCurrentPicture(int picture){
        currentPicture = picture;
    }
    public int getCurrentPicture(){
        return currentPicture;
    }
    public void setFilePathLow(String path) {
        this.filePathLow = path;
    }
    public String getFilePathLow() {
        return filePathLow;
    }
    public String getFileCoverPath() {
        return fileCoverPath;
    }
    private String name;
    private long startTime;
    private long endTime;
    private int picture;
    private int pano360;
    private int downloadstatus;
    private String taskLocation;
    private String filePath;   //生成文件路径
    private String coverPath;
    private String filePathLow;   //生成文件路径
    private int currentPicture;
    private String fileCoverPath;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(picture);
        dest.writeInt(pano360);
        dest.writeInt(downloadstatus);
        dest.writeString(filePath);
        dest.writeInt(currentPicture);
        dest.writeString(coverPath);
    }

        public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
            @Override
            public DownloadTask createFromParcel(Parcel in) {
                return new DownloadTask(in);
            }

            @Override
            public DownloadTask[] newArray(int size) {
                return new DownloadTask[size];
            }
    };
}

/*
 * One flight's record as stored in the flight-record folder: its file name, start time, aircraft,
 * totals (mileage in metres, duration in seconds, highest altitude) and the positions sampled each
 * second. Gson reads and writes it, so the field names are the file format. The info sent with
 * "save_fly_info" (action, camera mode, sport mode) rides on the position sampled next.
 */
package mobi.selrorex.drone.data.flyrecord;

import com.example.base.dataModel.RainbowCameraMode;

import java.io.File;
import java.util.List;

public class FlyRecord {
    private String fileName;
    private String time;
    private boolean emulatorFly;
    private String aircraftMode;
    private double mileage;
    private int duration;
    private double altitude;
    private List<Position> positionList;
    /** The record file on disk; not part of the file itself. */
    private transient File file;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEmulatorFly() {
        return emulatorFly;
    }

    public void setEmulatorFly(boolean emulatorFly) {
        this.emulatorFly = emulatorFly;
    }

    public String getAircraftMode() {
        return aircraftMode;
    }

    public void setAircraftMode(String aircraftMode) {
        this.aircraftMode = aircraftMode;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public List<Position> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<Position> positionList) {
        this.positionList = positionList;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public enum Action {
        Start, Stop, ResumeFly, TakePhoto, OptRC, AutoStop
    }

    public static class FlyRecordInfo {
        private RainbowCameraMode cameraMode;
        private Action action;
        private String sportMode;
        private String missionString;

        public RainbowCameraMode getCameraMode() {
            return cameraMode;
        }

        public void setCameraMode(RainbowCameraMode cameraMode) {
            this.cameraMode = cameraMode;
        }

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public String getSportMode() {
            return sportMode;
        }

        public void setSportMode(String sportMode) {
            this.sportMode = sportMode;
        }

        public String getMissionString() {
            return missionString;
        }

        public void setMissionString(String missionString) {
            this.missionString = missionString;
        }
    }

    public static class Position {
        private double latitude;
        private double longitude;
        private double homeLatitude;
        private double homeLongitude;
        private double hs;
        private double vs;
        private double altitude;
        private float yaw;
        private float gimbalPitch;
        private String rainbowModeName;
        private String flightMode;
        private String aircraftMode;
        private FlyRecordInfo info;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getHomeLatitude() {
            return homeLatitude;
        }

        public void setHomeLatitude(double homeLatitude) {
            this.homeLatitude = homeLatitude;
        }

        public double getHomeLongitude() {
            return homeLongitude;
        }

        public void setHomeLongitude(double homeLongitude) {
            this.homeLongitude = homeLongitude;
        }

        public double getHs() {
            return hs;
        }

        public void setHs(double hs) {
            this.hs = hs;
        }

        public double getVs() {
            return vs;
        }

        public void setVs(double vs) {
            this.vs = vs;
        }

        public double getAltitude() {
            return altitude;
        }

        public void setAltitude(double altitude) {
            this.altitude = altitude;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float yaw) {
            this.yaw = yaw;
        }

        public float getGimbalPitch() {
            return gimbalPitch;
        }

        public void setGimbalPitch(float gimbalPitch) {
            this.gimbalPitch = gimbalPitch;
        }

        public String getRainbowModeName() {
            return rainbowModeName;
        }

        public void setRainbowModeName(String rainbowModeName) {
            this.rainbowModeName = rainbowModeName;
        }

        public String getFlightMode() {
            return flightMode;
        }

        public void setFlightMode(String flightMode) {
            this.flightMode = flightMode;
        }

        public String getAircraftMode() {
            return aircraftMode;
        }

        public void setAircraftMode(String aircraftMode) {
            this.aircraftMode = aircraftMode;
        }

        public FlyRecordInfo getInfo() {
            return info;
        }

        public void setInfo(FlyRecordInfo info) {
            this.info = info;
        }
    }
}

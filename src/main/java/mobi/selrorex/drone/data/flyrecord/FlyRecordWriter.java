/*
 * Writes the flight records the record list shows, for the flight screen (the host of the modes'
 * "save_fly_info" intents). The host passes the flight state once a second: a record starts when
 * the aircraft is flying, gains one position per call, and is written when it lands, as
 * <time>.txt (the whole record), Synopsis<time>.txt (the totals, for the list) and <time>.zip
 * (for the upload). Info from "save_fly_info" rides on the next position.
 */
package mobi.selrorex.drone.data.flyrecord;

import android.location.Location;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import mobi.selrorex.drone.util.RainbowFiles;
import unnamed.FlightTelemetry;

public class FlyRecordWriter {
    private FlyRecord record;
    private FlyRecord.FlyRecordInfo pendingInfo;

    public void addInfo(FlyRecord.FlyRecordInfo info) {
        pendingInfo = info;
    }

    /** Returns the record file when this call ends a flight, otherwise null. */
    public File update(FlightTelemetry state, String aircraftMode, String modeName, float gimbalPitch, boolean emulator) {
        if (!state.isAirborne()) {
            return record == null ? null : finish();
        }
        if (record == null) {
            Date now = new Date();
            record = new FlyRecord();
            record.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            record.setFileName(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + ".txt");
            record.setAircraftMode(aircraftMode);
            record.setEmulatorFly(emulator);
            record.setPositionList(new ArrayList<>());
        }
        FlyRecord.Position p = new FlyRecord.Position();
        p.setLatitude(state.getAircraftLocation().getLatitude());
        p.setLongitude(state.getAircraftLocation().getLongitude());
        p.setAltitude(state.getAircraftLocation().getAltitude());
        p.setHomeLatitude(state.getHomeLocation().getLatitude());
        p.setHomeLongitude(state.getHomeLocation().getLongitude());
        p.setHs(Math.hypot(state.getAltitude(), state.getPitch()));
        p.setVs(-state.getRoll());
        p.setYaw((float) state.getAttitude().getYaw());
        p.setGimbalPitch(gimbalPitch);
        p.setFlightMode(state.getStatusText());
        p.setRainbowModeName(modeName);
        p.setAircraftMode(aircraftMode);
        p.setInfo(pendingInfo);
        pendingInfo = null;
        if (!record.getPositionList().isEmpty()) {
            FlyRecord.Position last = record.getPositionList().get(record.getPositionList().size() - 1);
            float[] metres = new float[1];
            Location.distanceBetween(last.getLatitude(), last.getLongitude(), p.getLatitude(), p.getLongitude(), metres);
            record.setMileage(record.getMileage() + metres[0]);
        }
        record.getPositionList().add(p);
        record.setDuration(record.getPositionList().size());
        record.setAltitude(Math.max(record.getAltitude(), p.getAltitude()));
        return null;
    }

    private File finish() {
        RainbowFiles.Companion files = RainbowFiles.Companion;
        String dir = files.getFlyRecordDirPath();
        Gson gson = new Gson();
        File file = new File(dir, record.getFileName());
        files.writeStringToFile(gson.toJson(record), file.getPath());
        record.setPositionList(null);
        files.writeStringToFile(gson.toJson(record), dir + File.separator + "Synopsis" + record.getFileName());
        files.zipFileToDirectory(file.getPath(), dir);
        record = null;
        return file;
    }
}

/*
 * Reads the flight records the record list shows from the flight-record folder: each record's
 * "Synopsis" summary where one was written (the record itself may be only in its zip), otherwise
 * the record file (an imported one). Files that do not parse are passed over. Newest first.
 */
package unnamed;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.util.RainbowFiles;

public class FlyRecordViewModel {
    private static final String SYNOPSIS = "Synopsis";

    public Observable<List<FlyRecord>> getRecords() {
        return Observable.fromCallable(() -> {
            RainbowFiles.Companion files = RainbowFiles.Companion;
            List<FlyRecord> records = new ArrayList<>();
            File[] list = new File(files.getFlyRecordDirPath()).listFiles();
            if (list == null) {
                return records;
            }
            Gson gson = new Gson();
            Set<String> names = new TreeSet<>();
            for (File file : list) {
                if (file.isFile() && !file.getName().endsWith(".zip")) {
                    names.add(file.getName().startsWith(SYNOPSIS) ? file.getName().substring(SYNOPSIS.length()) : file.getName());
                }
            }
            for (String name : names) {
                File file = new File(files.getFlyRecordDirPath(), name);
                File synopsis = new File(files.getFlyRecordDirPath(), SYNOPSIS + name);
                try {
                    FlyRecord record = gson.fromJson(files.readTextFile(
                            (synopsis.exists() ? synopsis : file).getPath()), FlyRecord.class);
                    if (record != null && record.getTime() != null) {
                        record.setFileName(name);
                        records.add(record);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Collections.sort(records, (a, b) -> b.getTime().compareTo(a.getTime()));
            return records;
        });
    }
}

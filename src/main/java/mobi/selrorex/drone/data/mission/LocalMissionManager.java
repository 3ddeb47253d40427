/*
 * Stores, lists, copies, renames and deletes JSON mission files under a ".rainbow" directory in
 * the app's external files path, and parses them into typed mission objects. Files for each
 * mission type sit in their own folder, and cloud missions sit one level deeper under
 * "cloudEx/<device id>". Most file work is wrapped in RxJava Observables, so nothing touches disk
 * until a subscriber arrives. Parsing reads JSON with Gson into Rainbow* models, converts
 * coordinates into the manager's coordinateType, and fills in defaults for zero fields.
 * importAllMissions loads one type after another through a MissionRepository into a single shared
 * list, and signalCancel stops any load chain that is still running.
 */
package mobi.selrorex.drone.data.mission;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowHotpointStartPoint;
import com.example.base.dataModel.RainbowWaypointActionType;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.data.AreaPlanMission;
import mobi.selrorex.drone.data.BaseAreaMission;
import mobi.selrorex.drone.data.BaseCommonMission;
import mobi.selrorex.drone.data.CameraFocusPoint;
import mobi.selrorex.drone.data.FacadeMission;
import mobi.selrorex.drone.data.HotpointMission;
import mobi.selrorex.drone.data.LandPatchMission;
import mobi.selrorex.drone.data.LinearAreaMission;
import mobi.selrorex.drone.data.LinearOrbitObliqueMission;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.OrbitObliqueMission;
import mobi.selrorex.drone.data.WaypointMission;
import mobi.selrorex.drone.ui.home.SurroundMission;
import mobi.selrorex.drone.ui.home.hotpoint.HotPointMissionConfig;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanFlyRecord;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaPlanMission;
import mobi.selrorex.drone.ui.home.mission.RainbowAreaVertex;
import mobi.selrorex.drone.ui.home.mission.RainbowCameraPoint;
import mobi.selrorex.drone.ui.home.mission.RainbowFacadeMission;
import mobi.selrorex.drone.ui.home.mission.RainbowHotPointMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLandPatchMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearAreaMission;
import mobi.selrorex.drone.ui.home.mission.RainbowLinearOrbitObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowOrbitObliqueMission;
import mobi.selrorex.drone.ui.home.mission.RainbowSurroundMission;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypoint;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointAction;
import mobi.selrorex.drone.ui.home.mission.RainbowWaypointMission;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.home.waypoint.AcquisitionDirection;
import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;
import mobi.selrorex.drone.ui.home.waypoint.FacadeMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.WaypointMissionPitchMode;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.RainbowFiles;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.FileUriHelper;
import unnamed.GeoUtils;
import unnamed.ImportCallback;
import unnamed.CloudMissionItem;
import unnamed.LoadCallback;
import unnamed.MissionInfo;
import unnamed.MissionWaypoint;
import unnamed.PathUtils;
import unnamed.WaypointAction2;
import unnamed.Waypoint2;
import unnamed.WebMissionData;

/**
 * One shared instance, reached through getInstance, holds the root directory, the target
 * coordinate system and the mission counter for the whole app.
 */
public class LocalMissionManager {
    public Context context;
    /**
     * Target system for every toCoordinate conversion, read from MapManager when the object is
     * built; setCoordinateType changes it for later parses only.
     */
    public String coordinateType = MapManager.mapCoordinateType;
    /**
     * Set by the constructor to <external files path>/.rainbow; ensureRootDirectory rebuilds the
     * same path if it has become empty.
     */
    public String rootDir;
    /**
     * Created lazily by getInstance; later calls return this object whatever context they pass.
     */
    public static LocalMissionManager myInstance;
    /**
     * Every repository load and detail query uses this subject with takeUntil, so one emission
     * ends all chains subscribed at that moment.
     */
    public PublishSubject<Object> cancelSubject = PublishSubject.create();
    /**
     * fetchMissionCount sets this to the stored count plus one, and saveMissionCount writes it
     * back unchanged.
     */
    public int missionCount = 0;

    /**
     * Both paths are computed once, when the class is initialised, from the same strings that the
     * static getters below build on each call.
     */
    public static final String cloudRecordPath = getCloudRecordPath();
    public static final String localRecordPath = getLocalRecordPath();

    /**
     * Each constant carries the string resource shown as its label. Ordinals are used as stored
     * indices (route_type, CloudMissionItem type), so changing the order of the constants changes how
     * saved data is read.
     */
    public enum MissionType {

        WAYPOINT_MISSION(R.string.waypoint),
        HOTPOINT_MISSION(R.string.mode_orbit),
        AREA_PLAN_MISSION(R.string.mapping),
        OBLIQUE_MISSION(R.string.oblique),
        SURROUND_MISSION(R.string.surround),
        FACADE_MISSION(R.string.facade),
        ORBIT_OBLIQUE_MISSION(R.string.surround_oblique),
        CROSS_OBLIQUE_MISSION(R.string.double_grid),
        LINEAR_AREA_MISSION(R.string.linear_area),
        LINEAR_ORBIT_OBLIQUE_MISSION(R.string.linear_orbit_oblique),
        FOLD_LINE_ORBIT_OBLIQUE_MISSION(R.string.fold_line_orbit_oblique),
        TERRAIN_ORBIT_OBLIQUE_MISSION(R.string.terrain_orbit_oblique),
        TERRAIN_AREA_PLAN_MISSION(R.string.terrain_area_plan),
        LAND_PATCH_MISSION(R.string.land_patch),

        OTHER(R.string.othe_mission),
        Model(R.string.build_model),
        KMZ_IMPORT_RECORD(R.string.kmz_import_record),
        CREATE_CLOUD_MISSION(R.string.create_cloud_mission),
        HELP_VIDEO(R.string.help_video),
        /**
         * Cloud-synced record; it shares its label with LOCAL_IMPORT_RECORD.
         */
        CLOUD_IMPORT_RECORD(R.string.recent_tasks),//云同步
        /**
         * Locally imported record.
         */
        LOCAL_IMPORT_RECORD(R.string.recent_tasks),;//本地导入
        /**
         * String resource id returned by getValue.
         */
        private int value;

        MissionType(int v) {
            value = v;
        }

        /**
         * Returns the same constants as values() in declaration order, in a new array on each
         * call.
         */
        public static MissionType[] allTypes() {
            return new MissionType[]{WAYPOINT_MISSION, HOTPOINT_MISSION, AREA_PLAN_MISSION, OBLIQUE_MISSION,
                    SURROUND_MISSION, FACADE_MISSION, ORBIT_OBLIQUE_MISSION,CROSS_OBLIQUE_MISSION,
                    LINEAR_AREA_MISSION,LINEAR_ORBIT_OBLIQUE_MISSION,FOLD_LINE_ORBIT_OBLIQUE_MISSION,
                    TERRAIN_ORBIT_OBLIQUE_MISSION,TERRAIN_AREA_PLAN_MISSION,LAND_PATCH_MISSION,OTHER,
                    Model, KMZ_IMPORT_RECORD,
                    CREATE_CLOUD_MISSION, HELP_VIDEO, CLOUD_IMPORT_RECORD,
                    LOCAL_IMPORT_RECORD};
        }

        /**
         * OTHER has ordinal 14, so only indices 0 to 13 map to the constant at that position;
         * index 14 and up yield OTHER. A negative index passes the check and makes the array
         * lookup throw, so callers must pass a value of zero or more.
         */
        public static MissionType getMissionType(int index) {
            MissionType result = OTHER;
            if (index < result.ordinal()) {
                result = MissionType.values()[index];
            }
            return result;
        }


        /**
         * Goes through getMissionType first, so any index of 14 or more is judged as OTHER, which
         * counts as web mode.
         */
        public static boolean isWebModeMission(int index) {
            return isWebModeMission(getMissionType(index));
        }

        /**
         * Only OTHER, FOLD_LINE_ORBIT_OBLIQUE_MISSION, TERRAIN_ORBIT_OBLIQUE_MISSION and
         * TERRAIN_AREA_PLAN_MISSION reach the default branch. loadMission parses those types with
         * WebMissionData instead of a Gson model.
         */
        public static boolean isWebModeMission(MissionType type) {
            switch (type){
                case WAYPOINT_MISSION:
                case HOTPOINT_MISSION:
                case AREA_PLAN_MISSION:
                case OBLIQUE_MISSION:
                case SURROUND_MISSION:
                case CROSS_OBLIQUE_MISSION:
                case LINEAR_AREA_MISSION:
                case FACADE_MISSION:
                case ORBIT_OBLIQUE_MISSION:
                case LINEAR_ORBIT_OBLIQUE_MISSION:
                case Model:
                case CLOUD_IMPORT_RECORD:
                case HELP_VIDEO:
                case KMZ_IMPORT_RECORD:
                case LOCAL_IMPORT_RECORD:
                case CREATE_CLOUD_MISSION:
                case LAND_PATCH_MISSION:
                    return false;
                default:
                    return true;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The context matters only on the first call, when the instance is built.
     */
    public static LocalMissionManager getInstance(Context context) {
        if (myInstance == null) {
            myInstance = new LocalMissionManager(context);
        }
        return myInstance;
    }

    public LocalMissionManager(Context context) {
        // Keeps the application-wide context rather than the caller's component, since the
        // singleton outlives any single screen.
        this.context = context.getApplicationContext();
        rootDir = RainbowFiles.Companion.getExternalFilesPath() + File.separator + ".rainbow";
    }

    // Recursively deletes a directory together with its contents
    public static void deleteDirectory(File dir) {
        // Children are removed before the directory itself, because File.delete only removes an
        // empty directory.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteDirectory(child);
                }
            }
            dir.delete();
        }
    }

    /**
     * Writes the current missionCount field, not a newly computed number, under
     * "mission_count_<folder>". WAYPOINT_MISSION has a null folder name, so its key is
     * "mission_count_null".
     */
    public int saveMissionCount(MissionType missionType) {
        SharedPreferences sp = context.getSharedPreferences("mission_counter", 0);
        String key = "mission_count_" + getTypeFolderName(missionType);
        sp.edit().putInt(key, missionCount).apply();
        return missionCount;
    }

    /**
     * Returns the stored count (1 if none is stored) and leaves missionCount one higher. For
     * example, a stored 4 returns 4 and sets missionCount to 5, and a following saveMissionCount
     * persists 5.
     */
    public int fetchMissionCount(MissionType missionType) {
        SharedPreferences sp = context.getSharedPreferences("mission_counter", 0);
        String key = "mission_count_" + getTypeFolderName(missionType);
        int count = sp.getInt(key, 1);
        missionCount = count + 1;
        return count;
    }

    /**
     * A null or empty name means the type's files sit directly in the base directory
     * (WAYPOINT_MISSION). Types without an explicit case use their enum name as the folder, for
     * example "LAND_PATCH_MISSION".
     */
    public final String getTypeFolderName(MissionType type) {
        switch (type) {
            case WAYPOINT_MISSION:
                return null;
            case HOTPOINT_MISSION:
                return "hotpoint";
            case AREA_PLAN_MISSION:
                return "areaplan";
            case OBLIQUE_MISSION:
                return "oblique";
            case SURROUND_MISSION:
                return "surround";
            case CROSS_OBLIQUE_MISSION:
                return "crossOblique";
            case LINEAR_AREA_MISSION:
                return "linearArea";
            case FACADE_MISSION:
            	return "facade";
            case ORBIT_OBLIQUE_MISSION:
                return "orbitOblique";
            case LINEAR_ORBIT_OBLIQUE_MISSION:
                return "linear_orbit_oblique";
            default:
                return type.name();
        }
    }

    public void ensureDirectoryExists(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Rebuilds rootDir with the same formula as the constructor if it is empty, then creates it on
     * disk.
     */
    public final void ensureRootDirectory() {
        if (TextUtils.isEmpty(rootDir)) {
            rootDir = RainbowFiles.Companion.getExternalFilesPath() + File.separator + ".rainbow";
        }
        File root = new File(rootDir);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    public void setCoordinateType(String coordinateType) {
        this.coordinateType = coordinateType;
    }

    /**
     * Each path is the type directory plus the mission key, except for a local import record with
     * a title, where resolveMissionPath uses the stored full path. The directory comes from each
     * mission's own type rather than the missionType argument. Missing files are skipped, and one
     * list is emitted with the files that remain.
     */
    public Observable<List<File>> getMissionFiles(final List<LocalMission> missions, MissionType missionType, boolean isCloud,boolean copyForShare) {
        return Observable.create((ObservableEmitter<List<File>> emitter) -> {
            List<File> result = new ArrayList<>();
            for (LocalMission missionObj : missions) {
                String missionPath = resolveMissionPath(missionObj, getMissionDir(missionObj.getType(), isCloud) + File.separator + missionObj.getMissionKey());
                File file = new File(missionPath);
                if (file.exists()) {
                	if(copyForShare) {
						// copyForShare returns the original file when the copy can't be made, so
						// the list never loses an entry because of sharing.
						file = copyForShare(file);
					}
                    result.add(file);
                }
            }
            emitter.onNext(result);
        });
    }

    public Observable<List<LocalMission>> listMissions(final MissionType missionType, boolean isCloud) {
        // The directory is worked out and created when this method is called, not when a
        // subscriber arrives.
        final String dir = getMissionDir(missionType, isCloud);
        return Observable.create(new ObservableOnSubscribe<List<LocalMission>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LocalMission>> emitter) throws Exception {
                ensureRootDirectory();

                List<LocalMission> missions = new LinkedList<>();
                File missionDir = new File(dir);
                for (File f : missionDir.listFiles()) {
                    if (f.isFile()) {
                        // Only regular files become missions, keyed by file name and stamped with
                        // their last-modified time; subfolders such as "cover" are skipped.
                        LocalMission mission = new LocalMission(f.getName(), f.lastModified(), missionType);

                        // The title holds the full file path, which resolveMissionPath and the
                        // detail loader later read back.
                        mission.setTitle(f.getPath());
                        missions.add(mission);
                    }
                }
                // Sorts newest first: with lhs at 100 and rhs at 200, t is 100 > 0, so the result
                // is 1 and lhs goes after rhs.
                Collections.sort(missions, new Comparator<LocalMission>() {
                    @Override
                    public int compare(LocalMission lhs, LocalMission rhs) {
                        long t = rhs.getTimestamp() - lhs.getTimestamp();
                        return t > 0 ? 1 : t == 0 ? 0 : -1;
                    }
                });
                emitter.onNext(missions);
                emitter.onComplete();
            }
        });
    }


    /**
     * Writes content as UTF-8, replacing any existing file in the type directory. With
     * isKeepLastModify set, the earlier modification time is restored, so an edit doesn't move the
     * mission within the newest-first lists.
     */
    public Observable<Boolean> writeMissionFile(final String fileName, final String content, final MissionType missionType, final boolean isKeepLastModify, boolean isCloud) {
        final String dir = getMissionDir(missionType, isCloud);

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File file = new File(dir, fileName);
                // Read before the stream is opened, because opening a FileOutputStream truncates
                // the file and updates its time. For a new file this value is 0.
                long lastModifyTime = file.lastModified();
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
                BufferedWriter bw = null;
                boolean success = true;
                try {
                    bw = new BufferedWriter(osw);
                    bw.write(content);
                } catch (Exception exp) {
                    exp.printStackTrace();
                    success = false;
                } finally {
                    try {
                        bw.close();
                        osw.close();
                        fos.close();
                        if (isKeepLastModify) {
                            // Done only after the streams are closed, so the final flush can't
                            // override the restored time.
                            file.setLastModified(lastModifyTime);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                }
                emitter.onNext(success);
            }
        });
    }

    /**
     * Covers live in a "cover" subfolder of the type directory, which is created on demand;
     * listMissions ignores it because it lists only files.
     */
    public String getCoverDir(MissionType missionType, boolean isCloud) {
        String dir = getMissionDir(missionType, isCloud) + File.separator + "cover";
        makeDirectory(dir);
        return dir;
    }

    public final void makeDirectory(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Examples: a local AREA_PLAN_MISSION gives <root>/areaplan; a cloud WAYPOINT_MISSION with
     * device id X gives <root>/cloudEx/X; an empty device id gives <root>/cloudEx/default. Both
     * the root and the result are created if they are missing.
     */
    public String getMissionDir(MissionType missionType, boolean isCloud) {
        String dir = rootDir;
        if (isCloud) {
            if (TextUtils.isEmpty(getCloudUserId())) {
                dir = this.rootDir + File.separator + "cloudEx" + File.separator + "default";
            } else {
                dir = this.rootDir + File.separator + "cloudEx" + File.separator + getCloudUserId();
            }
        }

        String typeFolder = getTypeFolderName(missionType);
        if (!TextUtils.isEmpty(typeFolder)) {
            dir += File.separator + getTypeFolderName(missionType);
        }
        ensureDirectoryExists(rootDir);
        ensureDirectoryExists(dir);
        return dir;
    }

    /**
     * Fixed "shp" folder under the root, created on demand.
     */
    public String getShpDir() {
        String shpDirPath = rootDir + File.separator + "shp";
        ensureDirectoryExists(rootDir);
        ensureDirectoryExists(shpDirPath);
        return shpDirPath;
    }

    /**
     * Same result as the local branch of getMissionDir; the cloud layout is never used here.
     */
    public String getTypeDir(MissionType missionType) {
        String dir = rootDir;
        String typeFolder = getTypeFolderName(missionType);
        if (!TextUtils.isEmpty(typeFolder)) {
            dir += File.separator + getTypeFolderName(missionType);
        }
        ensureDirectoryExists(rootDir);
        ensureDirectoryExists(dir);
        return dir;
    }

    /**
     * LAND_PATCH_MISSION has no explicit folder case, so this resolves to
     * <root>/LAND_PATCH_MISSION/kml.
     */
    public String getKmlDir() {
        String dir = rootDir;
        MissionType missionType = MissionType.LAND_PATCH_MISSION;
        String typeFolder = getTypeFolderName(missionType);
        if (!TextUtils.isEmpty(typeFolder)) {
            dir += File.separator + getTypeFolderName(missionType) + File.separator + "kml";
        }
        ensureDirectoryExists(rootDir);
        ensureDirectoryExists(dir);
        return dir;
    }


    /**
     * The fixed-key entry with timestamp 0 always comes first. Files from the cloud record folder
     * follow, newest first, each carrying its file text as the description and its full path as
     * the title.
     */
    public List<LocalMission> listCloudMissions() {
        List<LocalMission> localMissions = new ArrayList<>();
        localMissions.add(new LocalMission("f50b9cc6007b57be5f79e750b73d95f3", 0L, MissionType.CLOUD_IMPORT_RECORD));
        File file = new File(getCloudRecordPath());
        if (file != null && file.exists() && file.isDirectory()) {
            File[] fs = file.listFiles();
            // Orders files by descending last-modified time, so newer files get lower indices.
            Arrays.sort(fs, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < fs.length; i++) {
                LocalMission mission = new LocalMission(fs[i].getName(), fs[i].lastModified(), MissionType.CLOUD_IMPORT_RECORD);
                mission.setDescription(RainbowFiles.Companion.readTextFile(fs[i].getPath()));
                mission.setTitle(fs[i].getPath());
                localMissions.add(mission);
            }
        }
        return localMissions;
    }

    /**
     * Same construction as listCloudMissions, but reading the local record folder and tagging
     * entries as LOCAL_IMPORT_RECORD.
     */
    public final List<LocalMission> listLocalMissions() {

        List<LocalMission> localMissions = new ArrayList<>();
        localMissions.add(new LocalMission("f50b9cc6007b57be5f79e750b73d95f3", 0L, MissionType.LOCAL_IMPORT_RECORD));
        File file = new File(getLocalRecordPath());
        if (file != null && file.exists() && file.isDirectory()) {
            File[] fs = file.listFiles();
            Arrays.sort(fs, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            for (int i = 0; i < fs.length; i++) {
                LocalMission mission = new LocalMission(fs[i].getName(), fs[i].lastModified(), MissionType.LOCAL_IMPORT_RECORD);
                mission.setDescription(RainbowFiles.Companion.readTextFile(fs[i].getPath()));
                mission.setTitle(fs[i].getPath());
                localMissions.add(mission);
            }
        }
        return localMissions;
    }


    /**
     * The demo record always comes first, followed by one record per entry in the KMZ history
     * folder. Each record's data is {"data":{"time":...,"uri":...}}, and its type is the ordinal
     * of KMZ_IMPORT_RECORD. An entry whose JSON can't be built is left out.
     */
    public List<CloudMissionItem> listKmzMissions(Context context) {
        List<CloudMissionItem> localImportRecords = new ArrayList<>();
        addDemoMission(localImportRecords);
        File file = new File(CloudClient.kmzHistoryDir);
        if (file != null && file.exists()) {
            File[] fs = file.listFiles();
            for (int i = 0; i < fs.length; i++) {
                CloudMissionItem mission = new CloudMissionItem();
                mission.setTitle(fs[i].getName());
                mission.setType(MissionType.KMZ_IMPORT_RECORD.ordinal());
                JSONObject payload = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put("time", PathUtils.formatTime(fs[i].lastModified()));
                    data.put("uri", FileUriHelper.INSTANCE.getUriForFile(context, fs[i]).toString());
                    payload.put("data", data);
                    mission.setPayload(payload.toString());
                    localImportRecords.add(mission);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return localImportRecords;
    }

    /**
     * Builds a record with the same JSON shape as listKmzMissions, but for a resource URI inside
     * the app package and with a fixed time value.
     */
    public final void addDemoMission(List<CloudMissionItem> localImportRecords) {
        Uri demoUri = Uri.parse("android.resource://" + AppContext.getContext().getApplicationContext().getPackageName() + "/2131820571");
        CloudMissionItem demoMission = new CloudMissionItem();
        demoMission.setTitle("demo_air3.kmz");
        demoMission.setType(MissionType.KMZ_IMPORT_RECORD.ordinal());
        JSONObject demoJson = new JSONObject();
        JSONObject demoData = new JSONObject();
        try {
            demoData.put("time", PathUtils.formatTime(2710412388258L));
            // The Uri object goes into the JSON as it is; serialising the outer object writes its
            // string form.
            demoData.put("uri", demoUri);
            demoJson.put("data", demoData);
            demoMission.setPayload(demoJson.toString());
            localImportRecords.add(demoMission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The device id is used as the cloud user id, so cloud folders are separate for each device.
     */
    public String getCloudUserId() {
        return DroneApp.getCloudUuid();
    }

    /**
     * These types are never loaded by importAllMissions unless one of them is the requested type.
     */
    public boolean isHiddenMissionType(MissionType type) {
        return type == MissionType.HOTPOINT_MISSION
                || type == MissionType.Model
                || type == MissionType.KMZ_IMPORT_RECORD
                || type == MissionType.CREATE_CLOUD_MISSION
                || type == MissionType.HELP_VIDEO
                || type == MissionType.CLOUD_IMPORT_RECORD
                || type == MissionType.LOCAL_IMPORT_RECORD;
    }

    /**
     * MissionListConsumer adds a second fixed entry to local lists only for these types.
     */
    public final boolean isPlannableType(MissionType type) {
        return type == MissionType.WAYPOINT_MISSION
                || type == MissionType.AREA_PLAN_MISSION
                || type == MissionType.OBLIQUE_MISSION
                || type == MissionType.SURROUND_MISSION
                || type == MissionType.CROSS_OBLIQUE_MISSION
                || type == MissionType.LINEAR_AREA_MISSION
                || type == MissionType.LAND_PATCH_MISSION;
    }

    /**
     * Builds the order of types to load: the requested type first, then every other non-hidden
     * type in declaration order. For example, AREA_PLAN_MISSION gives AREA_PLAN, WAYPOINT,
     * OBLIQUE, SURROUND and so on. concatMap starts each type's load only after the previous one
     * completes, so the shared list fills in that order.
     */
    public void importAllMissions(MissionRepository repository, MissionType missionType, boolean isCloud, ImportCallback importCallback, LoadCallback loadCallback) {
        final List<LocalMission> missions = new ArrayList<>();
        if (!isCloud) {
            // Locally imported records go at the very front of the list, and only for a local
            // import.
            missions.addAll(listLocalMissions());
        }


        List<MissionType> missionTypeList = new ArrayList<>();
        missionTypeList.add(missionType);
        for (int i = 0; i < MissionType.values().length; i++) {
            MissionType type = MissionType.values()[i];
            // Skipping the requested type here keeps it from appearing twice. A hidden type passed
            // as missionType is still loaded, because it was added above.
            if (type == missionType || isHiddenMissionType(type)) {
                continue;
            }
            missionTypeList.add(MissionType.values()[i]);
        }

        Observable.fromIterable(missionTypeList)
                .concatMap((type) -> createMissionSource(repository, isCloud, missions, loadCallback, type))
                .subscribe(new Observer<CloudMissionItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CloudMissionItem importRecord) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Receives the shared list, which by now holds the entries of every type.
                        importCallback.onImported(missions);
                    }
                });
    }

    /**
     * Defers the repository call until concatMap subscribes. The emitter is completed by
     * SortingMissionObserver once this type's details are all processed.
     */
    private ObservableSource createMissionSource(MissionRepository repository, boolean isCloud, List missions, LoadCallback loadCallback, MissionType type) throws Throwable {
        return Observable.create(emitter -> {
            subscribeMissions(repository, type, isCloud, missions, loadCallback, emitter);
        });
    }

    public Observable<MissionInfo> loadMission(String missionKey, MissionType missionType, String missionPath, boolean isCloud) {
        // A one-element array lets the read step swap in the real type of a cloud record, and the
        // map step sees the new value because it runs afterwards on the same emission.
        final MissionType[] typeHolder = new MissionType[]{missionType};
        // Worked out and created when the call is made; it is used only if missionPath is empty.
        final String userDir = getMissionDir(missionType, isCloud);

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                ensureRootDirectory();

                File file;
                if (!TextUtils.isEmpty(missionPath)) {
                    file = new File(missionPath);
                } else {
                    file = new File(userDir, missionKey);
                }
                Throwable throwable;
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    InputStreamReader isr = new InputStreamReader(fis, "utf-8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder content = new StringBuilder();
                    String line;
                    // readLine strips line breaks. The JSON still parses, because whitespace
                    // between its tokens is optional.
                    while ((line = br.readLine()) != null) {
                        content.append(line);
                    }
                    br.close();
                    isr.close();
                    fis.close();

                    if (!TextUtils.isEmpty(content.toString())) {
                        String json;
                        // Cloud records wrap the mission as {"data":{...,"route_type":n}}. The
                        // type is taken from data.route_type, and the inner object is passed on as
                        // text.
                        if (typeHolder[0] == MissionType.CLOUD_IMPORT_RECORD) {
                            typeHolder[0] = parseCloudMissionType(content.toString());
                            json = new JSONObject(content.toString()).getString("data");
                        } else {
                            json = content.toString();
                        }
                        emitter.onNext(json);
                        // One JSON string is emitted and onError is skipped; empty or missing
                        // files go to onError with a message instead.
                        return;
                    } else {
                        throwable = new Throwable("mission is empty!");
                    }
                } else {
                    throwable = new Throwable("not exist the mission");
                }
                emitter.onError(throwable);
            }
        }).map(new Function<String, MissionInfo>() {
            @Override
            public MissionInfo apply(String json) throws Exception {
                // The web-mode test comes first, so OTHER, fold-line and terrain types never reach
                // the Gson parsers. CROSS_OBLIQUE_MISSION reuses the area-plan parser. Types with
                // no branch here return null, which RxJava's map rejects and turns into an error.
                if (MissionType.isWebModeMission(typeHolder[0])) {
                    return createCustomMission(json);
                } else if (typeHolder[0] == MissionType.WAYPOINT_MISSION) {
                    return parseWaypointMission(json);
                } else if (typeHolder[0] == MissionType.HOTPOINT_MISSION) {
                    return parseHotpointMission(json);
                } else if (typeHolder[0] == MissionType.AREA_PLAN_MISSION) {
                    return parseAreaPlanMission(json);
                } else if (typeHolder[0] == MissionType.OBLIQUE_MISSION) {
                    return parseObliqueMission(json);
                } else if (typeHolder[0] == MissionType.SURROUND_MISSION) {
                    return parseSurroundMission(json);
                } else if (typeHolder[0] == MissionType.FACADE_MISSION) {
                    return parseFacadeMission(json);
                } else if (typeHolder[0] == MissionType.ORBIT_OBLIQUE_MISSION) {
                    return parseOrbitObliqueMission(json);
                } else if (typeHolder[0] == MissionType.CROSS_OBLIQUE_MISSION) {
                    return parseAreaPlanMission(json);
                } else if (typeHolder[0] == MissionType.LINEAR_AREA_MISSION) {
                    return parseLinearAreaMission(json);
                } else if (typeHolder[0] == MissionType.LINEAR_ORBIT_OBLIQUE_MISSION) {
                    return parseLinearOrbitObliqueMission(json);
                } else if (typeHolder[0] == MissionType.LAND_PATCH_MISSION) {
                    return parseLandPatchMission(json);
                }
                return null;
            }
        });
    }

    /**
     * A null time gives 0, which puts the mission last in newest-first order. The full pattern
     * uses hyphens between hour, minute and second. If the date-only pattern also fails, its
     * ParseException goes to the caller.
     */
    public long parseMissionTime(String timeStr) throws ParseException {
        if (timeStr == null) {
            return 0;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
            try {
                return df.parse(timeStr).getTime();
            } catch (ParseException e) {
                df = new SimpleDateFormat("yyyy-MM-dd");
                return df.parse(timeStr).getTime();
            }
        }
    }

    /**
     * Reads <root>/ContinuedFlightRecord/ContinuedFlightRecord.txt, creating the folder first so
     * the helper has a directory to read from.
     */
    public String readContinuedFlightRecord() {
        String path = getContinuedFlightDir();
        ensureDirectoryExists(path);
        return RainbowFiles.Companion.readTextFile(path + File.separator + "ContinuedFlightRecord.txt");
    }

    /**
     * Overwrites the same record file that readContinuedFlightRecord and getRecordedIndex read.
     */
    public void saveContinuedFlightRecord(String txt) {
        String path = getContinuedFlightDir();
        ensureDirectoryExists(path);
        RainbowFiles.Companion.writeStringToFile(txt, path
                + File.separator + "ContinuedFlightRecord.txt");
    }

    /**
     * Only builds the path; callers create the folder.
     */
    public final String getContinuedFlightDir() {
        return rootDir + File.separator + "ContinuedFlightRecord";
    }

    /**
     * Only a LOCAL_IMPORT_RECORD with a non-empty title (set to the full path by
     * listLocalMissions) uses its own path. Every other mission uses defaultPath.
     */
    public final String resolveMissionPath(LocalMission mission, String defaultPath) {
        if (mission.getType() == MissionType.LOCAL_IMPORT_RECORD) {
            String localMissionPath = mission.getTitle();
            if (!TextUtils.isEmpty(localMissionPath)) {
                return localMissionPath;
            } else {
                return defaultPath;
            }
        }
        return defaultPath;
    }

    /**
     * missionPath is the new file name. It goes into the local record folder for local import
     * records and into the type directory for everything else. The result of renameTo is emitted,
     * and a missing source goes to onError.
     */
    public Observable<Boolean> renameMission(String fileName, MissionType missionType, String missionPath, boolean isCloud, LocalMission mission) {
        final String filePath = resolveMissionPath(mission,getMissionDir(missionType, isCloud) + File.separator + fileName);
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            File from = new File(filePath);
            File dir = new File(getMissionDir(missionType, isCloud));
            File to;
            if (mission.getType() == MissionType.LOCAL_IMPORT_RECORD) {
                to = new File(getLocalRecordPath(), missionPath);
            } else {
                to = new File(dir, missionPath);
            }
            if (!from.exists()) {
                emitter.onError(new Throwable("not exist the mission"));
            } else {
                emitter.onNext(from.renameTo(to));
            }
        });
    }

    /**
     * The record file is a JSON object that maps file names to indices. A stored index is returned
     * only if it is below totalSize: {"m1":5} with totalSize 10 gives 5, and with totalSize 5
     * gives -1. A missing key or bad JSON also gives -1.
     */
    public int getRecordedIndex(String fileName, int totalSize) {
        try {
            String fileJson = readContinuedFlightRecord();
            if (TextUtils.isEmpty(fileJson)) {
                return -1;
            }
            return new JSONObject(fileJson).getInt(fileName) < totalSize ? new JSONObject(fileJson).getInt(fileName) : -1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The cover "<fileName>_cover.jpg" is removed first, even when the mission file itself no
     * longer exists. The result is false if the mission file is missing, and otherwise the result
     * of File.delete.
     */
    public Observable<Boolean> deleteMissionFile(String fileName, MissionType missionType, boolean isCloud, LocalMission mission) {
        final String filePath = resolveMissionPath(mission,getMissionDir(missionType, isCloud) + File.separator + fileName);
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                File file = new File(filePath);
                File cover = new File(getCoverDir(missionType, isCloud), fileName + "_cover.jpg");
                if (cover.exists()) {
                    cover.delete();
                }
                if (!file.exists()) {
                    emitter.onNext(false);
                } else {
                    emitter.onNext(file.delete());
                }
            }
        });
    }

    /**
     * Duplicates a mission under a new numbered name and emits that name; both paths are worked
     * out when the call is made.
     */
    public Observable<String> importMission(String name, MissionType missionType, boolean isCloud, LocalMission mission) {
        String dir = getMissionDir(missionType, isCloud);
        final String filePath = resolveMissionPath(mission,dir + File.separator + name);
        return Observable.create((ObservableEmitter<String> emitter) -> {
            copyMissionToRecords(filePath, dir, mission, name, missionType, isCloud, emitter);
        });
    }


    /**
     * Picks the first free name of the form name_1, name_2, ... in the destination folder: for "m"
     * with m_1 already there, the result is m_2. If the source has a cover, it is copied to
     * "<newName>_cover.jpg" and cover_path is pointed at the copy. Then "name" is set and the JSON
     * is written through writeMissionFile.
     */
    private void copyMissionToRecords(String filePath, String dir, LocalMission localMission, String name, MissionType missionType, boolean isCloud, ObservableEmitter<String> emitter) throws Throwable {
        File file = new File(filePath);
        if (!file.exists()) {
            emitter.onError(new Throwable("not exist the mission"));
        } else {
            String destinDir = dir;
            // Local import records check for free names in the local record folder rather than the
            // type folder.
            if (localMission.getType() == MissionType.LOCAL_IMPORT_RECORD) {
                destinDir = getLocalRecordPath();
            }
            int index = 1;
            String resultName = name + "_" + index;
            File destinFile = new File(destinDir, resultName);
            while (destinFile.exists()) {
                ++index;
                resultName = name + "_" + index;
                destinFile = new File(destinDir, resultName);
            }
            try {
                String json = RainbowFiles.Companion.readTextFile(file.getAbsolutePath());
                JSONObject jsonObj = new JSONObject(json);
                String coverPath = jsonObj.optString("cover_path");
                if(!TextUtils.isEmpty(coverPath)){
                    File coverFile = new File(coverPath);
                    if(coverFile.exists()){
                        LocalMissionManager manager = LocalMissionManager.getInstance(context);
                        File destinCoverFile = new File(manager.getCoverDir(missionType, isCloud), resultName + "_cover.jpg");
                        FileInputStream fis = new FileInputStream(coverFile.getAbsolutePath());
                        FileOutputStream fos = new FileOutputStream(destinCoverFile.getAbsolutePath());
                        byte[] buffer = new byte[1024];
                        int count = -1;
                        // Copies the cover in 1 KB chunks until read returns -1 at end of stream.
                        while ((count = fis.read(buffer)) > 0) {
                            fos.write(buffer, 0, count);
                        }
                        fis.close();
                        fos.close();
                        jsonObj.put("cover_path",destinCoverFile.getAbsolutePath());
                    }
                }
                jsonObj.put("name", resultName);
                // The lambda below needs an effectively final copy of the name chosen by the loop.
                String finalResultName = resultName;
                // The write runs on an IO thread and its result arrives on the main thread. The
                // new name is emitted only when the write succeeds; otherwise an error is
                // emitted.
                writeMissionFile(resultName, jsonObj.toString(), missionType, false, isCloud)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean ->
                                {
                                    if (aBoolean) {
                                        emitter.onNext(finalResultName);
                                    } else {
                                        emitter.onError(new Throwable("write mission failed"));
                                    }
                                },
                                throwable -> {
                                    emitter.onError(throwable);
                                });
            } catch (Exception e) {
                e.printStackTrace();
                // Bad JSON, IO failures and any other exception are all reported with the same
                // "not exist" message.
                emitter.onError(new Throwable("not exist the mission"));
            }

        }
    }

    /**
     * Copies the file into <external files>/copyShareMission and expects the copy to be named
     * after the original plus ".kml", for example "abc" becoming copyShareMission/abc.kml. The
     * original is returned if the copy fails or isn't found.
     */
    public final File copyForShare(File file) {//copy到可以分享的目录
    	try {
    		String sharedMissionPath = RainbowFiles.Companion.getExternalFilesPath() + File.separator + "copyShareMission";
        	ensureDirectoryExists(sharedMissionPath);
            boolean result = RainbowFiles.Companion.copyFileToDir(file, sharedMissionPath, ".kml");
            if(result){
                File sharedFile = new File(sharedMissionPath + File.separator + file.getName()+".kml");
                if(sharedFile.exists()){
                    return sharedFile;
                }
            }
    	}catch (Exception e){
            e.printStackTrace();
        }
    	return file;
    }

    /**
     * Loads one type's mission list on an IO thread and hands it to MissionListConsumer on the
     * main thread. A cancel ends the load, and a load error completes this type's step so the
     * next type still loads.
     */
    private void subscribeMissions(MissionRepository repository, MissionType missionType, boolean isCloud, List missions, LoadCallback loadCallback, ObservableEmitter emitter) throws Throwable {
        repository.listMissions(missionType, isCloud)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(this.cancelSubject)
                .subscribe(new MissionListConsumer(this, missions, missionType, isCloud, repository, loadCallback, emitter),
                        err -> emitter.onComplete());
    }

    /**
     * PublishSubject doesn't replay, so only chains that are subscribed now are stopped; later
     * loads run normally.
     */
    public void signalCancel() {
        cancelSubject.onNext(true);
    }

    /********************************* Parse *********************************/

    public final SurroundMission parseSurroundMission(String json) {
        // The centre is converted from the stored system to coordinateType. Capture mode is looked
        // up by ordinal, so a stored value outside the enum's range throws. copyAreaFields
        // supplies the shared area fields and their defaults.
        RainbowSurroundMission surroundMission = new Gson().fromJson(json, RainbowSurroundMission.class);
        SurroundMission mission = new SurroundMission();
        Coordinate center = toCoordinate(surroundMission.getCoordinateType(), surroundMission.getLatitude(), surroundMission.getLongitude());
        mission.setCenter(center);
        mission.setRadius(surroundMission.getRadius());
        mission.setBuilding_radius(surroundMission.getBuilding_radius());
        mission.setMin_altitude(surroundMission.getMin_altitude());
        mission.setMax_altitude(surroundMission.getMax_altitude());
        mission.setStartAngle(surroundMission.getStartAngle());
        copyAreaFields(mission, surroundMission);
        mission.setCaptureMode(AreaPathMissionConfig.CaptureMode.values()[surroundMission.getCaptureMode()]);
        return mission;
    }

    public final HotpointMission parseHotpointMission(String json) {
        // Unlike the other parsers, the centre is kept as stored, with no coordinate conversion.
        // Start point and heading are enum ordinals, and finish action goes through find.
        RainbowHotPointMission hotPointMission = new Gson().fromJson(json, RainbowHotPointMission.class);
        HotpointMission mission = new HotpointMission();
        mission.setAltitude(hotPointMission.getAltitude());
        mission.setRadius(hotPointMission.getRadius());
        mission.setSpeed(hotPointMission.getSpeed());
        mission.setCenterPoint(new Coordinate(hotPointMission.getLatitude(), hotPointMission.getLongitude()));
        mission.setStartPoint(RainbowHotpointStartPoint.values()[hotPointMission.getStart_point()]);
        mission.setFinishAction(HotPointMissionConfig.FinishAction.find(hotPointMission.getFinish_action()));
        mission.setHeading(RainbowHotpointHeading.values()[hotPointMission.getHead_mode()]);
        mission.setClockwise(hotPointMission.isDirection());
        copyCommonFields(mission, hotPointMission);
        return mission;
    }

    public final WebMissionData createCustomMission(String json) {
        // All parsing for web-mode types is left to WebMissionData.
        WebMissionData mission = new WebMissionData();
        mission.parseWebMission(json);
        return mission;
    }

    public final WaypointMission parseWaypointMission(String json) {
        // Each waypoint is converted to coordinateType. The Waypoint2 fields waypointIndex, speed
        // and altitude are then set from the source heading, gimbal_pitch and radius, in that
        // order.
        RainbowWaypointMission waypointMission = new Gson().fromJson(json, RainbowWaypointMission.class);
        WaypointMission mission = new WaypointMission();
        List<MissionWaypoint> waypoints = new LinkedList<>();
        List<CameraFocusPoint> cameraPoints = new LinkedList<>();
        List<RainbowWaypoint> waypointsList = waypointMission.getWay_point();
        if(waypointsList!=null) {
            for (RainbowWaypoint point : waypointsList) {
                Coordinate c = toCoordinate(waypointMission.getCoordinateType(), point.getLatitude(), point.getLongitude());
                Waypoint2 wp = new Waypoint2(c.getLatitude(), c.getLongitude(), point.getAltitude());
                wp.waypointIndex = point.getHeading();
                wp.speed = point.getGimbal_pitch();
                wp.altitude = (float) point.getRadius();
                // A waypoint without actions is saved without the "actions" list.
                for (RainbowWaypointAction hotspotAction : point.getActions() == null ? Collections.<RainbowWaypointAction>emptyList() : point.getActions()) {
                    // Action types are looked up by ordinal in RainbowWaypointActionType.
                    WaypointAction2 action2 = new WaypointAction2(RainbowWaypointActionType.values()[hotspotAction.getAction()], hotspotAction.getAction_param());
                    wp.addAction(action2);
                }
                MissionWaypoint missionWaypoint = new MissionWaypoint(wp, false, point.getPosition());
                missionWaypoint.setCameraPoint(point.getCamera_point());
                missionWaypoint.setNeedAutoMatch(point.isNeed_auto_match());
                waypoints.add(missionWaypoint);
            }
        }
        List<RainbowCameraPoint> camera_point = waypointMission.getCamera_point();
        if(camera_point!=null){
            for (RainbowCameraPoint point:camera_point){
                Coordinate coordinate = this.toCoordinate(waypointMission.getCoordinateType(), point.getLatitude(), point.getLongitude());
                LatLng latlng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                // Camera focus points keep their name and altitude, and pass fixed 0 and 0.0f for
                // the remaining arguments.
                CameraFocusPoint cameraFocusPoint = new CameraFocusPoint(latlng, point.getAltitude(), 0, 0.0f, point.getName());
                cameraPoints.add(cameraFocusPoint);
            }
        }
        mission.setWaypoints(waypoints);
        mission.setCameraPoints(cameraPoints);
        mission.setSpeed(waypointMission.getSpeed());
        mission.setHeadingMode(RainbowWaypointMissionHeadingMode.values()[waypointMission.getHeading_mode()]);
        mission.setFlightPathMode(RainbowWaypointMissionFlightPathMode.values()[waypointMission.getPath_mode()]);
        mission.setPitchMode(WaypointMissionPitchMode.find(waypointMission.getPitch_mode()));
        mission.setFinishedAction(RainbowWaypointMissionFinishedAction.values()[waypointMission.getFinish_action()]);
        copyCommonFields(mission, waypointMission);
        int start_point = waypointMission.getStart_point();
        // Zero values, which is also what Gson leaves for missing fields, become defaults:
        // start_point 0 becomes 1, a last index of 0 becomes -1, and a to-start speed of 0 becomes
        // 6.
        mission.setStartIndex(start_point == 0 ? 1 : start_point);
        int lastIndex = waypointMission.getLastMissionWayointIndex();
        mission.setLastMissionWayointIndex(lastIndex == 0 ? -1 : lastIndex);
        float toStartPointSpeed = waypointMission.getToStartPointSpeed();
        mission.setToStartPointSpeed(toStartPointSpeed == 0 ? 6 : toStartPointSpeed);
        return mission;
    }

    /**
     * A null vertex list gives an empty list. Order is kept, and each vertex is converted to
     * coordinateType.
     */
    public final List<Coordinate> toPathPoints(String coordinateType, List<RainbowAreaVertex> vertexLocations) {
        List<Coordinate> result = new LinkedList<>();
        if (vertexLocations != null) {
            for (RainbowAreaVertex v : vertexLocations) {
                result.add(toCoordinate(coordinateType, v.getLatitude(), v.getLongitude()));
            }
        }
        return result;
    }

    public final Coordinate toCoordinate(String coordinateType, double lat, double lng) {
        // Converts from the system the mission was saved in to this manager's current
        // coordinateType.
        return GeoUtils.convertCoordinate(coordinateType, this.coordinateType, new Coordinate(lat, lng));
    }

    public final OrbitObliqueMission parseOrbitObliqueMission(String json) {
        // Area fields come from fillAreaPlanMission. The orbit overlap ratio is stored as the
        // oblique ratio.
        RainbowOrbitObliqueMission orbitObliqueMission = new Gson().fromJson(json, RainbowOrbitObliqueMission.class);
        OrbitObliqueMission mission = new OrbitObliqueMission();
        fillAreaPlanMission(orbitObliqueMission, mission);
        mission.setOrbitRadius(orbitObliqueMission.getOrbitRadius());
        mission.setObliqueRatio(orbitObliqueMission.getOrbitOverlapRation());
        mission.setPointCount(orbitObliqueMission.getOrbit_point_count());
        return mission;
    }

    public final FacadeMission parseFacadeMission(String json) {
        // Facade spacing reuses the area fields: horizontal spacing from min_altitude, vertical
        // spacing from max_altitude, and depth offset from shoot_distance. A path_mode of 0 gives
        // parallel routes and any other value gives vertical routes.
        RainbowFacadeMission facadeMission = new Gson().fromJson(json, RainbowFacadeMission.class);
        FacadeMission mission = new FacadeMission();
        fillAreaPlanMission(facadeMission, mission);
        mission.setHorizontalSpacing(facadeMission.getMin_altitude());
        mission.setVerticalSpacing(facadeMission.getMax_altitude());
        mission.setDepthOffset(facadeMission.getShoot_distance());
        mission.setFacadePathMode(facadeMission.getPath_mode() == 0 ? FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE :
                FacadeMissionConfig.FacadePathMode.VERTICAL_ROUTE);
        mission.setAcquisitionDirection(AcquisitionDirection.values()[facadeMission.getAcquisitionDirection()]);
        return mission;
    }

    public final AreaPlanMission parseAreaPlanMission(String json) {
        // Also used for CROSS_OBLIQUE_MISSION, which has no parser of its own.
        RainbowAreaPlanMission mappingMission = new Gson().fromJson(json, RainbowAreaPlanMission.class);
        AreaPlanMission mission = new AreaPlanMission();
        fillAreaPlanMission(mappingMission, mission);
        return mission;
    }

    public final AreaPlanMission parseObliqueMission(String json) {
        RainbowObliqueMission obliqueMission = new Gson().fromJson(json, RainbowObliqueMission.class);
        AreaPlanMission mission = new AreaPlanMission();
        fillAreaPlanMission(obliqueMission, mission);
        // Sets the same converted vertices that fillAreaPlanMission already set.
        mission.setWaypoints(toPathPoints(obliqueMission.getCoordinateType(), obliqueMission.getAreaVertexLocations()));
        mission.setFirstGimbalPitch(obliqueMission.getFirstGimbalPitch());
        int resumeFlyPoint = obliqueMission.getResumeFlyPoint();
        int resumeFlyRoute = obliqueMission.getResumeFlyRoute();
        List<Integer> resumeFlyRoutes = obliqueMission.getResumeFlyRoutes();
        // Overrides the value from copyAreaFields, so resume data counts only when the point is
        // non-zero and the route list is non-empty. For example, point 7 with routes [2,3] gives
        // index 7 and route indices {2,3}.
        mission.setLastMissionWayointIndex(-1);
        if (resumeFlyPoint != 0 && resumeFlyRoutes != null && resumeFlyRoutes.size() > 0) {
            mission.setLastMissionWayointIndex(resumeFlyPoint);
            mission.setResumeFlyRoute(resumeFlyRoute);
            int[] array = new int[resumeFlyRoutes.size()];
            for (int i = 0; i < resumeFlyRoutes.size(); ++i) {
                array[i] = resumeFlyRoutes.get(i);
            }
            mission.setRouteIndices(array);
        }

        return mission;
    }


    public final LandPatchMission parseLandPatchMission(String json) {//地块
        // A land patch: no area fields and no coordinate conversion; only the common fields and
        // the patch settings are copied, with the patch items passed through unchanged.
        RainbowLandPatchMission mission = new Gson().fromJson(json, RainbowLandPatchMission.class);
        LandPatchMission landPatchMission = new LandPatchMission();
        copyCommonFields(landPatchMission, mission);

        landPatchMission.setPatchName(mission.getPatchName());
        landPatchMission.setEnabled(mission.isEnabled());
        landPatchMission.setPatchCount(mission.getPatchCount());
        landPatchMission.setStartIndex(mission.getStartIndex());
        landPatchMission.setStepCount(mission.getStepCount());
        landPatchMission.setRowCount(mission.getRowCount());
        landPatchMission.setSpacing(mission.getSpacing());
        landPatchMission.setPatchItems(mission.getPatchItems());
        landPatchMission.setFinished(mission.isFinished());
        landPatchMission.setKmlPath(mission.getKmlPath());
        landPatchMission.setFillColor(mission.getFillColor());
        landPatchMission.setStartColor(mission.getStartColor());
        landPatchMission.setStrokeColor(mission.getStrokeColor());
        landPatchMission.setEndColor(mission.getEndColor());
        landPatchMission.setStrokeWidth(mission.getStrokeWidth());
        landPatchMission.setAutoRecord(mission.isAutoRecord());
        return landPatchMission;
    }

    public final AreaPlanMission parseLinearAreaMission(String json) {//带状（线形）
        // A strip-shaped (linear) area: named points are built from the already converted
        // waypoints with keys "linear_area_point <index>", and a left or right extend distance of
        // 0 becomes 30.
        RainbowLinearAreaMission linearAreaMission = new Gson().fromJson(json, RainbowLinearAreaMission.class);
        LinearAreaMission mission = new LinearAreaMission();
        fillAreaPlanMission(linearAreaMission, mission);
        Map<String, Coordinate> pointLatLngMap = new LinkedHashMap<String, Coordinate>();
        if (mission.getWaypoints() != null) {
            for (Coordinate wp : mission.getWaypoints()) {
                Coordinate latLng = new Coordinate(wp.getLatitude(), wp.getLongitude());
                pointLatLngMap.put("linear_area_point " + mission.getWaypoints().indexOf(wp), latLng);
            }
        }
        mission.setNamedPoints(pointLatLngMap);
        int leftExtendDistance = linearAreaMission.getLeftExtendDistance();
        mission.setLeftExtendDistance(leftExtendDistance == 0 ? 30 : leftExtendDistance);
        int rightExtendDistance = linearAreaMission.getRightExtendDistance();
        mission.setRightExtendDistance(rightExtendDistance == 0 ? 30 : rightExtendDistance);
        return mission;
    }

    public final AreaPlanMission parseLinearOrbitObliqueMission(String json) {//带状斜摄
        // Strip oblique: unlike parseLinearAreaMission, the named points come from the raw stored
        // vertices without conversion, keyed "linear_orbit_oblique_point <index>". A left or right
        // extend distance of 0 becomes 30.
        RainbowLinearOrbitObliqueMission linearOrbitObliqueMission = new Gson().fromJson(json, RainbowLinearOrbitObliqueMission.class);
        LinearOrbitObliqueMission mission = new LinearOrbitObliqueMission();
        fillAreaPlanMission(linearOrbitObliqueMission, mission);
        Map<String, Coordinate> pointLatLngMap = new LinkedHashMap<String, Coordinate>();
        List<RainbowAreaVertex> wps = linearOrbitObliqueMission.getAreaVertexLocations();
        if (wps != null) {
            for (RainbowAreaVertex wp : wps) {
                Coordinate latLng = new Coordinate(wp.getLatitude(), wp.getLongitude());
                // indexOf returns the first equal element, so two vertices that compare equal
                // share one key and the later one replaces the earlier.
                pointLatLngMap.put("linear_orbit_oblique_point " + wps.indexOf(wp), latLng);
            }
        }
        mission.setNamedPoints(pointLatLngMap);
        mission.setObliqueRatio(linearOrbitObliqueMission.getOrbitOverlapRation());
        mission.setPointCount(linearOrbitObliqueMission.getOrbit_point_count());
        int leftExtendDistance = linearOrbitObliqueMission.getLeftExtendDistance();
        mission.setLeftExtendDistance(leftExtendDistance == 0 ? 30 : leftExtendDistance);
        int rightExtendDistance = linearOrbitObliqueMission.getRightExtendDistance();
        mission.setRightExtendDistance(rightExtendDistance == 0 ? 30 : rightExtendDistance);
        return mission;
    }

    public final AreaPlanMission fillAreaPlanMission(RainbowAreaPlanMission source,
                                                AreaPlanMission target) {
        // Shared by every area-style parser. Enums go through find rather than an ordinal lookup,
        // and the target is returned so callers can chain.
        target.setWaypoints(toPathPoints(source.getCoordinateType(), source.getAreaVertexLocations()));
        target.setFlightRecords(toAreaFlightRecords(source.getFlyRecords()));
        target.setShootingAngle(AreaPathMissionConfig.ShootingAngle.find(source.getShootingAngle()));
        target.setCaptureMode(AreaPathMissionConfig.CaptureMode.find(source.getCaptureMode()));
        target.setFlightCourseMode(AreaPathMissionConfig.FlightCourseMode.find(source.getFlightCourseMode()));
        target.setFlightAltitude(source.getFlightAltitude());
        target.setMainCourseAngle(source.getMainCourseAngle());
        copyAreaFields(target, source);
        return target;
    }

    /**
     * A null list gives an empty result. The finish route and route array are filled only when the
     * route list is present.
     */
    public final List<AreaPlanFlightRecord> toAreaFlightRecords(List<RainbowAreaPlanFlyRecord> flyRecords) {
        List<AreaPlanFlightRecord> result = new LinkedList<>();
        if (flyRecords != null) {
            for (RainbowAreaPlanFlyRecord r : flyRecords) {
                AreaPlanFlightRecord record = new AreaPlanFlightRecord();
                record.setStartTime(r.getStartTime());
                record.setFinishTime(r.getFinishTime());
                record.setFinishPoint(r.getFinishPoint());
                if (r.getRouteList() != null) {
                    record.setFinishRoute(r.getFinishRoute());
                    int[] array = new int[r.getRouteList().size()];
                    for (int i = 0; i < r.getRouteList().size(); ++i) {
                        array[i] = r.getRouteList().get(i);
                    }
                    record.setRouteArray(array);
                }
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Copies the base fields that every mission type shares, including the stored coordinate type,
     * which the parsers read for conversion.
     */
    public final void copyCommonFields(BaseCommonMission target, BaseCommonMission source) {
        target.setName(source.getName());
        target.setCoverPath(source.getCoverPath());
        target.setUserId(source.getUserId());
        target.setMissionId(source.getMissionId());
        target.setMissionType(source.getMissionType());
        target.setCoordinateType(source.getCoordinateType());
        target.setFlightSpeed(source.getFlightSpeed());
        target.setRouteType(source.getRouteType());
        target.setSource(source.getSource());
        target.setMissionTime(source.getMissionTime());
    }

    /**
     * Applies the same zero defaults as the waypoint parser (last index 0 becomes -1, to-start
     * speed 0 becomes 6), then copies the common fields.
     */
    public final void copyAreaFields(BaseAreaMission target, BaseAreaMission source) {
        int lastIndex = source.getLastMissionWayointIndex();
        float toStartPointSpeed = source.getToStartPointSpeed();
        target.setFrontOverlapRation(source.getFrontOverlapRation());
        target.setSideOverlapRatio(source.getSideOverlapRatio());
        target.setGimbalPitch(source.getGimbalPitch());
        target.setFinishedAction(source.getFinishedAction());
        target.setLastMissionWayointIndex(lastIndex == 0 ? -1 : lastIndex);
        target.setToStartPointSpeed(toStartPointSpeed == 0 ? 6 : toStartPointSpeed);
        target.setShutterIntv(source.getShutterIntv());
        copyCommonFields(target, source);
    }

    public static String getCloudRecordPath() {
        // The cloud record folder "kmLRecord" sits under cloudEx but outside any device folder.
        return RainbowFiles.Companion.getExternalFilesPath() + File.separator + ".rainbow" + File.separator + "cloudEx" + File.separator + "kmLRecord";
    }

    public static String getLocalRecordPath() {
        // Local import records are kept in <root>/LocalRecord.
        return RainbowFiles.Companion.getExternalFilesPath() + File.separator + ".rainbow" + File.separator + "LocalRecord";
    }

    /**
     * route_type at the top level is an ordinal of MissionType. Missing keys or bad JSON fall back
     * to WAYPOINT_MISSION, but an index outside the enum's range throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public MissionType parseMissionType(String json) {
        MissionType type = MissionType.WAYPOINT_MISSION;
        try {
            int index = new JSONObject(json).getInt("route_type");
            return MissionType.values()[index];
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Same as parseMissionType, but reads route_type from inside the "data" object of a cloud
     * record.
     */
    public MissionType parseCloudMissionType(String json) {
        MissionType type = MissionType.WAYPOINT_MISSION;
        try {
            int index = new JSONObject(json).getJSONObject("data").getInt("route_type");
            return MissionType.values()[index];
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Error handler that drops the error, so a failed load isn't passed to RxJava's global handler
     * as an unhandled error.
     */
    private static class IgnoreErrorConsumer implements Consumer<Throwable> {


        private final LocalMissionManager manager;

        public IgnoreErrorConsumer(LocalMissionManager manager) {
            this.manager = manager;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {

        }
    }

    /**
     * Handles one type's mission list. It holds the list shared across all types and that type's
     * concatMap emitter, which SortingMissionObserver completes.
     */
    private static class MissionListConsumer implements Consumer<List<LocalMission>> {
        private final LocalMissionManager manager;
        private final List missions;
        private final MissionType type;
        private final boolean cloud;
        private final MissionRepository repository;
        private final LoadCallback callback;
        private final ObservableEmitter emitter;

        public MissionListConsumer(LocalMissionManager manager,
                                   List missions,
                                   MissionType type,
                                   boolean cloud,
                                   MissionRepository repository,
                                   LoadCallback callback,
                                   ObservableEmitter emitter) {
            this.manager = manager;
            this.missions = missions;
            this.type = type;
            this.cloud = cloud;
            this.repository = repository;
            this.callback = callback;
            this.emitter = emitter;
        }

        @Override
        public void accept(List<LocalMission> localMissions) throws Exception {
            // Fixed-key entries with timestamp 0 come before the real missions. The first is
            // always added, the second only for cloud or plannable types, and the third only for
            // local lists. So a local AREA_PLAN_MISSION gets all three, a local FACADE_MISSION the
            // first and third, and any cloud type the first and second.
            missions.add(new LocalMission("f50b9cc6007b57be5f79e750b73d95f3", 0L, this.type));
            if (cloud || manager.isPlannableType(type)) {
                missions.add(new LocalMission("161210553f27cc82913a6f617c29b9ab", 0L, this.type));
            }
            if (!cloud) {
                missions.add(new LocalMission("5c76ca7f64df78f3148fb434337dc999", 0L, type));
            }

            // Detail queries run one mission at a time. When all are done, SortingMissionObserver
            // sorts this type's list and appends it to the shared list.
            Observable.fromIterable(localMissions)
                    .concatMap((localMission) -> createDetailSource(repository, localMission))
                    .subscribe(new SortingMissionObserver(this, localMissions));
        }

        private ObservableSource createDetailSource(MissionRepository repository, LocalMission localMission) throws Throwable {
            return Observable.create((ObservableEmitter<LocalMission> detailEmitter) -> {
                fetchDetail(repository, localMission, detailEmitter);
            });
        }

        /**
         * Errors only complete the detail emitter, so one bad mission doesn't stop the others. If
         * a cancel ends the query first, nothing completes the emitter, so this type's chain stays
         * pending and importCallback is never called.
         */
        private void fetchDetail(MissionRepository repository, LocalMission localMission, ObservableEmitter<LocalMission> detailEmitter) throws Throwable {
            repository.queryMissionDetail(localMission, localMission.getType(), true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(manager.cancelSubject)
                    .subscribe((missionInfo) -> {
                        onMissionDetail(localMission, detailEmitter, missionInfo);
                    }, (err) -> {
                        completeOnError(detailEmitter, err);
                    });
        }

        /**
         * Ends this mission's detail step without passing the error on.
         */
        public static void completeOnError(ObservableEmitter<LocalMission> detailEmitter, Throwable err) throws Throwable {
            detailEmitter.onComplete();
        }

        /**
         * Replaces the file timestamp with the mission's own time (0 when it is null) and reads
         * the file at the title path as the description. A ParseException here is routed by RxJava
         * to the error lambda, which completes the step as well.
         */
        private void onMissionDetail(LocalMission localMission, ObservableEmitter<LocalMission> detailEmitter, MissionInfo missionInfo) throws Throwable {
            localMission.setTimestamp(manager.parseMissionTime(missionInfo.getMissionTime()));
            localMission.setDescription(RainbowFiles.Companion.readTextFile(localMission.getTitle()));
            detailEmitter.onComplete();
        }
    }

    /**
     * Waits for every detail step of one type, then does the sorting and hand-off in onComplete.
     */
    private static class SortingMissionObserver implements Observer<LocalMission> {
        private final MissionListConsumer consumer;
        private final List loaded;

        public SortingMissionObserver(MissionListConsumer consumer, List missions) {
            this.consumer = consumer;
            this.loaded = missions;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(LocalMission localMission) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            // Sorts by the timestamps set from the mission details and appends them after the
            // fixed entries. The callback receives the whole shared list so far, earlier types
            // included. Completing the emitter lets concatMap start the next type.
            Collections.sort(this.loaded, new NewestFirstComparator(this));
            this.consumer.missions.addAll(this.loaded);
            if (consumer.callback != null) {
                consumer.callback.onLoaded(consumer.missions);
            }
            consumer.emitter.onComplete();
        }
    }

    /**
     * Larger timestamps come first: 300, 100, 200 sorts to 300, 200, 100, and fixed entries at 0
     * sort after every dated mission.
     */
    private static class NewestFirstComparator implements Comparator<LocalMission> {

        private final SortingMissionObserver observer;

        public NewestFirstComparator(SortingMissionObserver observer) {

            this.observer = observer;
        }

        @Override
        public int compare(LocalMission one, LocalMission two) {
            if (one.getTimestamp() == two.getTimestamp()) {
                return 0;
            } else {
                return one.getTimestamp() > two.getTimestamp() ? -1 : 1;
            }
        }
    }
}

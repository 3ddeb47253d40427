/*
 * Offers mission operations to callers as RxJava Observables: export, delete or move, list, load
 * details, collect files, rename, create, and KML import. Each mission method takes the mission
 * key from the LocalMission and forwards it to the LocalMissionManager singleton, obtained with
 * the stored application context. KML import is the exception and goes to LocalKmlManager.INSTANCE
 * instead.
 */
package mobi.selrorex.drone.data.mission;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.List;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.kml.RainbowKmlFile;
import mobi.selrorex.drone.data.mission.LocalMissionManager.MissionType;

import unnamed.MissionInfo;

public class MissionRepository {

    public Context context;

    public MissionRepository(Context context) {
        // Keeps only the application context, so the repository never holds on to an Activity or
        // other short-lived Context that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Forwards to LocalMissionManager.importMission with the mission key as the file name, and
     * passes the encryption flag through unchanged.
     */
    public Observable<String> exportMission(LocalMission localMission, MissionType missionType, boolean encryption) {
        String fileName = localMission.getMissionKey();
        return LocalMissionManager.getInstance(context).importMission(fileName, missionType, encryption, localMission);
    }

    /**
     * 1.删除任务
     * 2.移动任务
     *
     * @param destinationType 本地cache-localcache, localSDcard-local
     */
    public Observable<Boolean> updateMissionStatus(LocalMission localMission, MissionType destinationType, Boolean isDelete) {
        String missionFileName = localMission.getMissionKey();
        Observable<Boolean> booleanObservable = null;
        // An empty or null key skips the call and the method returns null, so callers must check
        // for null before subscribing.
        if (!TextUtils.isEmpty(missionFileName)) {
            booleanObservable = LocalMissionManager.getInstance(context).deleteMissionFile(missionFileName, destinationType, isDelete, localMission);
        }
        return booleanObservable;
    }

    /**
     * @param includeHistory 是否包含历史
     */
    public Observable<List<LocalMission>> listMissions(MissionType missionType, boolean includeHistory) {
        return LocalMissionManager.getInstance(context).listMissions(missionType, includeHistory);
    }

    public Observable<MissionInfo> queryMissionDetail(LocalMission localMission, MissionType missionType, boolean includeHistory) {
        String fileName = localMission.getMissionKey(); //原始的文件路径
        return LocalMissionManager.getInstance(context).loadMission(fileName, missionType, localMission.getTitle(), includeHistory);
    }

    public Observable<MissionInfo> fetchMissionDetail(LocalMission localMission, boolean includeHistory) {
        // Uses the mission's own type instead of one supplied by the caller, then follows the same
        // path as queryMissionDetail.
        return queryMissionDetail(localMission, localMission.getType(), includeHistory);
    }

    public Observable<List<File>> exportMissionFiles(List<LocalMission> localMissionList, MissionType missionType, boolean includeHistory, boolean includeKlm) {
        return LocalMissionManager.getInstance(context).getMissionFiles(localMissionList, missionType, includeHistory, includeKlm);
    }

    public Observable<Boolean> renameMission(LocalMission localMission, MissionType missionType, String newFileName, boolean includeHistory) {
        String fileName = localMission.getMissionKey();
        return LocalMissionManager.getInstance(context).renameMission(fileName, missionType, newFileName, includeHistory, localMission);
    }

    public Observable<Boolean> importKmlFile(RainbowKmlFile rainbowKmlFile){
        // Does not use the context; the KML save goes straight to the LocalKmlManager singleton.
        return LocalKmlManager.INSTANCE.saveKmlFile(rainbowKmlFile);
    }

    public Observable<Boolean> createMission(String fastMission,String missionName,MissionType missionType,boolean isOut,boolean encryption){
        return LocalMissionManager.getInstance(context).writeMissionFile(fastMission,missionName,missionType,isOut,encryption);
    }
}

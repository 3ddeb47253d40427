/*
 * Runs on a background thread to fetch the mission list over HttpURLConnection, then drives RxJava
 * stages. MissionJsonObserver turns each JSON entry into a CloudMissionItem, LocalMissionsConsumer
 * loads local missions of every MissionType, and LocalMatchObserver with MissionMatcher pairs them
 * by key. In cloud mode the matched items are created locally one after another and tracked by
 * ProgressObserver; otherwise the fetched items become CloudClient.cachedMissions. Every outcome
 * goes to cloudClient.missionStatusListener, which must be set before run starts. Counters are
 * one-element int arrays so lambdas can change them.
 */
package mobi.selrorex.drone.util;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.CloudMissionItem;
import unnamed.ToastHelper;

public class MissionLoader implements Runnable {
    // CloudClient实例引用
    public final CloudClient cloudClient;
    // 是否为云端任务
    public final boolean cloud;
    // 是否静默加载（无Toast）
    public final boolean silent;
    // 传给saveMissions的标志
    public final boolean saveFlag;
    // 任务仓库
    public final MissionRepository repository;

    /**
     * The flags are fixed for one load; loadMissions passes them in this order.
     */
    public MissionLoader(CloudClient cloudClient, boolean cloud, boolean silent, boolean saveFlag, MissionRepository repository) {
        this.cloudClient = cloudClient;
        this.cloud = cloud;
        this.silent = silent;
        this.saveFlag = saveFlag;
        this.repository = repository;
    }

    /**
     * Loads one mission type on the io scheduler and delivers the list on the main thread to the
     * shared list, completing the emitter there.
     */
    private void subscribeMissionsByType(MissionRepository repository, LocalMissionManager.MissionType type, final List list,
                                         ObservableEmitter emitter)
            throws Throwable {
        // 订阅指定类型的本地任务
        repository.listMissions(type, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LocalMissionsConsumer(this, list, emitter), new IgnoreErrorConsumer(this));
    }

    // 创建Observable：将单个missionType转为本地任务流
    private ObservableSource<CloudMissionItem> createMissionObservable(MissionRepository repository, List list,
                                                                       LocalMissionManager.MissionType type)
            throws Throwable {
        // 创建当前missionType的Observable
        return Observable.create(emitter -> subscribeMissionsByType(repository, type, list, emitter));
    }

    // 按顺序发射JSONArray中的每个JSONObject
    public static void emitJsonObjects(JSONArray jsonArray, ObservableEmitter emitter) throws Throwable {
        // 按顺序发射每个项目
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object element throws JSONException and ends the stream with an error.
            JSONObject item = jsonArray.getJSONObject(i);
            emitter.onNext(item);
        }
        // Completing lets concatMap finish after the only array.
        emitter.onComplete();
    }

    // 创建Observable：将JSONArray转为JSONObject流
    public static ObservableSource<JSONObject> createJsonObservable(JSONArray jsonArray) throws Throwable {
        // 创建JSONObject流
        return Observable.create(emitter -> emitJsonObjects(jsonArray, emitter));
    }

    // 逻辑处理：统计成功数并发射任务
    public static void countSuccessAndEmit(int[] count, ObservableEmitter emitter, CloudMissionItem item,
                                           Boolean success)
            throws Throwable {
        // 成功则计数+1
        if (success) {
            // Only a create that reported true adds to the success count.
            count[0]++;
        }
        // The item is emitted whether or not the create succeeded. A create that throws completes
        // without emitting, and either way concatMap moves on.
        emitter.onNext(item);
        emitter.onComplete();
    }

    // 错误处理：发现错误直接完成流
    public static void emitCompleteOnError(ObservableEmitter emitter, Throwable throwable)throws Throwable {
        // 发现错误直接完成
        emitter.onComplete();
    }

    // 创建单个任务并发射
    private void downloadMissionFile(MissionRepository repository, CloudMissionItem item,
                                     int[] count, final ObservableEmitter emitter)
            throws Throwable {
        // 创建任务，完成后发射
        repository.createMission(item.getTitle(), item.getPayload(), cloudClient.resolveMissionType(
                        item.getType()),
                        false, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> countSuccessAndEmit(count, emitter, item, aBoolean), throwable -> emitCompleteOnError(emitter,
                        throwable));
    }

    // 创建Observable：将CloudMissionItem转为创建后的任务流
    private ObservableSource<CloudMissionItem> createDownloadObservable(MissionRepository repository,
                                                                        int[] downloadCount,
                                                                        CloudMissionItem item)
            throws Throwable {
        // 创建当前item的Observable
        return Observable.create(emitter -> downloadMissionFile(repository, item, downloadCount, emitter));
    }

    // 加载各类型本地任务并与云端任务匹配
    public final void saveMissions(List<CloudMissionItem> items, boolean isHome) {
        // missionByType collects local missions of every type; missionItems starts empty and
        // receives the matches.
        List missionByType = new ArrayList();
        List<CloudMissionItem> missionItems = new ArrayList();
        // Types are loaded one after another in values() order; each inner stream completes only
        // after its list arrives.
        Observable.fromArray(LocalMissionManager.MissionType.values())
                .concatMap(missionType -> createMissionObservable(repository, missionByType, missionType))
                .subscribe(new LocalMatchObserver(this, missionByType, items, missionItems));
    }

    @Override
    public void run() {
        try {
            // cloud chooses the full query; otherwise the Android-source query is used.
            String apiUrl = cloud ? CloudClient.getMissionQueryUrl() : CloudClient.getAndroidMissionQueryUrl();
            URL url = new URL(apiUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 5000 ms.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            httpURLConnection.connect();
            int responseCode = httpURLConnection.getResponseCode();
            // Any status other than 200 is sent to onProgress as is, for example 500.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = httpURLConnection.getInputStream();
                String result = cloudClient.readStreamToString(is);
                JSONObject jsonObject = new JSONObject(result);
                // Code -1 shows the limitation toast unless silent and reports
                // onLimitChecked(false), yet Data is still read and processed below.
                if (jsonObject.getInt("Code") == -1) {
                    if (!silent) {
                        ToastHelper.INSTANCE.showToast(AppContext.getContext().getResources().getString(R.string.cloud_mission_limitation));
                    }
                    cloudClient.missionStatusListener.onLimitChecked(false);
                } else {
                    cloudClient.missionStatusListener.onLimitChecked(true);
                }
                // A missing Data or Missions key throws JSONException and is reported as
                // onProgress(-1).
                JSONObject dataObj = jsonObject.getJSONObject("Data");
                JSONArray missionsArr = dataObj.getJSONArray("Missions");
                final List<CloudMissionItem> missionItems = new ArrayList();
                // fromArray with the whole JSONArray emits it once; concatMap then expands it into
                // single objects in order.
                Observable.fromArray(missionsArr)  // 传入数组，按顺序处理
                        .concatMap(jsonArray -> createJsonObservable(jsonArray))
                        .subscribe(new MissionJsonObserver(this, missionItems));
            } else {
                // 发送错误码
                cloudClient.missionStatusListener.onProgress(responseCode);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Malformed URLs and JSON errors both report -1.
            cloudClient.missionStatusListener.onProgress(-1);
        } catch (IOException e2) {
            e2.printStackTrace();
            // Every I/O error, including a connect timeout, is reported as 404, the same as an
            // HTTP 404 reply.
            cloudClient.missionStatusListener.onProgress(404);
        } catch (JSONException e3) {
            e3.printStackTrace();
            cloudClient.missionStatusListener.onProgress(-1);
        }
    }

    public final void downloadMissions(List<CloudMissionItem> missions) {
        // A null list reports success at once. An empty list also ends in onSuccess, through
        // ProgressObserver's onComplete.
        if (missions == null) {
            // 无任务，直接通知完成
            cloudClient.missionStatusListener.onSuccess();
            return;
        }
        // 将列表转为数组，方便批量处理
        CloudMissionItem[] items = new CloudMissionItem[missions.size()];
        for (int i = 0; i < missions.size(); i++) {
            items[i] = missions.get(i);
        }
        // 统计成功创建数
        final int[] successCount = {0};

        // 顺序创建任务
        Observable.fromArray(items)
                .concatMap(cloudMission -> createDownloadObservable(repository, successCount, cloudMission))
                .subscribe(new ProgressObserver(this, successCount, items));
    }


}

/*
 * Turns each mission JSON object emitted by MissionLoader.run into a CloudMissionItem appended to
 * a shared list, then hands that list to MissionLoader.saveMissions on completion. In cloud mode
 * the payload is either the inner data object with missionId, userId and missionType copied in,
 * or, for web-mode route types, the whole object wrapped under webMission; otherwise the raw
 * object is kept.
 */
package mobi.selrorex.drone.util;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import mobi.selrorex.drone.data.mission.LocalMissionManager;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloudMissionItem;

// 回调实现类：解析云端任务JSON
public class MissionJsonObserver implements Observer<JSONObject> {
    public final MissionLoader loader;
    public final List list;

    public MissionJsonObserver(MissionLoader loader, List list) {
        this.loader = loader;
        this.list = list;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // ignore
    }

    @Override
    public void onNext(JSONObject jsonObject) {
        try {
            // 解析任务关键字段
            String missionId = jsonObject.getString("missionId");
            String userId = jsonObject.getString("userId");
            int missionType = jsonObject.getInt("missionType");
            JSONObject data = jsonObject.getJSONObject("data");
            String name = data.getString("name");
            int routeType = data.getInt("route_type");

            // 封装任务对象
            CloudMissionItem item = new CloudMissionItem();
            String payload;

            // 云端任务特殊处理：补充ID和类型信息
            if (loader.cloud) {
                // Web模式任务单独封装
                if (LocalMissionManager.MissionType.isWebModeMission(routeType)) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("webMission", jsonObject);
                    payload = jsonObj.toString();
                } else {
                    // 普通云端任务补充字段
                    data.put("missionId", missionId);
                    data.put("userId", userId);
                    data.put("missionType", missionType);
                    payload = data.toString();
                }
            } else {
                // 非云端模式直接使用原始数据
                payload = jsonObject.toString();
            }

            item.setPayload(payload);
            item.setType(routeType);
            item.setTitle(name);
            list.add(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An error ends the stream without onComplete, so saveMissions is not reached.
     */
    @Override
    public void onError(Throwable e) {
        // ignore
    }

    @Override
    public void onComplete() {
        // JSON发射完成后，与本地任务匹配
        loader.saveMissions(list, loader.saveFlag);
    }
}

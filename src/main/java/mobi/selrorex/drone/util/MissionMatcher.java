/*
 * Compares each local mission with every cloud item, in cloud mode only, and collects matches into
 * observer.matched. Keys are the mission type's text followed by the mission key. On completion
 * cloud mode downloads the matched items through MissionLoader.downloadMissions; otherwise the
 * fetched items replace CloudClient.cachedMissions and missionStatusListener.onSuccess is called.
 */
package mobi.selrorex.drone.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import mobi.selrorex.drone.data.LocalMission;

// 回调实现类：匹配/下载云端任务与本地任务
public class MissionMatcher implements Observer<LocalMission> {
    public final LocalMatchObserver observer;

    public MissionMatcher(LocalMatchObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // ignore
    }

    @SuppressLint("CheckResult")
    @Override
    public void onNext(LocalMission mission) {
        // 仅云端模式下执行匹配逻辑
        if (observer.loader.cloud) {
            for (int k = 0; k < observer.cloudItems.size(); k++) {
                // 拼接本地任务key：类型+任务标识
                String key = mission.getType().toString() + mission.getMissionKey();
                // 拼接云端任务key：转换类型+标识
                String missionKey = observer.loader.cloudClient.resolveMissionType(
                        observer.cloudItems.get(k).getType()).toString() + observer.cloudItems.get(k).getTitle();
                // 匹配相同key的任务
                if (TextUtils.equals(key, missionKey)) {
                    // A cloud item matching several local missions is added once per match.
                    observer.matched.add(observer.cloudItems.get(k));
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // ignore
    }

    @Override
    public void onComplete() {
        if (observer.loader.cloud) {
            // 匹配完成，下载云端任务
            observer.loader.downloadMissions(observer.matched);
        } else {
            // 非云端模式，更新本地缓存
            CloudClient.cachedMissions.clear();
            CloudClient.cachedMissions.addAll(observer.cloudItems);
            observer.loader.cloudClient.missionStatusListener.onSuccess();
        }
    }
}

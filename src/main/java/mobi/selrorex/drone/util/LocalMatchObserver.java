/*
 * Waits for the per-type local loading in saveMissions to finish, ignoring the items themselves.
 * Then it replays the collected local missions one by one into a MissionMatcher, which compares
 * them with the cloud items and fills matched.
 */
package mobi.selrorex.drone.util;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import mobi.selrorex.drone.data.LocalMission;

import unnamed.CloudMissionItem;

// 回调实现类：匹配本地任务与云端任务
public class LocalMatchObserver implements Observer<CloudMissionItem> {
    // 持有外部类引用，访问其成员变量
    public final MissionLoader loader;
    /**
     * Filled by LocalMissionsConsumer for every mission type before onComplete runs.
     */
    public final List<LocalMission> localMissions;
    /**
     * Items built by MissionJsonObserver from the cloud reply.
     */
    public final List<CloudMissionItem> cloudItems;
    /**
     * Starts empty and receives the matches.
     */
    public final List<CloudMissionItem> matched;

    public LocalMatchObserver(MissionLoader loader, List<LocalMission> localMissions, List<CloudMissionItem> cloudItems,
                              List<CloudMissionItem> matched) {
        this.loader = loader;
        this.localMissions = localMissions;
        this.cloudItems = cloudItems;
        this.matched = matched;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // ignore
    }

    @Override
    public void onNext(CloudMissionItem cloudMissionItem) {
        // 无处理
    }

    @Override
    public void onError(Throwable e) {
        // ignore
    }

    @Override
    public void onComplete() {
        // 逐个处理本地任务，匹配云端任务
        Observable.fromIterable(localMissions)
                .concatMap(localMission ->
                        Observable.<LocalMission>create(emitter -> {
                            // 逐个发射本地任务
                            emitter.onNext(localMission);
                            emitter.onComplete();
                        }))
                .subscribe(new MissionMatcher(this));
    }
}

/*
 * Observes the sequential creation in MissionLoader.downloadMissions, reporting the running
 * success count against the total after each item and calling onSuccess at the end.
 */
package mobi.selrorex.drone.util;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import unnamed.CloudMissionItem;

// 回调实现类：更新任务下载进度
public class ProgressObserver implements Observer<CloudMissionItem> {
    public final MissionLoader loader;
    public final int[] counter;
    public final CloudMissionItem[] items;

    public ProgressObserver(MissionLoader loader, int[] counter, CloudMissionItem[] items) {
        this.loader = loader;
        this.counter = counter;
        this.items = items;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // ignore
    }

    @Override
    public void onNext(CloudMissionItem cloudMission) {
        // 更新进度计数
        loader.cloudClient.missionStatusListener.onCountUpdate(counter[0], items.length);
    }

    @Override
    public void onError(Throwable e) {
        // ignore
    }

    @Override
    public void onComplete() {
        // 进度完成，通知结果
        loader.cloudClient.missionStatusListener.onSuccess();
    }
}

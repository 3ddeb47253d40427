/*
 * Receives one mission type's local list on the main thread, appends it to the list shared by all
 * types, and completes that type's emitter so concatMap in saveMissions moves to the next type.
 */
package mobi.selrorex.drone.util;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import mobi.selrorex.drone.data.LocalMission;

// 回调实现类：处理本地任务加载结果
public class LocalMissionsConsumer implements Consumer<List<LocalMission>> {
    public final MissionLoader loader;
    public final List list;
    public final ObservableEmitter emitter;

    public LocalMissionsConsumer(MissionLoader loader, List list, ObservableEmitter emitter) {
        this.loader = loader;
        this.list = list;
        this.emitter = emitter;
    }

    @Override
    public void accept(List<LocalMission> localMissions) throws Exception {
        // 将本地任务加入结果集合
        list.addAll(localMissions);
        // 发射完成信号
        emitter.onComplete();
    }
}

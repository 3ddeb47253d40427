/*
 * Error handler paired with LocalMissionsConsumer; it drops the throwable and does not touch the
 * emitter.
 */
package mobi.selrorex.drone.util;

import io.reactivex.rxjava3.functions.Consumer;

// 异常处理：忽略本地任务加载过程中的错误
public class IgnoreErrorConsumer implements Consumer<Throwable> {
    public final MissionLoader loader;

    public IgnoreErrorConsumer(MissionLoader loader) {
        this.loader = loader;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // 忽略错误，不中断流程
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.sdk.media.FetchMediaTaskScheduler: runs fetch tasks in order while resumed.
package dji.sdk.media;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;

public class FetchMediaTaskScheduler {
    private final LinkedList<FetchMediaTask> tasks = new LinkedList<>();
    private FetchMediaTaskSchedulerState state = FetchMediaTaskSchedulerState.SUSPENDED;
    private boolean draining;

    public enum FetchMediaTaskSchedulerState {
        IDLE, EXECUTING, SUSPENDED, UNKNOWN
    }

    public FetchMediaTaskSchedulerState getState() {
        return state;
    }

    public List<FetchMediaTask> getPendingTasks() {
        return new ArrayList<>(tasks);
    }

    public void moveTaskToNext(FetchMediaTask task) {
        tasks.remove(task);
        tasks.addFirst(task);
        drain();
    }

    public void moveTaskToEnd(FetchMediaTask task) {
        tasks.remove(task);
        tasks.addLast(task);
        drain();
    }

    public void removeAllTasks() {
        tasks.clear();
    }

    public void suspend(CommonCallbacks.CompletionCallback callback) {
        state = FetchMediaTaskSchedulerState.SUSPENDED;
        CallbackUtils.onResult(callback, null);
    }

    public void resume(CommonCallbacks.CompletionCallback callback) {
        if (state == FetchMediaTaskSchedulerState.SUSPENDED) state = FetchMediaTaskSchedulerState.IDLE;
        CallbackUtils.onResult(callback, null);
        drain();
    }

    private void drain() {
        if (state == FetchMediaTaskSchedulerState.SUSPENDED || draining || tasks.isEmpty()) return;
        draining = true;
        state = FetchMediaTaskSchedulerState.EXECUTING;
        CallbackUtils.runOnMain(() -> {
            while (!tasks.isEmpty() && state != FetchMediaTaskSchedulerState.SUSPENDED) tasks.removeFirst().run();
            if (state != FetchMediaTaskSchedulerState.SUSPENDED) state = FetchMediaTaskSchedulerState.IDLE;
            draining = false;
        });
    }
}

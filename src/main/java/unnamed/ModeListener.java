/*
 * Receives the state-listener result registered by connectMediaMode and turns it into the Boolean
 * that loadFiles waits for. Success is handled on the main thread: an uninitialised list starts a
 * refresh, an initialised one reloads fileList, and either way true is emitted. An error emits
 * false.
 */
package unnamed;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class ModeListener implements ResultCallback4<Boolean> {
    public final MediaFileManager manager;
    public final ObservableEmitter emitter;

    public ModeListener(MediaFileManager manager, ObservableEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(final Boolean result) {
        if (this.manager.mainHandler != null) {
            this.manager.mainHandler.post(() -> this.handleModeResult(result, emitter));
        }

    }

    private void handleModeResult(Boolean initialized, ObservableEmitter emitter) {
        if (!initialized) {
            this.manager.showLoadingHint();
            MediaManager2.INSTANCE.refreshFileList(-1, 100, true, new EmptyModeListener(this));
        } else {
            this.manager.queryFileCount("listener");
        }

        emitter.onNext(true);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        this.emitter.onNext(false);
    }
}

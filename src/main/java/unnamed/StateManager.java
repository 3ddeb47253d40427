/*
 * Process-wide holder of the video decoder's state listeners: a callback and a handler that
 * receive the decoder's state changes. VideoFeedManager clears both and destroys it on release.
 */
package unnamed;

import android.os.Handler;

public final class StateManager {
    private static StateManager instance;

    private Handler.Callback callback;

    private Handler stateHandler;

    public static synchronized StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }
        return instance;
    }

    public void setCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    public void setStateHandler(Handler stateHandler) {
        this.stateHandler = stateHandler;
    }

    public void destroy() {
        callback = null;
        stateHandler = null;
        instance = null;
    }
}

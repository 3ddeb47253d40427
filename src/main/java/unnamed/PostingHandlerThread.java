/*
 * Background thread that runs posted runnables, immediate or delayed, through a handler bound to
 * its own looper.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

public class PostingHandlerThread extends HandlerThread {
    public Handler handler;

    public PostingHandlerThread(String name) {
        super(name);
    }

    public void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        ensureHandler();
        handler.postDelayed(runnable, delay);
    }

    // The handler is created on first use, bound to this thread's looper.
    public final synchronized void ensureHandler() {
        // Synchronization stops two first calls from each creating a handler. start() must already
        // have run, since getLooper() gives null for a thread not yet alive.
        if (handler == null) {
            this.handler = new Handler(getLooper());
        }
    }
}

/*
 * Adapts a ResultCallback3 result into a call on a VirtualStickManager.CompletionListener2.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import androidx.annotation.Nullable;

import unnamed.ErrorInfo;
import unnamed.ResultCallback3;

public class CompletionListener implements ResultCallback3 {
    public final VirtualStickManager manager;
    public final VirtualStickManager.CompletionListener2 listener;

    public CompletionListener(VirtualStickManager manager, VirtualStickManager.CompletionListener2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResult(@Nullable ErrorInfo errorInfo) {
        listener.onComplete();
    }
}

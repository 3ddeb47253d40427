/*
 * Gives one shared tracker through getInstance, which returns Holder.INSTANCE; that instance is
 * created once, when Holder is first loaded.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class EventTracker {
    public EventTracker() {
    }

    public static EventTracker getInstance() {
        return Holder.getInstance();
    }

    public void init(Context context) {
    }

    public void track(String eventCode, Map<String, Object> extra) {
    }

    public static class Holder {
        public static final EventTracker INSTANCE = new EventTracker();

        public static EventTracker getInstance() {
            return INSTANCE;
        }
    }
}

/*
 * Keeps the objects that take part in the app's events, registered once at start.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventRegistry {
    private static final EventRegistry instance = new EventRegistry();
    private final List<Object> subscribers = new ArrayList<>();

    public static EventRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }
}

// Stand-in for the DJI Mobile SDK 4 class dji.common.bus.EventBus (the UX SDK's event bus; this app only posts to it).
package dji.common.bus;

public class EventBus<T> {
    private Object lastEvent;

    public <E extends T> void post(E event) {
        lastEvent = event;
    }

    /** The event posted last (nothing in the app subscribes). */
    public Object getLastEvent() {
        return lastEvent;
    }
}

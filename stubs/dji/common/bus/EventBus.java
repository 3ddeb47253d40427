// Stand-in for the DJI Mobile SDK 4 class dji.common.bus.EventBus (the UX SDK's event bus; this app only posts to it).
package dji.common.bus;

public class EventBus<T> {
    /** Nothing in the app subscribes, so a posted event reaches no one. */
    public <E extends T> void post(E event) {
    }
}

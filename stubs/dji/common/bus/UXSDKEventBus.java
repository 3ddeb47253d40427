// Stand-in for the DJI Mobile SDK 4 class dji.common.bus.UXSDKEventBus (the shared UX event bus).
package dji.common.bus;

public class UXSDKEventBus {
    private static final EventBus<Object> INSTANCE = new EventBus<>();

    public static EventBus<Object> getInstance() {
        return INSTANCE;
    }
}

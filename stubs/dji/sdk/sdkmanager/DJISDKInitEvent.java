// Stand-in for the DJI Mobile SDK 4 class dji.sdk.sdkmanager.DJISDKInitEvent (an initialisation step).
package dji.sdk.sdkmanager;

public class DJISDKInitEvent {
    public enum InitializationState {
        START_TO_INITIALIZE,
        ASSETS_LOADED,
        DATABASE_LOADED
    }

    private final InitializationState state;

    private DJISDKInitEvent(InitializationState state) {
        this.state = state;
    }

    public InitializationState getInitializationState() {
        return state;
    }
}

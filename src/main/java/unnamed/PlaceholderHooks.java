/*
 * Static hooks for mode, phase and timer events; every body is empty.
 */
package unnamed;

public class PlaceholderHooks {
    public static void onModeChange(int processData) {
    }

    public static void onPhaseChange(int _number) {
    }

    public static void onTimerTick(int time) {
    }
}

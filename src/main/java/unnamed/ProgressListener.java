/*
 * Callback pair for one result carrying a ModeSwitchEvent and for integer progress updates.
 */
package unnamed;

public interface ProgressListener {

    void onResult(ModeSwitchEvent event);

    void onProgress(int value);
}

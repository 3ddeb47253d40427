/*
 * Callback pair for progress updates carrying two ints and a completion notice.
 */
package unnamed;

public interface ProgressListener2 {
    void onComplete2();

    void onProgress(int spacing, int altitude);
}

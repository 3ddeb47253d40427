/*
 * Progress of encoding a time-lapse video: started, frames done of total, finished with the video
 * and cover paths, or failed.
 */
package unnamed;

public interface EncodeCallback {
    void onProgress(int current, int total);

    void onError(String message);

    void onFinish(String filePath, String coverPath);

    void onStart();
}

/*
 * Told by VideoEncoder where the encoded video and its cover picture were saved.
 */
package unnamed;

public interface FrameListener {
    void onVideoSaved(String path);

    void onCoverSaved(String path);
}

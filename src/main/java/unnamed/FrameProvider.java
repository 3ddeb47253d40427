/*
 * Source of video frames for Encoder: each call fills pixels (ARGB, the given row stride) with the
 * next frame of width by height and returns true, or returns false when there is no frame left.
 */
package unnamed;

public interface FrameProvider {
    boolean addFrame(int[] pixels, int stride, int width, int height);
}

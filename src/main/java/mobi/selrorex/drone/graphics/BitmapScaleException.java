/*
 * Thrown when a bitmap cannot be scaled to the requested size (an empty size or an unsupported
 * scale type).
 */
package mobi.selrorex.drone.graphics;

public class BitmapScaleException extends Exception {

    public BitmapScaleException(String message) {
        super(message);
    }
}

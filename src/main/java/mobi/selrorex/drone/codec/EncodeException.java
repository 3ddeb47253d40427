/*
 * A failure while preparing or writing frames for the video encoder, with a numeric code (4 is an
 * invalid frame size) and a message.
 */
package mobi.selrorex.drone.codec;

public class EncodeException extends Exception {
    public final int code;

    public EncodeException(int code, String message) {
        super(message);
        this.code = code;
    }
}

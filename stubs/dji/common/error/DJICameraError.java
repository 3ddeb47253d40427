// Stand-in for the DJI Mobile SDK 4 class dji.common.error.DJICameraError (a camera error).
package dji.common.error;

public class DJICameraError extends DJIError {
    protected DJICameraError(String description, int errorCode) {
        super(description, errorCode);
    }
}

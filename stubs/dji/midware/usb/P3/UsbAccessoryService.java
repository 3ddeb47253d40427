// Stand-in for the DJI Mobile SDK 4 class dji.midware.usb.P3.UsbAccessoryService (only its video stream source enum).
package dji.midware.usb.P3;

public class UsbAccessoryService {
    public enum VideoStreamSource {
        Camera,
        Fpv,
        SecondaryCamera,
        Unknown
    }
}

// Stand-in for the DJI Mobile SDK 4 interface dji.common.airlink.SignalQualityCallback (link quality in percent).
package dji.common.airlink;

public interface SignalQualityCallback {
    void onUpdate(int percent);
}

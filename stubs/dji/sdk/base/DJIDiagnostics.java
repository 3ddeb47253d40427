// Stand-in for the DJI Mobile SDK 4 class dji.sdk.base.DJIDiagnostics (one diagnostic: code and reason).
package dji.sdk.base;

import java.util.List;

public class DJIDiagnostics {
    private final int code;
    private final String reason;

    public DJIDiagnostics(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public interface DiagnosticsInformationCallback {
        void onUpdate(List<DJIDiagnostics> list);
    }
}

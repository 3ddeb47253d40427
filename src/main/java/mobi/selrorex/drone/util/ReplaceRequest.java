/*
 * Carries everything one file replacement needs: the source and target URIs, the file name, the
 * device type, a save path and a ReplaceCallback. The fields are public and are set only by the
 * constructor. Its argument order (source, target, name, type, callback, path) differs from the
 * field order.
 */
package mobi.selrorex.drone.util;

import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

public class ReplaceRequest {
    public Uri sourceUri;
    public String fileName;
    public KmzReplacementUtil.DeviceType deviceType;
    public ReplaceCallback callback;
    public String savePath;
    public Uri targetUri;

    public ReplaceRequest(Uri sourceUri, Uri targetUri, String fileName, KmzReplacementUtil.DeviceType deviceType, ReplaceCallback callback, String savePath) {
        this.sourceUri = sourceUri;
        this.fileName = fileName;
        this.deviceType = deviceType;
        this.targetUri = targetUri;
        this.callback = callback;
        this.savePath = savePath;
    }

    public KmzReplacementUtil.DeviceType getDeviceType() {
        return deviceType;
    }

    public String getFileName() {
        return fileName;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public String getSavePath() {
        return savePath;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /**
     * Lets the request's owner resolve the target URI to a DocumentFile and receive the resulting
     * path once the replacement is done.
     */
    public interface ReplaceCallback {
        DocumentFile findDocumentFile(Uri targetUri);

        void onReplaced(String path);
    }
}

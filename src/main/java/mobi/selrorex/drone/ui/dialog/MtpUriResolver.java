/*
 * Resolver used for the USB branch of replaceKmzFile. It does the same DocumentFile lookup as
 * TreeUriResolver. When a replace completes it also passes the reported device id to
 * KmzReplacementUtil and stores it in SettingsStore.
 */
package mobi.selrorex.drone.ui.dialog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import mobi.selrorex.drone.util.KmzReplacementUtil;
import mobi.selrorex.drone.util.ReplaceRequest;

import unnamed.SettingsStore;

public class MtpUriResolver implements ReplaceRequest.ReplaceCallback {
    public final Context context;
    public final KmzExportDialog exporter;

    public MtpUriResolver(KmzExportDialog exporter, Context context) {
        this.exporter = exporter;
        this.context = context;
    }

    @Override
    public void onReplaced(String deviceId) {
        KmzReplacementUtil.INSTANCE.onDeviceKeyChanged(deviceId);
        SettingsStore.putString("62fa3fecefe4a66fe155810a8dbe0dc985696817cc927925", deviceId);
    }

    @Override
    public DocumentFile findDocumentFile( Uri uri) {
        // Returns null if the tree Uri gives no document or it does not exist; otherwise
        // KmzReplacementUtil searches within it.
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);
        Log.d(KmzExportDialog.class.getSimpleName(), "onFindMtp: " + uri);
        DocumentFile result;
        if (documentFile == null || !documentFile.exists()) {
            result = null;
        } else {
            result = KmzReplacementUtil.INSTANCE.findDocumentFile(context, uri, documentFile);
        }
        return result;
    }
}

/*
 * Resolves a tree Uri to a DocumentFile for the mobile branch of replaceKmzFile. It returns null
 * when the tree document is missing, and otherwise delegates the lookup to KmzReplacementUtil.
 * Completion needs no follow-up here.
 */
package mobi.selrorex.drone.ui.dialog;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import mobi.selrorex.drone.util.KmzReplacementUtil;
import mobi.selrorex.drone.util.ReplaceRequest;

public class TreeUriResolver implements ReplaceRequest.ReplaceCallback {
    public final Context context;
    public final KmzExportDialog exporter;

    public TreeUriResolver(KmzExportDialog exporter, Context context) {
        this.exporter = exporter;
        this.context = context;
    }

    @Override
    public void onReplaced(String uri) {
    }

    @Override
    public DocumentFile findDocumentFile( Uri uri) {
        // Null or non-existent trees return null before KmzReplacementUtil is asked.
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);
        Log.d(KmzExportDialog.class.getSimpleName(), "onFind: " + uri);
        DocumentFile result;
        if (documentFile == null || !documentFile.exists()) {
            result = null;
        } else {
            result = KmzReplacementUtil.INSTANCE.findDocumentFile(context, uri, documentFile);
        }
        return result;
    }
}

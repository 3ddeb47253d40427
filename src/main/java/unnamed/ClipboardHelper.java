/*
 * Reads the current clipboard as plain text, returning null when there is no clipboard service, no
 * clip, a clip that is not plain text, or empty text.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardHelper {
    public static String getClipboardText(Context context) {
        String text = null;
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            ClipDescription description = clipboardManager.getPrimaryClipDescription();
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                // Only the first item of the clip is read; any further items are ignored.
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence charSequence = item.getText();
                if (charSequence != null) {
                    text = charSequence.toString();
                    // An empty string is turned into null, so callers see one value for every case
                    // where no text is found.
                    if (TextUtils.isEmpty(text)) {
                        text = null;
                    }
                }
            }
        }
        return text;
    }
}

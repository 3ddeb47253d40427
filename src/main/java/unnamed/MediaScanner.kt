/*
 * Tells the system media scanner about a file saved to the gallery.
 */
package unnamed

import android.content.Context
import android.media.MediaScannerConnection

object MediaScanner {
    fun scanFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}

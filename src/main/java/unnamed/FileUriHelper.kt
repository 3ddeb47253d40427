/*
 * content:// addresses for the app's files, handed to other apps (share, open) through the app's
 * FileProvider (authority <package>.fileprovider, paths in res/xml/file_paths).
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUriHelper {
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
}

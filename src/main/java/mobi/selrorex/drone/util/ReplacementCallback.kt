/*
 * Connects a KMZ import dialog's selection events to KmzReplacementUtil, using the context, target
 * uri and replacement request fixed at construction. Picking a document starts a file replacement,
 * and tapping the tip schedules opening a help page.
 */
package mobi.selrorex.drone.util

import android.content.Context
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment
import unnamed.KmzImportDialog

/**
 * 外部替换文件选择回调。
 */
class ReplacementCallback(
    private val context: Context,
    private val uri: Uri,
    private val request: ReplaceRequest
) : KmzImportDialog.SelectCallback {

    /**
     * Forwards the picked document and its possibly null name, with the stored uri and request, to
     * replaceFile. The result is not checked here.
     */
    override fun onSelected(file: DocumentFile, name: String?) {
        KmzReplacementUtil.replaceFile(
            context, uri, file, name, request
        )
    }

    override fun onTipClick() {
        // Opening is queued through mainHandler() rather than run inline.
        KmzReplacementUtil.mainHandler().post {
            openHelpLink(context)
        }
    }

    companion object {
        /**
         * 打开外部帮助文档链接
         */
        fun openHelpLink(context: Context) {
            HelpSettingFragment.openUrlSafely(
                context,
                "https://help.example/doc/kmz-replacement"
            )
        }
    }
}

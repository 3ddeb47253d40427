/*
 * Puts an exported KMZ on the controller's or the phone's storage by replacing a mission file
 * there: replaceKmz resolves the remembered folder (a document tree) through the request's
 * callback, lists its .kmz files in a KmzImportDialog, and replaceFile writes the export over the
 * one picked, then reports back through the request. While no folder is granted for the device,
 * the user picks it first (the host hands the answer to onTreePicked) and the replacement goes on.
 */
package mobi.selrorex.drone.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.documentfile.provider.DocumentFile
import unnamed.KmzImportDialog
import unnamed.SettingsStore

object KmzReplacementUtil {

    enum class DeviceType { USB, MOBILE }

    /** Key under which the folder granted for the current device is kept, per device. */
    private const val TREE_KEY = "kmz_replacement_tree_"

    private val handler = Handler(Looper.getMainLooper())

    /** Request code of the folder picker that grants the folder of a replacement. */
    const val TREE_REQUEST_CODE = 1005

    /** The device the USB folder belongs to; the last one a replacement reported. */
    private var deviceKey: String = ""

    /** The key of the folder being picked, and the replacement waiting for it. */
    private var pendingKey: String = ""
    private var pending: ((Uri) -> Unit)? = null

    fun mainHandler(): Handler = handler

    fun onDeviceKeyChanged(deviceId: String?) {
        deviceKey = deviceId ?: ""
    }

    /** The folder granted on the controller's storage, or null while none is. */
    fun getDeviceSavePath(): Uri? = treeUri(DeviceType.USB.name + deviceKey)

    /** The folder granted on the phone's storage, or null while none is. */
    fun getMobileSavePath(): Uri? = treeUri(DeviceType.MOBILE.name)

    private fun treeUri(key: String): Uri? =
        SettingsStore.getString(TREE_KEY + key, null)?.let { Uri.parse(it) }

    /**
     * The folder of a tree that holds the mission files: its "waypoint" folder when it has one,
     * else the tree itself.
     */
    fun findDocumentFile(context: Context, uri: Uri, documentFile: DocumentFile): DocumentFile? {
        val waypoint = documentFile.findFile("waypoint")
        return if (waypoint != null && waypoint.isDirectory) waypoint else documentFile
    }

    /**
     * Lists the .kmz files under the target folder (one level of mission folders deep) and lets
     * the user pick the one to replace. False when the folder can't be resolved.
     */
    fun replaceKmz(
        uri: Uri, fileName: String, context: Context, viewGroup: ViewGroup, targetUri: Uri?,
        request: ReplaceRequest
    ): Boolean {
        val folder = targetUri?.let { request.callback.findDocumentFile(it) }
        if (folder == null) {
            pendingKey = if (request.deviceType == DeviceType.USB) DeviceType.USB.name + deviceKey else DeviceType.MOBILE.name
            pending = { tree -> replaceKmz(uri, fileName, context, viewGroup, tree, request) }
            (context as? Activity)?.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), TREE_REQUEST_CODE)
            return false
        }
        val kmzList = ArrayList<DocumentFile>()
        for (file in folder.listFiles()) {
            val children = if (file.isDirectory) file.listFiles() else arrayOf(file)
            children.filterTo(kmzList) { it.isFile && it.name?.lowercase()?.endsWith(".kmz") == true }
        }
        val dialog = KmzImportDialog(context)
        dialog.setKmzList(kmzList)
        dialog.setKmzFileName(fileName)
        dialog.setKmzSelectCallback(ReplacementCallback(context, uri, request))
        dialog.parentView = viewGroup
        dialog.loadContent()
        dialog.show2()
        return true
    }

    /**
     * Writes the export behind uri over target and reports the request's save path (the device
     * name on USB) to its callback. False when either side can't be opened.
     */
    fun replaceFile(context: Context, uri: Uri, target: DocumentFile, name: String?, request: ReplaceRequest): Boolean {
        val resolver = context.contentResolver
        val input = resolver.openInputStream(uri) ?: return false
        input.use { source ->
            val output = resolver.openOutputStream(target.uri, "wt") ?: return false
            output.use { source.copyTo(it) }
        }
        request.callback.onReplaced(request.savePath)
        return true
    }

    /** The folder picked for the waiting replacement is kept, with lasting access, and the replacement goes on there. */
    fun onTreePicked(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        val tree = data?.data
        if (requestCode != TREE_REQUEST_CODE || resultCode != Activity.RESULT_OK || tree == null) return
        context.contentResolver.takePersistableUriPermission(
            tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        SettingsStore.putString(TREE_KEY + pendingKey, tree.toString())
        pending?.invoke(tree)
        pending = null
    }
}

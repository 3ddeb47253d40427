/*
 * Helpers around Android's MediaStore and content resolver for saving captured images and videos,
 * mapping content Uris back to file paths, and preparing frames. Each save inserts a row with a
 * timestamp display name, then streams data through the returned Uri. saveBitmapToAlbum then turns
 * that Uri into a file path through resolveFilePath and queryFilePath, so copyExifAttributes can
 * copy tags from the source file. saveMarkerFile writes a small text file under Downloads and
 * stores its Uri in SettingsStore, where FlightLimiter.isFileValid reads it. All members live in
 * the companion, so callers use them without an instance.
 */
package mobi.selrorex.drone.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import okio.Sink
import okio.buffer
import okio.sink
import okio.source
import unnamed.AppContext
import unnamed.BitmapUtils2
import unnamed.DroneApp
import unnamed.SettingsStore

class MediaStoreUtils {

    companion object MediaHelper {

        /**
         * Reads the "_data" column of the first matching row; an empty result or any exception
         * gives null.
         */
        fun queryFilePath(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
            val projection = arrayOf("_data")
            var cursor: android.database.Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                return if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow("_data"))
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null  // 返回 null 表示查询失败
            } finally {
                // The cursor is closed on every path, including the early returns inside the try.
                cursor?.close()  // 使用 ?.close() 避免空指针异常
            }
        }

        fun saveBitmapToGallery(activity: Activity,bitmap: Bitmap?): Uri? {
            val contentValues = ContentValues()
            // The display name has one-second resolution, so two saves within the same second
            // share a name.
            val now = System.currentTimeMillis()
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTime = df.format(Date(now))
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "$currentTime.jpg")
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val resolver = activity.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            try {
                // A null insert result makes this assertion throw inside the try, so the method
                // returns null instead of crashing.
                val outputStream: OutputStream? = resolver.openOutputStream(uri!!)
                outputStream?.use { os ->
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, os)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            return uri
        }

        /**
         * Writes the JPEG, then copies selected EXIF tags from the file at filePath onto the new
         * entry. Only a failed write returns null; EXIF failures are logged and the Uri is still
         * returned.
         */
        fun saveBitmapToAlbum(activity: Activity, bitmap: Bitmap?,filePath:String ,albumName: String): Uri? {
            if (bitmap == null) return null
            var fUri: Uri? = null
            // 设置保存参数
            val contentValues = ContentValues()
            val now = System.currentTimeMillis()
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTime = df.format(Date(now))
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "$currentTime.jpg")
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // An empty album name leaves RELATIVE_PATH unset, so the image goes to the default
            // location for the images collection.
            if (!TextUtils.isEmpty(albumName)) {
                contentValues.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/" + albumName
                )
            }

            val resolver = activity.contentResolver
            val uri =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            //save file
            try {
                val outputStream = resolver.openOutputStream(uri!!)
                outputStream?.use { os ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // fUri is never assigned, so a failed write returns null.
                return fUri
            }
            //copy exif info
            try {
                // The EXIF copy needs a real file path for the new entry, which resolveFilePath
                // gets from its "_data" column; a null path skips the copy.
                val origin = ExifInterface(filePath)
                val filePath = resolveFilePath(activity, uri!!)
                filePath?.let { path ->
                    val exifInterface = ExifInterface(path)
                    copyExifAttributes(origin, exifInterface)
                    exifInterface.saveAttributes()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return uri
        }

        fun saveVideoToGallery(activity: Activity,video: File): Uri? {
            val contentValues = ContentValues()
            val now = System.currentTimeMillis()
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val currentTime = df.format(Date(now))
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, currentTime)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
            val resolver = activity.contentResolver
            // The non-null assertion sits outside the try, so a failed insert throws to the caller
            // rather than returning null.
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)!!
            try {
                val outputStream: OutputStream? = resolver.openOutputStream(uri, "rw")
                outputStream.use { os ->
                    val sink: Sink = os?.sink() ?: return uri
                    val source = video.source()
                    source.buffer().use { it.readAll(sink) }
                    val taken = System.currentTimeMillis()
                    // DATE_TAKEN is set only after the copy finishes, through a separate update on
                    // the same row.
                    contentValues.put(MediaStore.Video.Media.DATE_TAKEN, taken)
                    resolver.update(uri, contentValues, null, null)
                }
                return uri
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Only FileNotFoundException maps to false; other exceptions from the resolver reach the
         * caller.
         */
        fun canOpenUri(activity: Activity,uri: Uri): Boolean {
            try {
                val afd = activity.contentResolver.openAssetFileDescriptor(uri, "r")
                afd?.close()
                return true
            } catch (e: FileNotFoundException) {
                return false
            }
        }

        /**
         * Turns a frame into a strip whose height is half its even width, rotating it 180 degrees
         * first when testEnable is set or BitmapUtils2 finds a dark border or bottom. The input
         * bitmap is recycled, so callers must use only the returned bitmap. A null input returns
         * null.
         */
        fun rotateAndTrim(bitmap: Bitmap?, testEnable: Boolean): Bitmap? {
            bitmap ?: return bitmap
            var bitmapWidth = bitmap.width
            // make width even
            if (bitmap.width % 2 != 0) {
                // Drops the last pixel column, e.g. a width of 1001 becomes 1000.
                bitmapWidth = bitmap.width - 1
            }

            val matrix:Matrix? = if(testEnable||BitmapUtils2.hasDarkBorder(bitmap)||BitmapUtils2.hasDarkBottom(bitmap)) Matrix().apply {
                setRotate(180f)
            } else null

            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmap.height, matrix, false)
            //clip
            val clipHeight = bitmapWidth / 2
            val buffer = Bitmap.createBitmap(
                bitmapWidth,
                clipHeight,
                bitmap.config ?: Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(buffer)
            val dstBounds = Rect()
            // The rotated image keeps its own size and is aligned to the bottom edge. For a
            // 1000x600 input, clipHeight is 500 and the top is -100, so the top 100 rows fall
            // outside the canvas.
            dstBounds.set(0, clipHeight - bitmap.height, bitmapWidth, clipHeight)
            canvas.drawBitmap(rotated, null, dstBounds, null)
            //recycle
            bitmap.recycle()
            rotated.recycle()
            return buffer
        }

        /**
         * Copies only the listed tags, and only those present in src; tags missing in src keep
         * whatever dest already has.
         */
        fun copyExifAttributes(src: ExifInterface, dest: ExifInterface) {
            val attributes = arrayOf(
                ExifInterface.TAG_DATETIME,
                ExifInterface.TAG_DATETIME_ORIGINAL,
                ExifInterface.TAG_DATETIME_DIGITIZED,
                ExifInterface.TAG_GPS_LATITUDE,
                ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE,
                ExifInterface.TAG_GPS_LONGITUDE_REF,
                ExifInterface.TAG_GPS_ALTITUDE,
                ExifInterface.TAG_GPS_ALTITUDE_REF,
                ExifInterface.TAG_MAKE,
                ExifInterface.TAG_MODEL,
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.TAG_FLASH
            )

            for (attr in attributes) {
                val value = src.getAttribute(attr)
                if (value != null) dest.setAttribute(attr, value)
            }
        }

        /**
         * Document Uris and schemes other than content and file resolve to null. Content Uris go
         * through the "_data" query, and file Uris use their path directly.
         */
        fun resolveFilePath(context: Context, uri: Uri): String? {
            var path: String?
            try {
                if (!DocumentsContract.isDocumentUri(context, uri)) {
                    if ("content".equals(uri.scheme, ignoreCase = true)) {
                        path = queryFilePath(context, uri, null, null)
                    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                        path = uri.path
                    } else {
                        path = null
                    }
                } else {
                    path = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                path = null
            }
            return path
        }

        fun loadBitmap(activity: Activity, uri: Uri?): Bitmap {
            // The Uri is passed through unchecked, so a null or unreadable Uri fails inside the
            // resolver call.
            return MediaStore.Images.Media.getBitmap(activity.contentResolver, uri)
        }

        fun getFileName(uri: Uri): String? {
            // Uses the application context, so this works without an Activity; the name is null
            // when it cannot be resolved.
            val df = DocumentFile.fromSingleUri(AppContext.getContext(), uri)
            return df?.name
        }

        fun saveMarkerFile() {
            // The name matches the one FlightLimiter.isFileValid expects for the same app edition.
            val targetFlag = if(!DroneApp.isFreeVersion()) "dji.txt" else "dji_v5.txt"
            val contentUri = MediaStore.Files.getContentUri("external")
            val contentResolver = AppContext.getContext().contentResolver
            val values = ContentValues()
            // RELATIVE_PATH puts the file in a dji folder under Downloads.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_DOWNLOADS}/dji")
            values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
            values.put(MediaStore.MediaColumns.DISPLAY_NAME,targetFlag)
            val insertUri = contentResolver.insert(contentUri, values)
            if (insertUri != null) {
                val outputStream = contentResolver.openOutputStream(insertUri)
                val writer = BufferedOutputStream(outputStream)
                val contentToWrite = "dji"
                writer.write(contentToWrite.toByteArray())
                writer.close()
                // The Uri is saved only after the write, and only when the insert succeeded;
                // isFileValid reads it back from the same key.
                SettingsStore.putString("3dfaa69b2ee3c56ce9de82c7ea891c496b116a559d70b6dd",insertUri.toString())
            }
        }
    }
}

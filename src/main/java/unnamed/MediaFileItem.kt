/*
 * Wraps an optional DJI MediaFile and exposes its fields, each null or a default when no file is
 * set, plus a formatted creation date.
 */
package unnamed

import android.graphics.Bitmap
import android.text.TextUtils
import com.example.sdk.mediaManager.RainbowMediaFileType
import dji.sdk.media.MediaFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class MediaFileItem(var mediaFile: MediaFile? = null) {

    var index: String = "-1"
    var directory: String = ""

    /**
     * Shares the other item's MediaFile and sets a new index; directory is not copied.
     */
    constructor(index: String, mediaFile: MediaFileItem) : this(mediaFile.mediaFile) {
        this.index = index
    }

    val durationSeconds: Double?
        get() = mediaFile?.durationInSeconds?.toDouble()

    val mediaIndex: Int?
        get() = mediaFile?.index

    val fileName: String? get() = mediaFile?.fileName

    val baseName: String? get() {
        return mediaFile?.fileName?.stripExtension()
    }

    /**
     * Cuts at the first dot, so "a.b.mp4" gives "a"; a name without a dot is kept whole.
     */
    private fun String.stripExtension(): String {
        if (isNullOrEmpty()) return this
        val dotIndex = indexOf('.')
        if (dotIndex > -1 && dotIndex < length) {
            return substring(0, dotIndex)
        }
        return this
    }

    val fileSize: Long? get() = mediaFile?.fileSize

    val preview: Bitmap? get() = mediaFile?.preview

    val mediaFileType: RainbowMediaFileType get() {
        // UNKNOWN when there is no file or the file has no media type.
        return mediaFile?.mediaType?.let { ModelMapper.getRainbowEnum(it) } ?: RainbowMediaFileType.UNKNOWN
    }

    val thumbnail: Bitmap? get() = mediaFile?.thumbnail

    val timeCreated: Long get() = mediaFile?.timeCreated ?: 0L

    /**
     * Formats milliseconds in a fixed time zone as year-month-day hours:minutes:seconds; any
     * exception yields an empty string.
     */
    fun formatDate(timeCreated: Long): String {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
            }.format(Date(timeCreated))
        } catch (e: Exception) {
            ""
        }
    }

    fun normalizeDirectory(directory: String): String = directory

    val displayDate: String
        get() {
            val file = mediaFile
            if (file != null) {
                val formattedDate = formatDate(file.timeCreated)
                if (!TextUtils.isEmpty(formattedDate)) return formattedDate
            }
            // As a fallback, uses the part of dateCreated before its first space, or an empty
            // string when there is no file or no date.
            return file?.dateCreated?.split(" ")?.first() ?: ""
        }
}

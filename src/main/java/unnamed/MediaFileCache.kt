/*
 * Persists a list of DJI MediaFile objects as JSON in a file named MediaFileCache inside a given
 * directory, and rebuilds them on load. Saving unwraps the MediaFileItem wrappers, serializes
 * every declared MediaFile field by reflection into a mediaFileInfo array and writes it as UTF-8.
 * Loading reads the text back, sets the fields on fresh MediaFile instances and wraps them again.
 * Both directions skip the same six field names and must stay in step, because parsing reads every
 * other field by name. Float fields and types not listed in the parser are written but not
 * restored.
 */
package unnamed

import android.text.TextUtils
import dji.common.camera.SettingsDefinitions.Orientation
import dji.common.camera.SettingsDefinitions.PhotoPanoramaMode
import dji.common.camera.SettingsDefinitions.ShootPhotoMode
import dji.common.camera.SettingsDefinitions.StorageLocation
import dji.common.camera.SettingsDefinitions.VideoFrameRate
import dji.common.camera.SettingsDefinitions.VideoResolution
import dji.sdk.media.MediaFile
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter

object MediaFileCache {
    //序列化
    fun serializeMediaFiles(mediaFiles: List<MediaFile>): String {
        // declaredFields covers only fields declared in MediaFile itself, not inherited ones. Each
        // file becomes one JSON object keyed by field name whose values are all strings:
        // toString() of the value, or "" for null. An int 5 is therefore stored as "5" and an enum
        // as its text. An empty input returns "" instead of an empty array, which
        // saveMediaFileCache treats as nothing to write.
        val fields = MediaFile::class.java.declaredFields
        val array: JSONArray = JSONArray()
        val baseArray = JSONObject()
        var resultJson: String? = null
        if (mediaFiles.isEmpty()) {
            return "";
        }
        for (mediaFile in mediaFiles) {
            //遍历属性
            val field = JSONObject()
            for (item in fields) {
                // Lets reflection read the field whatever its visibility. The six names below are
                // left out of the JSON entirely, and parseMediaFiles skips the same six.
                item.isAccessible = true
                when (item.name) {
                    "albumManager" -> {
                        continue
                    }
                    "preview" -> {
                        continue
                    }
                    "subMediaFileList" -> {
                        continue
                    }
                    "albumFileInfo" -> {
                        continue
                    }
                    "thumbnail" -> {
                        continue
                    }
                    "superResInfoBean" -> {
                        continue
                    }
                    else -> {
                        field.put(
                            item.name,
                            if (item.get(mediaFile) == null) "" else item.get(mediaFile)
                                .toString()
                        )
                    }
                }
            }
            array.put(field)
        }
        // Two input files give {"mediaFileInfo":[{...},{...}]}, the shape parseMediaFiles expects.
        baseArray.put("mediaFileInfo", array)
        resultJson = baseArray.toString()

        return resultJson
    }

    //反序列化
    fun parseMediaFiles(mediaFiles: String): List<MediaFileItem> {
        // Inverse of serializeMediaFiles. It throws JSONException unless the text is a JSON object
        // with a mediaFileInfo array, so callers must not pass an empty string. Each element is
        // loaded into a new MediaFile(), and the results are wrapped as MediaFileItem.
        val fields = MediaFile::class.java.declaredFields
        val dateList = mutableListOf<MediaFile>()
        //使用解析序列化数组
        val mediaFileInfo = JSONObject(mediaFiles).getJSONArray("mediaFileInfo")
        // An empty array yields an empty list, not null, unlike the null that loadMediaFileCache
        // returns for a missing file.
        if (mediaFileInfo != null) {
            if (mediaFileInfo.length() > 0) {
                //历遍序列化
                for (mediaFileIndex in 0 until mediaFileInfo.length()) {
                    //解析每一组报告数据
                    val baseItem = mediaFileInfo.getJSONObject(mediaFileIndex);
                    if (baseItem != null) {
                        //获取属性 转为 媒体文件对象
                        val mediaFile = MediaFile()
                        // Assignment follows the declared field type. Strings, primitive int, long
                        // and boolean are read with the matching getter, and org.json converts
                        // stored text such as "5" or "true" back. Each getter throws when its key
                        // is missing, so the JSON must hold every non-skipped field of the current
                        // MediaFile class.
                        for (field in fields) {
                            field.isAccessible = true
                            when (field.name) {
                                "albumManager" -> {
                                    continue
                                }
                                "preview" -> {
                                    continue
                                }
                                "subMediaFileList" -> {
                                    continue
                                }
                                "albumFileInfo" -> {
                                    continue
                                }
                                "thumbnail" -> {
                                    continue
                                }
                                "superResInfoBean" -> {
                                    continue
                                }
                                else -> {
                                    //普通类型
                                    if (String::class.java == field.type) {
                                        // A field that was null when saved comes back as the empty
                                        // string, not null.
                                        field[mediaFile] = baseItem.getString(field.name)
                                    } else if (Int::class.java == field.type) {
                                        field[mediaFile] = baseItem.getInt(field.name)
                                    } else if (Long::class.java == field.type) {
                                        field[mediaFile] = baseItem.getLong(field.name)
                                    } else if (Boolean::class.java == field.type) {
                                        field[mediaFile] = baseItem.getBoolean(field.name)
                                    } else if (Float::class.java == field.type) {
                                        //浮点类型不恢复
                                    } else if (MediaFile.CustomizeDCFCameraType::class.java == field.type) {
                                        // Enum-like types are restored by comparing the stored
                                        // text with toString() of each known value. If none
                                        // matches, as for a value saved as "", the field keeps
                                        // whatever MediaFile() set.
                                        val data = baseItem.getString(field.name)
                                        for (item in MediaFile.CustomizeDCFCameraType.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (VideoFrameRate::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in VideoFrameRate.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (MediaFile.MediaEncodeType::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in MediaFile.MediaEncodeType.values()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (MediaFile.MediaType::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in MediaFile.MediaType.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (PhotoPanoramaMode::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in PhotoPanoramaMode.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (MediaFile.QuickShotVideoType::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in MediaFile.QuickShotVideoType.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (VideoResolution::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in VideoResolution.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (ShootPhotoMode::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in ShootPhotoMode.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (StorageLocation::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in StorageLocation.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (MediaFile.VideoFileType::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in MediaFile.VideoFileType.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    } else if (Orientation::class.java == field.type) {
                                        val data = baseItem.getString(field.name)
                                        for (item in Orientation.getValues()) {
                                            if (item.toString() == data) {
                                                field[mediaFile] = item
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //将媒体文件加入内存缓存中
                        dateList.add(mediaFile)
                    }
                }
            }
        }
        return MediaFileCache.wrapMediaFiles(dateList)
    }

    /**
     * One MediaFileItem per MediaFile, in the same order.
     */
    fun wrapMediaFiles(list: List<MediaFile>): List<MediaFileItem> {
        //解析后的对象
        val items = mutableListOf<MediaFileItem>()
        //历遍转换
        for (mediaFile in list) {
            val item = MediaFileItem(mediaFile)
            items.add(item)
        }
        return items
    }

    /**
     * Null entries and items whose mediaFile is null are dropped, so the output can be shorter
     * than the input.
     */
    fun unwrapMediaFiles(list: List<MediaFileItem?>): List<MediaFile> {
        //解析后的对象
        val items = mutableListOf<MediaFile>()
        //历遍转换
        for (mediaFile in list) {
            mediaFile?.mediaFile?.let { items.add(it) }
        }
        return items
    }


    /**
     * Returns null when the cache file does not exist or is empty, and the parsed list otherwise.
     * The directory is created even though this only reads.
     */
    fun loadMediaFileCache(mMediaCacheSaveDir: String): List<MediaFileItem>? {
        //创建文件夹
        var list: List<MediaFileItem>? = null
        val dir = File(mMediaCacheSaveDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(mMediaCacheSaveDir, "MediaFileCache")
        if (file.exists()) {
            //如果文件存在 开启读取数据流
            val filereader = FileInputStream(file)
            val reader = InputStreamReader(filereader, "utf-8")
            val bufReader = BufferedReader(reader)
            var tr: String?
            val buffer = StringBuilder()
            //读取内容
            while ((bufReader.readLine().also { tr = it }) != null) {
                buffer.append(tr)
            }
            //释放
            bufReader.close();
            reader.close();
            filereader.close();
            // This check keeps parseMediaFiles from being handed empty text that JSONObject cannot
            // parse.
            if (!TextUtils.isEmpty(buffer.toString())) {
                //解析后赋值到内存中
                val data = buffer.toString();
                list = MediaFileCache.parseMediaFiles(data)
            }
        }
        return list
    }


    /**
     * An empty list, or one whose items all lack a MediaFile, serializes to "" and returns before
     * the file is touched. Any earlier cache file then stays on disk unchanged.
     */
    fun saveMediaFileCache(mediaFiles: List<MediaFileItem>, mMediaCacheSaveDir: String) {
        //创建文件夹
        val data = MediaFileCache.serializeMediaFiles(MediaFileCache.unwrapMediaFiles(mediaFiles))
        if (TextUtils.isEmpty(data)) {
            return
        } else {
            // Creates the whole directory path if needed. The file name MediaFileCache is shared
            // with loadMediaFileCache.
            val dir = File(mMediaCacheSaveDir)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(mMediaCacheSaveDir, "MediaFileCache")
            // FileOutputStream without append truncates any existing cache, so each save replaces
            // the whole file.
            var fileos = FileOutputStream(file)
            var os = OutputStreamWriter(fileos, "utf-8")
            var bw: BufferedWriter? = null
            try {
                bw = BufferedWriter(os)
                bw.write(data)
                bw.flush()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                file.delete()
            } finally {
                try {
                    bw!!.close()
                    os.close()
                    fileos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }


}

/*
 * Works out where the app keeps pictures, videos, guides and flight records, and does the file
 * work around them: reading and writing text, copying, zipping and unzipping, pruning and moving
 * files. Every path comes from one of two roots, the app's external files directory or the shared
 * external storage root, each joined with the Rainbow folder name. A few public Download, Pictures
 * and Movies directories are tried first and fall back to app folders when they cannot be used.
 * The flight-record helpers chain together: addFlyRecord reads through readCachedText, updates the
 * record, then writes it with saveFlyRecord and writeTextFile. Most methods catch their own
 * exceptions and report failure as a Boolean or null instead of throwing.
 */
package mobi.selrorex.drone.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.BasicFileAttributes
import java.util.Arrays
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import mobi.selrorex.drone.ui.home.RainbowMode
import unnamed.AppContext
import unnamed.DownloadReporter

/**
 * Holds only the companion object, so callers use every member without an instance and there is no
 * per-instance state.
 */
class RainbowFiles {
    companion object {
        /**
         * This folder name is appended to both roots, so changing it moves every derived path,
         * including where existing records and media are looked for.
         */
        private val ROOT_DIR_NAME = "Rainbow"

        fun getRootDirName(): String {
            return ROOT_DIR_NAME
        }

        fun getExternalFilesPath(): String {
            // AppContext must hold a context before the first call. The !! throws when
            // getExternalFilesDir returns null, such as when shared storage is unavailable, so
            // every app-directory path built on this fails the same way.
            return AppContext.getContext().getExternalFilesDir(null)!!.absolutePath
        }

        /**
         * The shared storage root is used only for the Local* picture paths and lies outside the
         * app-specific folder.
         */
        fun getExternalStorageRoot() = Environment.getExternalStorageDirectory().absolutePath

        fun getLocalRootDirPath(): String {
            // With a storage root of R this gives R/Rainbow, in the same form as getAppDirPath but
            // under the shared root.
            return getExternalStorageRoot() + File.separator + getRootDirName()
        }

        fun getHelpDocumentPath(): String {
            // getVideoGuideDirPath already ends in a slash, so the joined string holds a double
            // slash; java.io.File normalizes it when the path is opened.
            return getVideoGuideDirPath() + "/help_document.pdf"
        }

        // 优先使用公共 Download 目录，不可读写时使用应用目录
        fun getDownloadDirPath(): String {
            // An exception, or a directory that is not both readable and writable, falls through
            // to getAppDirPath, so callers always get a path, though not one known to exist.
            try {
                val dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                if (dir.canWrite() && dir.canRead()) {
                    return dir.absolutePath
                }
            } catch (e: Exception) {
            }
            return getAppDirPath()
        }

        fun getFreeV2DirPath(): String {
            // The leading dot makes this a hidden folder. It sits under whichever directory
            // getDownloadDirPath picked, so it moves if access to Download changes between runs.
            return getDownloadDirPath() + File.separator + ".freev2"
        }

        fun getFlyRecordDirPath(): String {
            // Unlike most getters here, this one creates the directory as a side effect. The
            // result of mkdirs is ignored and the path is returned either way.
            val dir = File(getAppDirPath() + File.separator + "flyRecord")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

        fun getLocalPictureDirPath(): String {
            // Local* paths hang off the shared storage root, while the picture paths without that
            // prefix hang off the app directory. copyDirectory compares against the Local preview
            // and raw paths to skip them.
            return getLocalRootDirPath() + File.separator + "picture"
        }

        fun getLocalPreviewDirPath(): String {
            return getLocalPictureDirPath() + File.separator + "preview"
        }

        fun getLocalRawDirPath(): String {
            return getLocalPictureDirPath() + File.separator + "raw"
        }

        fun getPictureDirPath(): String {
            return getAppDirPath() + File.separator + "picture"
        }

        fun getPublicPictureDirPath(): String {
            try {
                val dir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                )
                // Only writability is checked here, while getDownloadDirPath also requires
                // readability.
                if (dir.canWrite()) {
                    return dir.absolutePath
                }
            } catch (e: Exception) {
            }
            return getPictureDirPath()
        }

        fun getPanoramaDirPath(): String {
            return getPictureDirPath() + File.separator + "panorama"
        }

        fun getPreviewDirPath(): String {
            return getPictureDirPath() + File.separator + "preview"
        }

        fun getRawDirPath(): String {
            return getPictureDirPath() + File.separator + "raw"
        }

        fun getVideoCoverDirPath(): String {
            return getPictureDirPath() + File.separator + "videoCover"
        }

        fun getAppDirPath(): String {
            return getExternalFilesPath() + File.separator + getRootDirName()
        }

        fun getVideoDirPath(): String {
            return getAppDirPath() + File.separator + "video"
        }

        /**
         * Unlike the other getters, this path ends with a slash, so callers appending a name
         * should not add another separator.
         */
        fun getVideoGuideDirPath() = "${getAppDirPath()}/videoguide/"

        fun getAppVideoDirPath(): String {
            // Gives the same path as getVideoDirPath, built with a literal slash instead of
            // File.separator.
            return getAppDirPath() + "/video"
        }

        fun getPublicVideoDirPath(): String {
            try {
                // Same check and fallback as getPublicMoviesDirPath; both end in the app video
                // folder when Movies cannot be written.
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                if (dir.canWrite()) {
                    return dir.absolutePath
                }
            } catch (e: Exception) {
            }
            return getAppVideoDirPath()
        }

        // 默认视频存储位置 eg: storage/Android/data/包名/files/Rainbow/video
        fun getDefaultVideoDirPath(): String {
            // Always the app-specific video folder, never a public directory, so files here need
            // no shared-storage write access.
            return getAppVideoDirPath()
        }

        fun getPublicMoviesDirPath(): String {
            try {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                if (dir.canWrite()) {
                    return dir.absolutePath
                }
            } catch (e: Exception) {
            }
            return getDefaultVideoDirPath()
        }

        /**
         * Starts from an empty record (count 0, empty list) when nothing can be read. For example,
         * a stored count of 3 with two entries becomes 4 with three entries. The count and the
         * list are kept separately, so they only agree if the stored file already did.
         */
        fun addFlyRecord(fly: FlyRecord.FlyType) {
            val flyRecord =
                readFlyRecord()
                    ?: FlyRecord(
                        0,
                        ArrayList<FlyRecord.FlyType>()
                    )
            flyRecord.flyCount++
            flyRecord.flyList.add(fly)
            // Written as .flyRecord in the .freev2 folder, where readFlyRecord reads it;
            // writeTextFile replaces any file already there.
            ensureDirExists(getFreeV2DirPath())
            saveFlyRecord(getFreeV2DirPath() + "/.flyRecord", flyRecord)
        }

        fun readFlyRecord(): FlyRecord? {
            try {
                // Gives null both when the file is missing (after possibly seeding it from the app
                // directory) and when it is empty. Gson parse errors are caught below and also
                // give null.
                val json = readCachedText(".flyRecord") ?: return null
                val gson = Gson()
                return gson.fromJson(json, FlyRecord::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

        fun saveFlyRecord(
            fileString: String,
            flyRecord: FlyRecord,
        ): Boolean {
            try {
                // The JSON is built by hand: flyCount plus a flyList array whose objects carry
                // only the mode field. Two entries give a flyList of two single-field objects,
                // whatever else FlyType holds.
                val jsonObject = JsonObject()
                jsonObject.addProperty("flyCount", flyRecord.flyCount)
                val array = JsonArray()
                for (flyType in flyRecord.flyList) {
                    val jsonObject2 = JsonObject()
                    jsonObject2.addProperty("mode", flyType.mode)
                    array.add(jsonObject2)
                }
                jsonObject.add("flyList", array)
                val toString = jsonObject.toString()
                writeTextFile(fileString, toString)
                return true
            } catch (e: Exception) {
                return false
            }
        }

        // 读取 .freev2 目录下的文件；不存在时从应用目录复制一份并返回 null
        @Throws(IOException::class)
        private fun readCachedText(filename: String): String? {
            // Looks in the hidden .freev2 folder first; the app-directory copy is only a source
            // for seeding.
            val freeFlyFile = File(getFreeV2DirPath() + "/" + filename)
            if (!freeFlyFile.exists()) {
                val oldFile = File(getAppDirPath() + "/" + filename)
                // When only the app-directory copy exists, it is copied across for later calls,
                // but this call still returns null, so the first read after seeding sees no data.
                if (oldFile.exists()) {
                    copyFile(File(getAppDirPath() + "/" + filename), freeFlyFile)
                }
                return null
            }
            val fr =
                FileInputStream(freeFlyFile)
            val reader = BufferedReader(InputStreamReader(fr))
            val sb = StringBuffer()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                sb.append(line)
            }
            reader.close()
            fr.close()
            // TextUtils.isEmpty makes an empty file give null, the same as a missing one.
            return if (TextUtils.isEmpty(sb.toString())) {
                null
            } else {
                sb.toString()
            }
        }

        /**
         * A missing file gives "" rather than null. The text is decoded as UTF-8 and line breaks
         * are dropped as in readCachedText. Read errors are not caught and reach the caller.
         */
        fun readTextFile(path: String): String {
            val file = File(path)
            if (!file.exists()) {
                return ""
            }
            val fr = FileInputStream(file)
            val isr = InputStreamReader(fr, "utf-8")
            val reader = BufferedReader(isr)
            val sb = StringBuilder()
            var line: String?
            while ((reader.readLine().also { line = it }) != null) {
                sb.append(line)
            }
            reader.close()
            isr.close()
            fr.close()
            return sb.toString()
        }

        private fun writeTextFile(
            path: String,
            text: String,
        ): Boolean {
            try {
                // The file is deleted and recreated instead of truncated. Any failure, such as
                // createNewFile throwing because the parent folder is missing, is swallowed and
                // reported as false.
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                val fout = FileOutputStream(file)
                val bw = BufferedWriter(OutputStreamWriter(fout))
                bw.write(text)
                bw.flush()
                bw.close()
                fout.close()
                return true
            } catch (e: Exception) {
            }
            return false
        }

        /**
         * Extracts every entry under targetDir. targetDir is joined directly with the entry name,
         * so it needs a trailing separator: "/x/out/" plus "a/b.txt" gives "/x/out/a/b.txt". An
         * error on one entry is logged and the next entry is tried; an error opening the archive
         * ends the call quietly.
         */
        fun unzip(
            zipFile: String,
            targetDir: String,
        ) {
            try {
                val fin =
                    FileInputStream(zipFile)
                val zin = ZipInputStream(BufferedInputStream(fin))
                var ze: ZipEntry?
                while ((zin.nextEntry.also { ze = it }) != null) {
                    try {
                        Log.i("Unzip: ", "=$ze")
                        val size = 4096
                        val buffer = ByteArray(size)

                        // ze is non-null here because the loop condition has just checked it.
                        val unzipFilePath = targetDir + ze!!.name
                        val unzipFile = File(unzipFilePath)
                        // Entries whose resolved path leaves targetDir, such as names containing
                        // "../", are logged and not written.
                        if (!isInsideTargetDir(targetDir, unzipFile)) {
                            Log.w("Unzip: ", "skip entry outside target dir: ${ze!!.name}")
                            continue
                        }
                        // A directory entry, such as an empty folder written by addToZip, is made
                        // as a folder.
                        if (ze!!.isDirectory) {
                            unzipFile.mkdirs()
                            continue
                        }
                        // Parent folders are created on demand, so archives without explicit
                        // directory entries still extract into nested folders.
                        val dirFile =
                            File(unzipFile.parent) // 得到目录地址
                        // 不存在，则直接创建文件夹目录
                        if (!dirFile.exists()) {
                            dirFile.mkdirs() // 创建文件夹
                        }
                        val fout = FileOutputStream(unzipFile)
                        val bos = BufferedOutputStream(fout, size)

                        var readByteNum: Int

                        // 写入文件
                        while ((zin.read(buffer, 0, size).also { readByteNum = it }) != -1) {
                            bos.write(buffer, 0, readByteNum)
                        }
                        bos.flush()
                        bos.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                zin.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Both sides use canonical paths, so ".." segments and symlinks are resolved before the
         * prefix test. A separator is added to base only when targetDir was empty or ended with
         * one, which matches how unzip joins names. With targetDir "/data/out/", base is
         * "/data/out/", so "/data/out2/x" fails the test.
         */
        private fun isInsideTargetDir(
            targetDir: String,
            file: File,
        ): Boolean {
            var base = File(targetDir).canonicalPath
            if (targetDir.isEmpty() || targetDir.endsWith("/") || targetDir.endsWith(File.separator)) {
                if (!base.endsWith(File.separator)) {
                    base += File.separator
                }
            }
            return file.canonicalPath.startsWith(base)
        }

        /**
         * Creates the directory if needed, copies the whole stream, then closes both the caller's
         * input stream and the output on success. An existing file with the same name is
         * overwritten.
         */
        fun saveStreamToFile(
            inputStream: InputStream,
            directoryPath: String,
            fileName: String,
        ): Boolean {
            try {
                val directory = File(directoryPath)

                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val file = File(directory, fileName)
                val outputStream = FileOutputStream(file)

                copyStream(inputStream, outputStream)
                inputStream.close()
                outputStream.close()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * A null text writes an empty file. FileWriter with append false truncates rather than
         * appends. The folder is created first; the result of mkdirs is not checked, so a failure
         * shows up as an IOException from FileWriter and returns false.
         */
        fun writeTextFileInDir(
            text: String?,
            path: String,
            filename: String,
        ): Boolean {
            var text = text
            if (text == null) {
                text = ""
            }
            try {
                val file = File(path)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val filePath = path + File.separator + filename
                val bw =
                    BufferedWriter(FileWriter(filePath, false))
                bw.write(text)
                bw.flush()
                bw.close()
                return true
            } catch (e: IOException) {
                return false
            }
        }

        /**
         * Unlike writeTextFileInDir, this does not create the parent folder, so a missing folder
         * makes FileWriter throw and the method returns false.
         */
        fun writeStringToFile(
            string: String,
            path: String,
        ): Boolean {
            try {
                val bw =
                    BufferedWriter(FileWriter(path, false))
                bw.write(string)
                bw.flush()
                bw.close()
                return true
            } catch (e: IOException) {
                return false
            }
        }

        /*
 * 将文件和文件夹压缩成zip格式
 * @param sourceFilePath :待压缩的文件路径
 * @param targetZipFilePath :压缩后存放路径
 */
        fun zipFileToDirectory(
            sourceFilePath: String?,
            targetZipFilePath: String,
        ): Boolean {
            // The archive is named after the source name up to its first dot: "flight.log.txt"
            // becomes "flight.zip". A name starting with a dot, such as ".abc", has an empty first
            // part and gives ".zip". The target folder must already exist.
            try {
                val file = File(sourceFilePath)
                val nameSplit =
                    file.name.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
                val newName: String = nameSplit[0]
                val fos2 =
                    FileOutputStream(File("$targetZipFilePath/$newName.zip"))
                val zipOut = ZipOutputStream(fos2)
                // Entries are named relative to the source's parent folder, so the source itself
                // is the top level of the archive.
                addToZip(file.parent + File.separator, file.name, zipOut)
                zipOut.finish()
                zipOut.close()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * Works like zipFileToDirectory, but the caller supplies the archive name without the .zip
         * extension.
         */
        fun zipFileWithName(
            sourceFilePath: String?,
            targetZipFilePath: String,
            zipName: String,
        ): Boolean {
            try {
                val file = File(sourceFilePath)
                val c = File.separator
                val fos2 =
                    FileOutputStream(File(targetZipFilePath + c + zipName + ".zip"))
                val zipOut = ZipOutputStream(fos2)
                addToZip(file.parent + c, file.name, zipOut)
                zipOut.finish()
                zipOut.close()
                return true
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        /**
         * Recurses depth-first. Entry names grow with each level: folder "logs" holding "a.txt"
         * gives entry "logs/a.txt". Empty folders get an explicit entry ending in a separator so
         * they survive extraction. Errors are logged per file or folder, so the archive can be
         * finished with some entries missing.
         */
        private fun addToZip(
            basePath: String,
            fileName: String,
            zipOut: ZipOutputStream?,
        ) {
            if (zipOut == null) return
            try {
                val file =
                    File(basePath + fileName)
                if (file.isFile) {
                    // 如果是文件，则压缩
                    val zipEntry = ZipEntry(fileName)
                    val fis =
                        FileInputStream(file)
                    zipOut.putNextEntry(zipEntry)
                    var len: Int
                    val buffer = ByteArray(4096)
                    while ((fis.read(buffer).also { len = it }) != -1) {
                        zipOut.write(buffer, 0, len)
                    }
                    zipOut.closeEntry()
                } else {
                    // 如果是目录，则递归遍历
                    val children = file.list()!!
                    if (children.isEmpty()) {
                        zipOut.putNextEntry(ZipEntry(fileName + File.separator))
                        zipOut.closeEntry()
                    }
                    for (child in children) {
                        addToZip(
                            basePath,
                            fileName + "/" + child,
                            zipOut,
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun ensureDirExists(dirPath: String) {
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }

        /**
         * Keeps the newest maxFileCount entries by last-modified time. The array is sorted oldest
         * first and the first size minus maxFileCount entries are deleted: 12 files with a maximum
         * of 10 removes the two oldest. Subfolders count toward the total, but File.delete leaves
         * non-empty folders in place.
         */
        fun deleteOldestFiles(
            path: String,
            maxFileCount: Int,
        ) {
            val directory = File(path)

            if (directory.exists() && directory.isDirectory) {
                val files = directory.listFiles()
                if (files != null && files.size > maxFileCount) {
                    Arrays.sort(files) { f1, f2 ->
                        f1.lastModified().compareTo(f2.lastModified())
                    }
                    val filesToDelete = files.size - maxFileCount
                    for (i in 0 until filesToDelete) {
                        if (files[i].exists()) {
                            files[i].delete()
                        }
                    }
                }
            }
        }

        // 复制单个文件，源文件不存在时忽略
        @Throws(IOException::class)
        fun copyFile(
            srcFile: File?,
            destFile: File,
        ) {
            // Parent folders and an empty destination are created before the source is opened, so
            // a missing source still leaves an empty destination file.
            if (!destFile.parentFile.exists()) {
                destFile.parentFile.mkdirs()
            }
            if (!destFile.exists()) {
                destFile.createNewFile()
            }
            var source: FileChannel? = null
            var destination: FileChannel? = null
            try {
                source = FileInputStream(srcFile).channel
                destination = FileOutputStream(destFile).channel
                // FileOutputStream truncates the destination, so existing content is replaced by
                // the source bytes starting at position 0.
                destination.transferFrom(source, 0, source.size())
            } catch (e: FileNotFoundException) {
            } finally {
                source?.close()
                destination?.close()
            }
        }

        /**
         * Gives false for a null or missing source or an empty destination folder, which must
         * already exist. suffix is added after the full name: "a.jpg" with ".bak" gives
         * "a.jpg.bak". Any existing destination is deleted first.
         */
        fun copyFileToDir(
            file: File?,
            destDirPath: String?,
            suffix: String?,
        ): Boolean {
            if (file == null || !file.exists() || TextUtils.isEmpty(destDirPath)) {
                return false
            }
            var fileName: String
            fileName = if (!TextUtils.isEmpty(suffix)) {
                // 后缀名的处理
                file.name + suffix
            } else {
                file.name
            }
            val destFile =
                File(destDirPath + File.separator + fileName)
            if (destFile.exists()) {
                destFile.delete()
            }
            try {
                destFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val inputChannel: FileChannel
            val outputChannel: FileChannel
            try {
                inputChannel = FileInputStream(file).channel
                outputChannel = FileOutputStream(destFile).channel
                inputChannel.transferTo(0, inputChannel.size(), outputChannel)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                return false
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
            // Channels are closed only after a successful transfer. Errors while closing are
            // logged and the method still returns true.
            try {
                inputChannel.close()
                outputChannel.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return true
        }

        // 复制文件夹，跳过本地预览和原图目录
        fun copyDirectory(
            srcDir: String,
            dstDir: String,
        ): Boolean {
            try {
                val src = File(srcDir)
                val dst = File(dstDir, src.name)

                if (src.isDirectory) {
                    if (!TextUtils.equals(srcDir, getLocalPreviewDirPath()) &&
                        !TextUtils.equals(srcDir, getLocalRawDirPath())
                    ) {
                        for (file in src.list()) {
                            val srcFilePath = File(src, file).path
                            val dstFilePath = dst.path
                            copyDirectory(srcFilePath, dstFilePath)
                        }
                    }
                } else {
                    copyFile(src, dst)
                }
                return true
            } catch (e: Exception) {
                return false
            }
        }

        fun relocateRainbowFiles() {
            // Panorama tasks are handled before time-lapse tasks; each mode's list is loaded and
            // saved on its own.
            relocateTaskFiles(RainbowMode.PANORAMA)
            relocateTaskFiles(RainbowMode.TIME_LAPSE)
        }

        /**
         * For each task whose picture generation finished and whose file still exists, copies the
         * file to the picture folder (panorama) or the default video folder and points filePath at
         * the copy. The original file is left in place. After the early return for an empty list,
         * the list is always saved, even if nothing changed. An exception from copyFile ends the
         * call before saving.
         */
        fun relocateTaskFiles(mode: RainbowMode) {
            val taskList = DownloadReporter.loadTaskList(mode)
            if (taskList == null || taskList.taskList == null || taskList.taskList.size <= 0) {
                return
            }
            for (task in taskList.taskList) {
                if (task.isGeneratePictureOk) {
                    val oldFile = File(task.filePath)
                    if (oldFile.exists()) {
                        val newFile =
                            if (mode == RainbowMode.PANORAMA) {
                                // The destination folder may not exist yet; copyFile creates it.
                                File(getPictureDirPath(), oldFile.name)
                            } else {
                                File(getDefaultVideoDirPath(), oldFile.name)
                            }
                        copyFile(oldFile, newFile)
                        task.filePath = newFile.absolutePath
                    }
                }
            }
            DownloadReporter.saveTaskList(taskList, mode)
        }

        // 复制流内容
        private fun copyStream(
            inputStream: InputStream,
            outputStream: FileOutputStream,
        ) {
            // Reads in 1 KB chunks until read returns -1. Neither stream is closed here;
            // saveStreamToFile closes them afterwards. A read or write error is passed on, so a
            // truncated file isn't reported as saved.
            val buffer = ByteArray(1024)
            var length: Int
            try {
                while ((inputStream.read(buffer).also { length = it }) != -1) {
                    outputStream.write(buffer, 0, length)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                throw e
            }
        }

        // 创建目录
        fun createDirectory(path: String): Boolean {
            // An existing directory is left as it is; the method only tries to create one when
            // none exists.
            try {
                val directory = File(path)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }

        //创建 .nomedia 文件
        fun createNoMediaFile(dir: String) {
            // Media scanners on Android skip folders that contain a .nomedia file. createNewFile
            // throws an IOException when dir does not exist, and that exception reaches the
            // caller.
            val noMediaFile = File(dir, ".nomedia")
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile()
            }
        }

        // 删除文件
        fun deleteFile(dir: String): Boolean {
            val delFile = File(dir)
            // Only regular files are handled. true means a file existed, not that delete
            // succeeded.
            return if (delFile.exists() && delFile.isFile) {
                delFile.delete()
                true
            } else {
                false
            }
        }

        // 删除文件夹中的所有文件(不包含文件夹)
        fun clearDirectory(dir: String): Boolean {
            val directory = File(dir)
            if (!directory.exists()) {
                return false
            }
            // Only top-level entries are removed; File.delete removes a subfolder only when it is
            // empty.
            for (file in directory.listFiles()) {
                file.delete()
            }
            return true
        }

        // 获取文件的创建时间 api >= 26
        @RequiresApi(api = Build.VERSION_CODES.O)
        fun getCreationTime(file: File): Long {
            // There is no fallback value: when the attributes cannot be read, the trace is logged
            // and the call still throws instead of returning.
            var attrs: BasicFileAttributes?
            try {
                val path: Path = file.toPath()
                attrs = Files.readAttributes(path, BasicFileAttributes::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
                attrs = null
            }
            return attrs!!.creationTime().toMillis()
        }

        /**
         * A missing file gives null. BitmapFactory.decodeFile also returns null for data it cannot
         * decode, and it decodes the image at full size.
         */
        fun decodeBitmap(path: String): Bitmap? {
            return if (!File(path).exists()) {
                null
            } else {
                BitmapFactory.decodeFile(path)
            }
        }
    }
}

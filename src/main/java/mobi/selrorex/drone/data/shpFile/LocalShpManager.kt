/*
 * Stores planning missions as JSON files and reads them back. They live in a "shp" folder under
 * ".rainbow" in external files storage, with one subfolder for each imported file. saveShp uses
 * Gson to write each RainbowKmlMission of a RainbowKmlFile into a subfolder named after that file.
 * getShpFileList walks the subfolders, parses every file and turns its points, lines and polygons
 * into ImportPoint, SectionInfo and ImportPolygon lists on a KmlDocument. Every method goes
 * through dirPath, which recreates the folders whenever it is read, and the file work runs inside
 * Observable.create when the result is subscribed.
 */
package mobi.selrorex.drone.data.shpFile

import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.LinkedList
import mobi.selrorex.drone.data.kml.RainbowKmlFile
import mobi.selrorex.drone.data.kml.RainbowKmlMission
import mobi.selrorex.drone.util.RainbowFiles
import unnamed.Coordinate
import unnamed.DeviceInfo
import unnamed.DeviceInfo2
import unnamed.ImportPoint
import unnamed.ImportPolygon
import unnamed.KmlDocument
import unnamed.SectionInfo
import unnamed.PathUtils

internal object LocalShpManager {

    // 根文件夹.rainbow创建下"shp"规划文件
    val SHP = "shp" // 内部文件夹路径
    val FILE_NAME = ".rainbow" //根文件夹

    /**
     * Built once, when the object is initialized, from the external files path; the "!!" on it
     * below relies on it staying non-null.
     */
    private var mDir: String? =  RainbowFiles.getExternalFilesPath() + File.separator + FILE_NAME

    /**
     * Recomputed on every read, so folders deleted between calls come back; mDir is ensured first
     * because the shp folder is nested in it.
     */
    private val dirPath: String
        get() {
            val dirPath = mDir + File.separator + SHP
            RainbowFiles.ensureDirExists(mDir!!)
            RainbowFiles.ensureDirExists(dirPath)
            return dirPath
        }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test, and the added separator
     * stops a sibling such as "shp2" from matching base "shp". For example, base /x/shp with file
     * /x/shp/../a becomes /x/a, which fails, and the base folder itself also fails.
     */
    private fun isInsideDir(base: String, file: File): Boolean {
        val basePath = File(base).canonicalPath + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    //delete all files in Dir，then delete dir.
    private fun deleteDirWihtFile(dir: File?): Boolean {
        if (dir == null || !dir.exists() || !dir.isDirectory)
            return false
        for (file in dir.listFiles()) {
            if (file.isFile) {
                file.delete()
            } else if (file.isDirectory) {
                deleteDirWihtFile(file)
            }
        }
        return dir.delete()
    }

    /**
     * The path is resolved when this is called, while listing and parsing happen on subscription;
     * the single emitted list holds one group per subfolder, and plain files at the shp level are
     * skipped.
     */
    fun getShpFileList(): Observable<List<DeviceInfo2>> {
        val shpPath = dirPath
        RainbowFiles.ensureDirExists(shpPath)
        return Observable.create { emitter ->
            val list = LinkedList<DeviceInfo2>()
            val dir = File(shpPath)
            val files = dir.listFiles()

            if (files != null) {
                // Ascending lastModified puts the oldest subfolder first in the emitted list.
                files.sortWith(Comparator { o1, o2 -> o1.lastModified().compareTo(o2.lastModified()) })
            }

            for (entry in files) {
                // 获取 shp 创建日期
                if (entry.isDirectory) {
                    val group = DeviceInfo2()
                    // 获得原shp文件名
                    val shpNmae = entry.name
                    group.model = shpNmae
                    // getCreationTime is called only on API 26 and above; older devices get an
                    // empty date string.
                    val dateCreated = if (Build.VERSION.SDK_INT >= 26)
                        PathUtils.formatTime(RainbowFiles.getCreationTime(entry))
                    else
                        ""
                    group.firmwareVersion = dateCreated
                    // 解析shp文件
                    for (file in entry.listFiles()) {
                        val shpString = getFileString(file)
                        // Empty files are skipped and parse failures are swallowed below, so one
                        // bad mission still leaves the rest of its group listed.
                        if (TextUtils.isEmpty(shpString)) continue// 文件异常
                        try {
                            val shpContent = parseShpMission(shpString)
                            group.items.add(shpContent)
                        } catch (ignore: Exception) {
                        }

                    }
                    list.add(group)
                }
            }
            emitter.onNext(list)
        }
    }

    /**
     * Reads the whole file as UTF-8 and drops line breaks while joining, which Gson accepts
     * because whitespace between JSON tokens is not significant.
     */
    private fun getFileString(fileName: File): String {
        val fis = FileInputStream(fileName)
        val isr = InputStreamReader(fis, "utf-8")
        // 存储文件的内容
        val fileContent: String
        val br = BufferedReader(isr)
        val sb = StringBuilder()
        var line: String? = br.readLine ()
        while (line != null) {
            sb.append(line)
            line = br.readLine()
        }
        br.close()
        isr.close()
        fis.close()
        fileContent = sb.toString()
        // 返回文件内容
        return fileContent
    }

    /**
     * Maps the mission's name, place and fileName to model, firmwareVersion and serialNumber.
     * Every point needs a non-null location, and every line and polygon a non-null points list;
     * otherwise "!!" throws, and getShpFileList then skips that file.
     */
    private fun parseShpMission(fileString: String): DeviceInfo {
        val rainbowKmlMission = Gson().fromJson<RainbowKmlMission>(fileString, RainbowKmlMission::class.java)

        val mission = DeviceInfo()
        mission.model = rainbowKmlMission.name
        mission.firmwareVersion = rainbowKmlMission.place
        mission.serialNumber = rainbowKmlMission.fileName

        val doc = KmlDocument()

        // placeMarks
        val placemarks = LinkedList<ImportPoint>()
        for (rainbowKmlPoint in rainbowKmlMission.points) {
            val placemark = ImportPoint()
            placemark.name = rainbowKmlPoint.name
            placemark.setCoordinate(Coordinate(rainbowKmlPoint.location!!.latitude, rainbowKmlPoint.location!!.longitude))
            placemark.height = rainbowKmlPoint.height
            placemarks.add(placemark)
        }
        doc.placemarks = placemarks

        // folders
        val folders = LinkedList<SectionInfo>()
        for (rainbowKmlLine in rainbowKmlMission.lines) {
            val folder = SectionInfo()
            folder.title = rainbowKmlLine.name
            val folderItems = LinkedList<ImportPoint>()
            for (rainbowKmlPoint in rainbowKmlLine.points!!) {
                val placemark = ImportPoint()
                placemark.name = rainbowKmlPoint.name
                placemark.setCoordinate(Coordinate(rainbowKmlPoint.location!!.latitude, rainbowKmlPoint.location!!.longitude))
                placemark.height = rainbowKmlPoint.height
                folderItems.add(placemark)
            }
            folder.items = folderItems
            folders.add(folder)
        }
        doc.folders = folders

        // styles
        val styles = LinkedList<ImportPolygon>()
        for (rainbowKmlPolygon in rainbowKmlMission.polygons) {
            val style = ImportPolygon()
            style.name = rainbowKmlPolygon.name

            val polygonPoints = LinkedList<ImportPoint>()
            for (rainbowKmlPoint in rainbowKmlPolygon.points!!) {
                val placemark = ImportPoint()
                placemark.name = rainbowKmlPoint.name
                placemark.setCoordinate(Coordinate(rainbowKmlPoint.location!!.latitude, rainbowKmlPoint.location!!.longitude))
                placemark.height = rainbowKmlPoint.height
                polygonPoints.add(placemark)
            }
            style.points = polygonPoints
            styles.add(style)
        }
        doc.styles = styles
        mission.settings = doc
        return mission
    }

    /**
     * The name check runs at call time and returns a single false before anything is written;
     * getFileSavePath also runs now, so the subfolder exists even before subscription.
     */
    fun saveShp(kmlFile: RainbowKmlFile): Observable<Boolean>? {
        if (!isInsideDir(dirPath, File(dirPath, kmlFile.name))) {
            return Observable.just(false)
        }
        val shpPath = getFileSavePath(kmlFile.name)
        return Observable.create { emitter ->
            for (rainbowKmlMission in kmlFile.missionList) {
                val fileName = rainbowKmlMission.name
                //保存至文件
                val string = Gson().toJson(rainbowKmlMission, RainbowKmlMission::class.java)
                val file = File(shpPath, fileName)
                // Each rejected or failed mission emits false and the loop continues; true is
                // emitted once after the loop in every case.
                if (!isInsideDir(shpPath, file)) {
                    emitter.onNext(false)
                    continue
                }
                val fos = FileOutputStream(file)
                val osw = OutputStreamWriter(fos, "utf-8")
                var bw: BufferedWriter? = null
                try {
                    bw = BufferedWriter(osw)
                    bw.write(string)
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onNext(false)
                } finally {
                    try {
                        bw!!.close()
                        osw.close()
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        emitter.onNext(false)
                    }
                }

            }
            emitter.onNext(true)
        }
    }

    /**
     * Creates the folder as a side effect, so callers can write into the returned path straight
     * away.
     */
    fun getFileSavePath(fileName: String): String {
        val path = dirPath + File.separator + fileName
        RainbowFiles.ensureDirExists(path)
        return path
    }
    /**
     * 删除
     */

    fun deleteShpFile(kmlImportFile: DeviceInfo2): Observable<Boolean> {
        return Observable.create { emitter ->
            val mPath = dirPath
            // model holds the subfolder name, as set by getShpFileList, so this removes the whole
            // group with all its mission files.
            val file = File(mPath, kmlImportFile.model)
            emitter.onNext(deleteDirWihtFile(file))
        }
    }

    fun deleteShpMission(kmlImportMission: DeviceInfo): Observable<Boolean> {
        return Observable.create { emitter ->
            val mPath = dirPath + File.separator + kmlImportMission.serialNumber
            val file = File(mPath, kmlImportMission.model)
            if (!isInsideDir(dirPath, file)) {
                emitter.onNext(false)
            } else {
                RainbowFiles.ensureDirExists(mPath)
                // Emits false when the file is already absent, since File.delete reports only an
                // actual removal.
                emitter.onNext(file.delete())
            }
        }
    }

}

/*
 * Stores, lists, imports, copies and deletes mission data kept in a "kml" directory under
 * ROOT_DIR, and returns most results as RxJava Observables whose bodies run when they are
 * subscribed. A saved set is a folder named after the set, holding one Gson JSON file per mission;
 * buildImportFile reads such a folder back, or passes a single file to KmlParser. Conversions run
 * both ways: buildRainbowKmlFile turns parsed KmlDocuments into a RainbowKmlFile for saving,
 * convertMission turns stored JSON back into a DeviceInfo that carries a KmlDocument, and
 * toMissions wraps parsed documents directly. getKmlDirectory is the shared starting point and
 * creates both directory levels before any path is built from it.
 */
package mobi.selrorex.drone.data.kml

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.Arrays
import java.util.LinkedList
import java.util.Locale
import mobi.selrorex.drone.ui.home.waypoint.KmlParser
import mobi.selrorex.drone.ui.home.waypoint.KmlParser.ParseCallback
import mobi.selrorex.drone.util.RainbowFiles
import unnamed.AppContext
import unnamed.Coordinate
import unnamed.DeviceInfo
import unnamed.DeviceInfo2
import unnamed.ImportPoint
import unnamed.ImportPolygon
import unnamed.KmlDocument
import unnamed.PathUtils
import unnamed.SectionInfo

/**
 * A process-wide singleton with no instance state apart from the mutable ROOT_DIR, so every caller
 * shares the same base path.
 */
@SuppressLint("StaticFieldLeak")
object LocalKmlManager {

    const val RAINBOW_DIR_NAME = ".rainbow"

    @JvmField
    val KML_DIR_NAME = "kml"

    /**
     * Base path for all storage; it is mutable, and getKmlDirectory dereferences it with !!, so it
     * must not be set to null before that method is called.
     */
    @JvmField
    var ROOT_DIR: String? = RainbowFiles.getExternalFilesPath() + File.separator + RAINBOW_DIR_NAME

    /**
     * Orders files by plain String comparison of their names, which is case-sensitive, so "B.json"
     * sorts before "a.json"; buildImportFile uses it so missions load in a stable name order.
     */
    class FileNameComparator : Comparator<File> {
        override fun compare(f1: File, f2: File): Int {
            return compareValues(f1.name, f2.name)
        }
    }

    /**
     * Builds ROOT_DIR/kml and creates both levels if they are missing, so callers can build paths
     * from the returned string without checking first.
     */
    fun getKmlDirectory(): String {
        val kmlPath = ROOT_DIR + File.separator + KML_DIR_NAME
        RainbowFiles.ensureDirExists(ROOT_DIR!!)
        RainbowFiles.ensureDirExists(kmlPath)
        return kmlPath
    }

    /**
     * The folder is emptied as well as created, so anything already stored under that name is
     * lost; a null name produces a folder literally called "null".
     */
    fun createFolder(name: String?): String {
        val kmlPath: String = getKmlDirectory() + File.separator + name
        resetDirectory(kmlPath)
        return kmlPath
    }

    /**
     * Calls Kotlin's File.deleteRecursively extension (it has a receiver and no argument), not
     * this object's own method, then recreates the directory and any missing parents.
     */
    fun resetDirectory(dir: String) {
        val file = File(dir)
        if (file.exists()) {
            file.deleteRecursively()
        }
        file.mkdirs()
    }

    /**
     * Returns false for null or missing input; for a directory it deletes every child depth-first
     * and ignores their results, so the final result only says whether the directory itself could
     * be removed, which fails if any child is left.
     */
    fun deleteRecursively(file: File?): Boolean {
        if (file == null || !file.exists()) {
            return false
        }
        if (file.isFile) {
            return file.delete()
        }
        if (file.isDirectory) {
            val files: Array<File> = file.listFiles()!!
            for (child in files) {
                if (child.isFile) {
                    child.delete()
                } else if (child.isDirectory) {
                    deleteRecursively(child)
                }
            }
            return file.delete()
        }
        return false
    }

    /**
     * The directory is resolved and created at once, when the method is called; listing happens on
     * subscription and emits one list followed by completion.
     */
    fun listKmlFiles(): Observable<List<DeviceInfo2>> {
        val dir: String = getKmlDirectory()
        RainbowFiles.ensureDirExists(dir)
        return Observable.create({ emitter: ObservableEmitter<List<DeviceInfo2>> ->
            val datas: MutableList<DeviceInfo2> = LinkedList()
            val dirFile = File(dir)
            val kmlFiles: Array<File>? = dirFile.listFiles()
            if (kmlFiles != null) {
                // Sorts newest-modified first; because each entry is then inserted at index 0, the
                // emitted list is oldest first, e.g. files modified at times 3, 1, 2 are sorted to
                // 3, 2, 1 and emitted as 1, 2, 3.
                Arrays.sort(kmlFiles) { f1, f2 -> f2.lastModified().compareTo(f1.lastModified()) }
                for (file in kmlFiles) {
                    // Creation time is only read on API 26 and above; older devices get an empty
                    // string.
                    val creationTime =
                        if (Build.VERSION.SDK_INT >= 26) PathUtils.formatTime(
                            RainbowFiles.getCreationTime(
                                file
                            )
                        ) else ""
                    // DeviceInfo2 is reused as a listing row: model holds the file or folder name
                    // and firmwareVersion holds the formatted creation time.
                    val kmlFile = DeviceInfo2()
                    kmlFile.model = file.name
                    kmlFile.firmwareVersion = creationTime
                    datas.add(0, kmlFile)
                }
            }
            emitter.onNext(datas)
            emitter.onComplete()
        })
    }

    /**
     * createFolder runs right away, before subscription, so the target folder is wiped even if the
     * Observable is never subscribed; the emission is a single Boolean that is false if any
     * mission failed to write.
     */
    fun saveKmlFile(kmlFile: RainbowKmlFile): Observable<Boolean>? {
        val fileDir = createFolder(kmlFile.name)
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            var success = true
            for (kmlMission in kmlFile.missionList!!) {
                var fileName = kmlMission!!.name
                // A mission without a name is written under the set's own name, so several unnamed
                // missions end up in the same file and only the last one remains.
                if (TextUtils.isEmpty(kmlMission.name)) {
                    fileName = kmlFile.name
                }

                val model = Gson().toJson(kmlMission, RainbowKmlMission::class.java)
                val mFile = File(fileDir, fileName)
                // Rejects names that resolve outside the set folder, such as "../x"; that mission
                // is skipped and the overall result becomes false while the others are still
                // written.
                if (!isInsideDirectory(File(fileDir), mFile)) {
                    success = false
                    continue
                }
                // This stream is opened outside the try block, so a failure here is thrown out of
                // the create lambda, and RxJava reports it through onError rather than as a false
                // result.
                val fos = FileOutputStream(mFile)
                val osw = OutputStreamWriter(fos, "utf-8")
                var writer: BufferedWriter? = null
                try {
                    writer = BufferedWriter(osw)
                    writer.write(model)
                } catch (e: Exception) {
                    e.printStackTrace()
                    success = false
                } finally {
                    try {
                        // Closes in the reverse order of wrapping; a failure during close also
                        // marks the save as failed.
                        writer!!.close()
                        osw.close()
                        fos.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        success = false
                    }
                }
            }
            emitter.onNext(success)
            emitter.onComplete()
        }
    }

    /**
     * Looks up the entry by its listing name (model) under the kml directory; a missing path or
     * any exception yields an empty list rather than an error, so subscribers always receive
     * exactly one list.
     */
    fun readMissions(kmlImportFile: DeviceInfo2): Observable<List<DeviceInfo>> {
        val dir: String = getKmlDirectory()
        return Observable.create { emitter: ObservableEmitter<List<DeviceInfo>> ->
            try {
                val fullName: String = dir + File.separator + kmlImportFile.model
                val path = File(fullName)
                if (!path.exists()) {
                    emitter.onNext(LinkedList())
                    emitter.onComplete()
                } else {
                    emitter.onNext(buildImportFile(path).items)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onNext(LinkedList())
                emitter.onComplete()
            }
        }
    }

    /**
     * Two layouts are handled: a directory is treated as a saved set of JSON mission files, and a
     * regular file is handed to KmlParser as raw KML. A path that is neither returns a result with
     * only name and time filled in.
     */
    @Throws(IOException::class)
    fun buildImportFile(f: File): DeviceInfo2 {
        val result = DeviceInfo2()
        result.model = f.name
        result.firmwareVersion =
            if (Build.VERSION.SDK_INT >= 26) PathUtils.formatTime(RainbowFiles.getCreationTime(f)) else ""
        if (f.isDirectory) {
            val kmlFiles: Array<File>? = f.listFiles()
            if (kmlFiles != null) {
                // Sorting by name gives a stable mission order, since listFiles returns entries in
                // no guaranteed order.
                if (kmlFiles.size > 1) {
                    kmlFiles.sortWith(FileNameComparator())
                }
                for (kml in kmlFiles) {
                    if (!kml.isFile) {
                        continue
                    }
                    // Subdirectories and empty files are skipped, and a file whose JSON fails to
                    // convert is logged and left out, so one bad file does not stop the rest of
                    // the set from loading.
                    val content = readTextFile(kml)
                    if (TextUtils.isEmpty(content)) {
                        continue
                    }
                    try {
                        val kmlMission = jsonToMission(content)
                        result.items.add(kmlMission)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else if (f.isFile) {
            try {
                // Items are only added when the parser calls onSuccess; onError leaves the result
                // without items.
                KmlParser().parseFileAsync(f, object : ParseCallback {
                    override fun onSuccess(kmlPropertyList: MutableList<KmlDocument>?) {
                        if (kmlPropertyList != null) {
                            result.items.addAll(
                                toMissions(
                                    kmlPropertyList,
                                    f.name
                                )
                            )
                        }
                    }

                    override fun onError(e: Throwable?) {
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * Gson returns null for empty or "null" JSON, and the !! turns that into an exception;
     * buildImportFile catches it and skips the file.
     */
    fun jsonToMission(json: String?): DeviceInfo {
        val kmlMission = Gson().fromJson(json, RainbowKmlMission::class.java)!!
        return convertMission(kmlMission)
    }

    /**
     * Maps the stored JSON shape back onto KmlDocument: points become placemarks, lines become
     * folders (SectionInfo) and polygons become styles (ImportPolygon). The points, lines and
     * polygons lists, each of their entries and each location must be non-null, because the code
     * dereferences them with !!.
     */
    fun convertMission(kmlMission: RainbowKmlMission): DeviceInfo {
        val mission = DeviceInfo()
        mission.model = kmlMission.name
        mission.firmwareVersion = kmlMission.place
        mission.serialNumber = kmlMission.fileName

        val props = KmlDocument()

        val points: MutableList<ImportPoint?> =
            LinkedList()
        for (kmlPoint in kmlMission.points!!) {
            val point = ImportPoint()
            // A point without a name takes the mission name, e.g. an unnamed point in mission
            // "Field" is named "Field".
            point.name = if (TextUtils.isEmpty(kmlPoint!!.name)) mission.model else kmlPoint.name
            point.coordinate = Coordinate(kmlPoint.location!!.latitude, kmlPoint.location!!.longitude)
            point.height = kmlPoint.height
            points.add(point)
        }

        props.placemarks = points

        val sections: MutableList<SectionInfo> =
            LinkedList()
        for (kmlLine in kmlMission.lines!!) {
            val section = SectionInfo()
            // Unlike toMissions, an unnamed point inside a line falls back to the mission name
            // here, not to the line's title.
            section.title = if (TextUtils.isEmpty(kmlLine!!.name)) mission.model else kmlLine.name
            val items: MutableList<ImportPoint?> =
                LinkedList()
            for (lineItem in kmlLine.points!!) {
                val item = ImportPoint()
                item.name =
                    if (TextUtils.isEmpty(lineItem!!.name)) mission.model else lineItem.name
                item.coordinate = Coordinate(lineItem.location!!.latitude, lineItem.location!!.longitude)
                item.height = lineItem.height
                items.add(item)
            }
            section.items = items
            sections.add(section)
        }
        props.folders = sections

        val polygons: MutableList<ImportPolygon> =
            LinkedList()
        for (kmlPolygon in kmlMission.polygons!!) {
            val polygon = ImportPolygon()
            polygon.name =
                if (TextUtils.isEmpty(kmlPolygon!!.name)) mission.model else kmlPolygon.name
            val pPoints: MutableList<ImportPoint?> =
                LinkedList()
            for (polygonPoint in kmlPolygon.points!!) {
                val point = ImportPoint()
                point.name =
                    if (TextUtils.isEmpty(polygonPoint!!.name)) mission.model else polygonPoint.name
                point.coordinate = Coordinate(
                    polygonPoint.location!!.latitude,
                    polygonPoint.location!!.longitude
                )
                point.height = polygonPoint.height
                pPoints.add(point)
            }
            polygon.points = pPoints
            polygons.add(polygon)
        }
        props.styles = polygons
        mission.settings = props

        return mission
    }

    /**
     * Reverse of convertMission: placemarks become points, folders become lines and styles become
     * polygons, with place set to "UNKNOWN" and the time set to now. makeNamesUnique renames
     * documents in the caller's list before the mission names are taken from them.
     */
    fun buildRainbowKmlFile(kmlPropertyList: List<KmlDocument>, fileName: String): RainbowKmlFile {
        val kmlFile = RainbowKmlFile()
        kmlFile.name = fileName
        kmlFile.time = PathUtils.formatTime(System.currentTimeMillis())
        makeNamesUnique(kmlPropertyList)
        for (kmlProps in kmlPropertyList) {
            val mission = RainbowKmlMission()
            mission.name = kmlProps.name
            mission.place = "UNKNOWN"
            mission.fileName = fileName
            for (placemark in kmlProps.placemarks) {
                val coordinate = placemark.coordinate
                val location = RainbowKmlLocation(coordinate.latitude, coordinate.longitude)
                mission.points.add(RainbowKmlPoint(placemark.name, location, placemark.height))
            }
            for (folder in kmlProps.folders) {
                val line = RainbowKmlLine()
                line.name = folder.title
                for (folderItem in folder.items) {
                    val coordinate = folderItem.coordinate
                    val location = RainbowKmlLocation(coordinate.latitude, coordinate.longitude)
                    // The safe-call means points are silently dropped if a line's point list is
                    // null; the same applies to polygons below.
                    line.points?.add(RainbowKmlPoint(folderItem.name, location, folderItem.height))
                }
                mission.lines.add(line)
            }
            for (style in kmlProps.styles) {
                val polygon = RainbowKmlPolygon()
                polygon.name = style.name
                for (stylePoint in style.points) {
                    val coordinate = stylePoint.coordinate
                    val location = RainbowKmlLocation(coordinate.latitude, coordinate.longitude)
                    polygon.points?.add(RainbowKmlPoint(stylePoint.name, location, stylePoint.height))
                }
                mission.polygons.add(polygon)
            }
            kmlFile.missionList.add(mission)
        }
        // Looks up the first point of each mission; the result is not used
        for (mission in kmlFile.missionList) {
            val firstPoint = if (mission.points.isNotEmpty()) {
                mission.points[0]
            } else if (mission.lines.isNotEmpty()) {
                mission.lines[0].points?.firstOrNull() ?: continue
            } else if (mission.polygons.isNotEmpty()) {
                mission.polygons[0].points?.firstOrNull() ?: continue
            } else {
                continue
            }
        }
        return kmlFile
    }

    /**
     * Fills in missing names in place, so the caller's KmlDocuments are changed: a document with
     * no name takes the file name, unnamed placemarks, folders and polygons take the mission name,
     * and unnamed items inside a folder or polygon take that container's name, which has already
     * been filled.
     */
    fun toMissions(kmlPropertyList: MutableList<KmlDocument>, fileName: String): List<DeviceInfo> {
        val missions: MutableList<DeviceInfo> =
            LinkedList()
        makeNamesUnique(kmlPropertyList)
        for (kmlProps in kmlPropertyList) {
            val mission = DeviceInfo()
            // makeNamesUnique has already run, so an empty name only stays empty here if it was
            // empty for the first document using it.
            mission.model =
                if (TextUtils.isEmpty(kmlProps.name)) fileName else kmlProps.name
            // firmwareVersion acts as the place field for missions, and parsed KML has no place,
            // matching buildRainbowKmlFile.
            mission.firmwareVersion = "UNKNOWN"
            mission.serialNumber = fileName
            for (placemark in kmlProps.placemarks!!) {
                if (TextUtils.isEmpty(placemark!!.name)) {
                    placemark.name = mission.model
                }
            }
            for (folder in kmlProps.folders!!) {
                if (TextUtils.isEmpty(folder!!.title)) {
                    folder.title = mission.model
                }
                for (folderItem in folder.items!!) {
                    if (TextUtils.isEmpty(folderItem!!.name)) {
                        folderItem.name = folder.title
                    }
                }
            }
            for (style in kmlProps.styles!!) {
                if (TextUtils.isEmpty(style.name)) {
                    style.name = mission.model
                }
                for (stylePoint in style.points!!) {
                    if (TextUtils.isEmpty(stylePoint!!.name)) {
                        stylePoint.name = style.name
                    }
                }
            }
            if (TextUtils.isEmpty(kmlProps.name)) {
                kmlProps.name = mission.model
            }
            mission.settings = kmlProps
            missions.add(mission)
        }
        return missions
    }

    /**
     * Renames duplicates by appending "-" and a counter that is shared across the whole list and
     * keeps growing, e.g. names A, A, A become A, A-1, A-2, and A, A-1, A becomes A, A-1, A-1-2,
     * because the third A first turns into A-1, which is already taken.
     */
    fun makeNamesUnique(kmlPropertyList: List<KmlDocument>) {
        val all: MutableList<String> =
            ArrayList()
        var i = 1
        for (kmlProps in kmlPropertyList) {
            while (all.contains(kmlProps.name)) {
                kmlProps.name = kmlProps.name + "-" + i++
            }
            all.add(kmlProps.name)
        }
    }

    /**
     * Copies the content at sourceUri into the kml directory and emits true only when the whole
     * copy finishes; every failure, including a name that resolves outside the directory, emits
     * false rather than an error.
     */
    fun importKml(sourceUri: Uri, fileName: String): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            try {
                var target = fileName
                // The extension check ignores case, e.g. "route" becomes "route.kml" while
                // "Area.KML" stays as it is.
                if (!target.lowercase(Locale.ROOT).endsWith(".kml")) {
                    target = "$fileName.kml"
                }
                val destPath: String = getKmlDirectory() + File.separator + target
                val dir: File = File(getKmlDirectory())
                RainbowFiles.ensureDirExists(dir.absolutePath)
                val dest = File(destPath)
                if (!isInsideDirectory(dir, dest)) {
                    emitter.onNext(false)
                    emitter.onComplete()
                    return@create
                }
                // Any existing file with the same name is removed first, so an import replaces an
                // earlier one of the same name.
                if (dest.exists()) {
                    dest.delete()
                }
                val inputStream: InputStream? =
                    AppContext.getContext().contentResolver.openInputStream(sourceUri)
                if (inputStream == null) {
                    emitter.onNext(false)
                    emitter.onComplete()
                    return@create
                }
                val os = FileOutputStream(dest)
                val bytes = ByteArray(1024)
                var len = 0
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while (inputStream.read(bytes).also { len = it } > 0) {
                    os.write(bytes, 0, len)
                }
                inputStream.close()
                os.close()
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onNext(false)
                emitter.onComplete()
            }
        }
    }

    /**
     * Despite the name, this deletes the listed entry (a file or a whole set folder) named by
     * model, and calls notifyRemoved only when that deletion succeeds.
     */
    fun importKmlFile(kmlImportFile: DeviceInfo2): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            val dir: String = getKmlDirectory()
            val result = deleteRecursively(File(dir, kmlImportFile.model))
            if (result) {
                notifyRemoved(kmlImportFile.model)
            }
            emitter.onNext(result)
        }
    }

    /**
     * Deletes one mission file, found through the set folder (serialNumber) and the mission name
     * (model); the folder is created first if missing, so the set folder exists afterwards even
     * when the mission file did not.
     */
    fun deleteKmlMission(kmlImportMission: DeviceInfo): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            val dir: String = getKmlDirectory() + File.separator + kmlImportMission.serialNumber
            RainbowFiles.ensureDirExists(dir)
            emitter.onNext(File(dir, kmlImportMission.model).delete())
        }
    }

    fun notifyRemoved(fileName: String) {
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first; the
     * separator suffix means the base itself, or a sibling such as "kml2" next to "kml", does not
     * count as inside.
     */
    @Throws(IOException::class)
    private fun isInsideDirectory(base: File, file: File): Boolean {
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        return filePath.startsWith(basePath + File.separator)
    }

    /**
     * readLine strips line breaks and the lines are joined with nothing between them, so
     * multi-line text comes back on one line; this keeps JSON readable but loses line breaks
     * inside string values.
     */
    @Throws(IOException::class)
    fun readTextFile(file: File): String {
        val instream = FileInputStream(file)
        val inputreader =
            InputStreamReader(instream, "utf-8")
        val buffreader = BufferedReader(inputreader)
        val outstring = StringBuilder()
        var line: String?
        while (buffreader.readLine().also({ line = it }) != null) {
            outstring.append(line)
        }
        buffreader.close()
        inputreader.close()
        instream.close()
        return outstring.toString()
    }

    /**
     * Unlike the other lookups, this takes an explicit directory, which is created on call; a
     * missing name yields an empty DeviceInfo2, while exceptions from buildImportFile reach the
     * subscriber as an error.
     */
    fun loadKmlFile(name: String, dirPath: String): Observable<DeviceInfo2> {
        RainbowFiles.ensureDirExists(dirPath)
        return Observable.create { emitter: ObservableEmitter<DeviceInfo2> ->
            val file = File(dirPath, name)
            val mission = if (file.exists()) buildImportFile(file) else DeviceInfo2()
            emitter.onNext(mission)
            emitter.onComplete()
        }
    }

    /**
     * Only directories count, so a single imported KML file with this name returns false.
     */
    fun isFolderExists(folderName: String): Boolean {
        val dir: String = getKmlDirectory()
        val checkFile = File(dir, folderName)
        return checkFile.exists() && checkFile.isDirectory
    }

    /**
     * Copies one entry from the kml directory to savePath under the same name, first removing
     * whatever is at the destination, so the copy replaces rather than merges; a missing source or
     * any exception emits false.
     */
    fun copyKml(name: String, savePath: String): Observable<Boolean> {
        return Observable.create { emitter: ObservableEmitter<Boolean> ->
            try {
                val sourcePath: String = getKmlDirectory() + File.separator + name
                val destPath: String = savePath + File.separator + name
                val sourceDir = File(sourcePath)
                if (!sourceDir.exists()) {
                    emitter.onNext(false)
                    emitter.onComplete()
                    return@create
                }
                val destDir = File(destPath)
                if (destDir.exists()) {
                    if (destDir.isDirectory) {
                        destDir.deleteRecursively()
                    } else {
                        destDir.delete()
                    }
                }
                if (sourceDir.isDirectory) {
                    destDir.mkdirs()
                    copyDirectory(sourceDir, destDir)
                } else {
                    val dir = destDir.parentFile
                    dir?.mkdirs()
                    FileInputStream(sourceDir).use { `in` ->
                        FileOutputStream(
                            destDir
                        ).use { out -> `in`.copyTo(out) }
                    }
                }
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onNext(false)
                emitter.onComplete()
            }
        }
    }

    /**
     * Splits one combined mission into single-feature missions: one for each placemark, then one
     * for each folder, then one for each polygon, each copying name, serialNumber and
     * firmwareVersion, e.g. 2 placemarks and 1 folder give 3 missions in that order. The feature
     * objects are shared with the source, not copied, and settings with all three lists must be
     * non-null.
     */
    fun getAllSonMission(kmlMissionBlend: DeviceInfo): MutableList<DeviceInfo>? {
        val missions: MutableList<DeviceInfo> = ArrayList()
        if (!kmlMissionBlend.settings!!.placemarks!!.isEmpty()) {
            for (i in 0 until kmlMissionBlend.settings!!.placemarks!!.size) {
                val props = KmlDocument()
                props.name = kmlMissionBlend.model
                val placemark = kmlMissionBlend.settings!!.placemarks!![i]
                // An anonymous ArrayList subclass holding just this placemark; the folder and
                // polygon branches below build their single-item lists the same way.
                props.placemarks = object : ArrayList<ImportPoint>() {
                    init {
                        add(placemark)
                    }
                }
                props.folders = ArrayList()
                props.styles = ArrayList()

                val mission = DeviceInfo()
                mission.model = kmlMissionBlend.model
                mission.serialNumber = kmlMissionBlend.serialNumber
                mission.firmwareVersion = kmlMissionBlend.firmwareVersion
                mission.settings = props
                missions.add(mission)
            }
        }
        if (!kmlMissionBlend.settings!!.folders!!.isEmpty()) {
            for (i in 0 until kmlMissionBlend.settings!!.folders!!.size) {
                val props = KmlDocument()
                props.name = kmlMissionBlend.model
                val folder = kmlMissionBlend.settings!!.folders!![i]
                props.placemarks = ArrayList()
                props.folders = object : ArrayList<SectionInfo>() {
                    init {
                        add(folder)
                    }
                }
                props.styles = ArrayList()

                val mission = DeviceInfo()
                mission.model = kmlMissionBlend.model
                mission.serialNumber = kmlMissionBlend.serialNumber
                mission.firmwareVersion = kmlMissionBlend.firmwareVersion
                mission.settings = props
                missions.add(mission)
            }
        }
        if (!kmlMissionBlend.settings!!.styles!!.isEmpty()) {
            for (i in 0 until kmlMissionBlend.settings!!.styles!!.size) {
                val props = KmlDocument()
                props.name = kmlMissionBlend.model
                val style = kmlMissionBlend.settings!!.styles!![i]
                props.placemarks = ArrayList()
                props.folders = ArrayList()
                props.styles = object : ArrayList<ImportPolygon>() {
                    init {
                        add(style)
                    }
                }

                val mission = DeviceInfo()
                mission.model = kmlMissionBlend.model
                mission.serialNumber = kmlMissionBlend.serialNumber
                mission.firmwareVersion = kmlMissionBlend.firmwareVersion
                mission.settings = props
                missions.add(mission)
            }
        }
        return missions
    }

    /**
     * Recursively copies the files and subdirectories of source into target, which must already
     * exist; existing target files are overwritten, and an unreadable source (listFiles returning
     * null) copies nothing.
     */
    @Throws(IOException::class)
    fun copyDirectory(source: File, target: File) {
        val children: Array<File>? = source.listFiles()
        if (children != null) {
            for (child in children) {
                val childName: String = child.name
                val childTarget = File(target, childName)
                if (!child.isDirectory) {
                    FileInputStream(child).use { `in` ->
                        FileOutputStream(
                            childTarget
                        ).use { out -> `in`.copyTo(out) }
                    }
                } else {
                    childTarget.mkdirs()
                    copyDirectory(child, childTarget)
                }
            }
        }
    }
}

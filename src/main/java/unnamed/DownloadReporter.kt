/*
 * Stores a per-mode list of download tasks as a JSON text file in the app directory, converting
 * with the shared Gson instance. Panorama and time-lapse each have their own file. Callers read
 * the list with loadTaskList. addTask, updateTask and removeTask each read the whole file, change
 * the list in memory, then rewrite the file by deleting and recreating it. Tasks are matched by
 * startTime alone.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.Gson
import java.io.File
import mobi.selrorex.drone.data.mission.DownloadTask
import mobi.selrorex.drone.data.mission.DownloadTaskList
import mobi.selrorex.drone.ui.home.RainbowMode
import mobi.selrorex.drone.util.RainbowFiles

object DownloadReporter {
    val gson = Gson()

    /**
     * Any mode other than panorama or time-lapse yields an empty path, which is passed on to the
     * file helpers unchanged.
     */
    private fun getTaskFilePath(mode: RainbowMode) :String{
        return when (mode) {
            RainbowMode.PANORAMA -> "${RainbowFiles.getAppDirPath()}/panorama.txt"
            RainbowMode.TIME_LAPSE -> "${RainbowFiles.getAppDirPath()}/timelapse.txt"
            else -> ""
        }
    }

    /**
     * Returns null both when the file text is empty and when Gson throws while parsing, so callers
     * cannot tell a missing file from a corrupt one.
     */
    fun loadTaskList(mode: RainbowMode):DownloadTaskList? {
        val jsonString = RainbowFiles.readTextFile(getTaskFilePath(mode))
        return if (TextUtils.isEmpty(jsonString)) {
            null
        } else {
            try {
                gson.fromJson<DownloadTaskList>(jsonString, DownloadTaskList::class.java)
            }catch (e:Exception){
                null
            }
        }
    }

    /**
     * Deleting before createNewFile means the JSON replaces the old contents entirely; any
     * exception is printed and swallowed, so a failed save leaves no signal to the caller.
     */
    fun saveTaskList(taskList: DownloadTaskList?,mode:RainbowMode) {
        val jsonString = gson.toJson(taskList, DownloadTaskList::class.java)
        try {
            val file = File(getTaskFilePath(mode))
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            RainbowFiles.writeStringToFile(jsonString, file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The new task goes at index 0, so the stored list runs newest first; an empty file starts a
     * fresh one-element list instead.
     */
    fun addTask(task: DownloadTask, mode: RainbowMode) {
        val jsonString = RainbowFiles.readTextFile(getTaskFilePath(mode))
        val taskList: DownloadTaskList?
        if (TextUtils.isEmpty(jsonString)) {
            taskList = DownloadTaskList()
            val list = ArrayList<DownloadTask>()
            list.add(task)
            taskList.taskList = list
        } else {
            taskList = gson.fromJson(jsonString, DownloadTaskList::class.java)
            taskList?.taskList?.add(0, task)
        }
        saveTaskList(taskList,mode)
    }

    /**
     * Copies every field onto the first stored task with the same startTime and stops there; the
     * file is rewritten even when no task matched, and nothing is written if the list can't be
     * loaded.
     */
    fun updateTask(task: DownloadTask,mode: RainbowMode) {
        val taskList = loadTaskList(mode)
        if (taskList == null) {
            return
        }
        for (item in taskList.taskList) {
            if (item.startTime != task.startTime) {
                continue
            }
            item.name = task.name
            item.startTime = task.startTime
            item.endTime = task.endTime
            item.picture = task.picture
            item.isDownloaded = task.isDownloaded
            item.filePath = task.filePath
            item.filePathLow = task.filePathLow
            item.fileCoverPath = task.fileCoverPath
            item.coverPath = task.coverPath
            break
        }
        val jsonString = gson.toJson(taskList, DownloadTaskList::class.java)
        val file = File(getTaskFilePath(mode))
        try {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            RainbowFiles.writeStringToFile(jsonString, file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes every stored task sharing the task's startTime, saves the list, then deletes the
     * task's files on disk.
     */
    fun removeTask(task: DownloadTask,mode: RainbowMode) {
        val jsonString = RainbowFiles.readTextFile(getTaskFilePath(mode))
        val taskList = gson.fromJson(jsonString, DownloadTaskList::class.java)
        if (taskList == null || taskList.taskList == null) {
            return
        }
        // Walking indices backwards keeps removals from shifting items not yet visited: for a
        // size-3 list with matches at 0 and 2, index 2 is removed first and index 0 is still the
        // same item.
        for (i in taskList.taskList.indices.reversed()) {
            if (task.startTime == taskList.taskList[i]!!.startTime) {
                taskList.taskList.removeAt(i)
            }
        }
        saveTaskList(taskList,mode)
        when (mode) {
            RainbowMode.PANORAMA -> {
                val directory = File("${RainbowFiles.getPanoramaDirPath()}${File.separator}${task.name}")
                deleteRecursively(directory)
            }
            RainbowMode.TIME_LAPSE -> {
                if (task.coverPath != null) {
                    File(task.coverPath).delete()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Children are deleted before their directory, because File.delete fails on a directory that
     * isn't empty; listFiles returns null on an I/O error, in which case only the delete of the
     * directory itself is attempted.
     */
    private fun deleteRecursively(file: File) {
        if (!file.exists()) {
            return
        }
        if (file.isFile) {
            file.delete()
            return
        }
        if (file.isDirectory) {
            val childFiles = file.listFiles()
            if (childFiles != null) {
                for (childFile in childFiles) {
                    deleteRecursively(childFile)
                }
            }
            file.delete()
        }
    }
}

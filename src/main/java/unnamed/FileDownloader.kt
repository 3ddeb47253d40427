/*
 * Downloads a file in the background; the file is written under a temporary name and renamed when
 * complete, so a failed download leaves no file behind.
 */
package unnamed

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

object FileDownloader {
    private val client = OkHttpClient()

    fun download(url: String, dest: File) {
        Thread {
            val part = File(dest.path + ".part")
            try {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    dest.parentFile?.mkdirs()
                    part.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                    part.renameTo(dest)
                }
            } catch (e: IOException) {
                part.delete()
                Log.w("FileDownloader", "$url: ${e.message}")
            }
        }.apply { isDaemon = true }.start()
    }
}

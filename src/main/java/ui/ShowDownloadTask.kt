package ui

import android.os.AsyncTask
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException
import java.net.URL
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.data.model.entity.ShowV2
import timber.log.Timber
import util.Utils

/**
 * Downloads a show's audio into Utils.fileLocation as "<guid>.<extension>", then hands the file's
 * path to onDone, or null when the download failed. onDone runs on the task's background thread.
 */
class ShowDownloadTask(private val show: ShowV2, private val onDone: (String?) -> Unit) : AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        // onDone runs here, off the main thread; it must switch threads before touching views.
        onDone(download())
    }

    private fun download(): String? {
        val url = show.audio.URL
        val folder = Utils(BNRApplication.appComponent!!.context()).fileLocation
        // The extension comes from the URL, or "mp3" when it has none: ".../a.m4a" gives
        // "<guid>.m4a".
        val file = File(folder, show.guid + "." + MimeTypeMap.getFileExtensionFromUrl(url).ifEmpty { "mp3" })
        return try {
            // Creates the folder on first use; Utils only names it.
            folder.mkdirs()
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file.path
        } catch (e: IOException) {
            Timber.w(e, "Downloading %s failed.", url)
            // Removes a partial file so a failed download leaves no truncated audio behind.
            file.delete()
            null
        }
    }
}

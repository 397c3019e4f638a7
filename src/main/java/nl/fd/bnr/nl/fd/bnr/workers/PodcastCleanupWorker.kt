/*
 * Deletes downloaded podcast files older than a week as a background work request. For each file
 * in the downloads folder, it compares the file's creation day with the day one week ago. It then
 * maps the part of the name before the first dot to a show in the playlist model and has the
 * downloader remove that show's download. Files without a dot, or with no matching show, are left
 * in place.
 */
package nl.fd.bnr.nl.fd.bnr.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import download.PodcastDownloader

import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.BasicFileAttributes

import javax.inject.Inject

import nl.fd.bnr.BNRApplication

import org.joda.time.DateTime

import playlist.PlaylistModel

import util.Utils

class PodcastCleanupWorker(
    private val context: Context,
    parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    @Inject
    lateinit var  playlistModel: PlaylistModel

    /**
     * Injection runs at construction, so playlistModel is set before doWork reads it.
     */
    init {
        BNRApplication.appComponent?.inject(this)
    }

    override suspend fun doWork(): Result {

        //podcast removal
        val podcastPath =  Utils(context).fileLocation.toString()
        val podcastFolder = File(podcastPath)

        podcastFolder.listFiles()?.forEach { file ->

            val attr = Files.readAttributes(file.toPath(), BasicFileAttributes::class.java)
            // Both times are cut to the start of the day, so a file created at any hour exactly
            // seven days ago is kept until the next day.
            val fileTime = DateTime(attr.creationTime().toMillis()).withTimeAtStartOfDay().millis

            // files created before the cutoff are removed from the downloads
            if (fileTime < DateTime.now().minusWeeks(1).withTimeAtStartOfDay().millis) {

                val nameParts = file.name.split(".")

                if (nameParts.size > 1) {
                    val show = playlistModel.findShow(nameParts[0])

                    show?.let {
                        val downloader = PodcastDownloader(context)
                        downloader.removeDownload(it.guid,it.name,playlistModel)
                    }

                }


            }
        }


        return Result.success()
    }
}

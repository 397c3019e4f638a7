package nl.fd.bnr.nl.fd.bnr.workers

import android.content.Context
import androidx.room.Room
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import nl.fd.bnr.data.ApplicationDatabase
import nl.fd.bnr.playlistItem
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import playlist.PlaylistModel
import util.Utils

@RunWith(RobolectricTestRunner::class)
class PodcastCleanupWorkerTest {
    private val context = RuntimeEnvironment.getApplication() as Context

    private fun download(name: String) = File(Utils(context).fileLocation.apply { mkdirs() }, name).apply { writeText("audio") }

    private fun runWorker(db: ApplicationDatabase) {
        val worker = TestListenableWorkerBuilder<PodcastCleanupWorker>(context).build()
        worker.playlistModel = PlaylistModel(db.playlistDao)
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
    }

    @Test
    fun removesOldDownloadsOfKnownShowsOnly() {
        val db = Room.inMemoryDatabaseBuilder(context, ApplicationDatabase::class.java).allowMainThreadQueries().build()
        runBlocking { db.playlistDao.insertPlaylistItem(playlistItem("known")) }
        val known = download("known.mp3")
        val unknown = download("unknown.mp3")

        runWorker(db) // both files are new
        assertTrue(known.exists())

        // A file's creation time can't be set back: move the clock on instead.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30))
        try {
            runWorker(db)
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
        assertFalse(known.exists())
        assertTrue(unknown.exists())
    }
}

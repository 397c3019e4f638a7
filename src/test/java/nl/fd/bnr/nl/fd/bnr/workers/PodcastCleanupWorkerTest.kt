/*
 * Checks that the podcast cleanup worker deletes old downloaded files only when a matching
 * playlist item exists. The worker is built through the app's worker factory, as WorkManager
 * builds it. It runs once with fresh files, then again with the Joda clock fixed 30 days ahead.
 */
package nl.fd.bnr.nl.fd.bnr.workers

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.playlistItem
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import util.Utils

@RunWith(RobolectricTestRunner::class)
class PodcastCleanupWorkerTest {
    private val context = RuntimeEnvironment.getApplication() as BNRApplication

    /**
     * Creates the download directory if needed and writes a small file under that name.
     */
    private fun download(name: String) = File(Utils(context).fileLocation.apply { mkdirs() }, name).apply { writeText("audio") }

    /** Builds and runs the worker as WorkManager does: through the app's worker factory, off the main thread. */
    private fun runWorker() {
        val worker = TestListenableWorkerBuilder<PodcastCleanupWorker>(context)
            .setWorkerFactory(context.workManagerConfiguration.workerFactory).build()
        // startWork().get() blocks until the worker finishes, and anything other than success
        // fails the test.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
    }

    @Test
    fun removesOldDownloadsOfKnownShowsOnly() {
        runBlocking { BNRApplication.appComponent!!.playlistDao().insertPlaylistItem(playlistItem("known")) }
        val known = download("known.mp3")
        val unknown = download("unknown.mp3")

        runWorker() // both files are new
        assertTrue(known.exists())

        // A file's creation time can't be set back: move the clock on instead.
        DateTimeUtils.setCurrentMillisFixed(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30))
        // The finally block puts the system clock back even when the worker fails, so later code
        // does not keep the fixed time.
        try {
            runWorker()
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
        assertFalse(known.exists())
        // The unknown file is just as old, so only its missing playlist item keeps it.
        assertTrue(unknown.exists())
    }
}

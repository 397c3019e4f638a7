/*
 * Checks how push registration reacts to an app update. ReplacedPackageReceiver is expected to
 * queue the unique work named Notification_worker_id, and NewNotificationWorker is run directly
 * with a NotificationModel that talks to a local Backend. WorkManager's queue is read back by that
 * unique name, and the backend's list of posts to devices shows what reached the server.
 */
package nl.fd.bnr.main

import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import backend.Backend
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import nl.fd.bnr.data.BnrApi
import notifications.NotificationModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class NewNotificationWorkerTest {
    private val context = RuntimeEnvironment.getApplication() as Context

    /**
     * The unique name must match the one the receiver enqueues under; get() blocks until
     * WorkManager answers, so the list is read right away.
     */
    private fun pending() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("Notification_worker_id").get()

    @Test
    fun receiverEnqueuesTheWorkerOnlyForPackageReplaced() {
        // A replace broadcast for any package must leave the queue empty, while the app's own
        // MY_PACKAGE_REPLACED adds exactly one entry.
        ReplacedPackageReceiver().onReceive(context, Intent(Intent.ACTION_PACKAGE_REPLACED))
        assertTrue(pending().isEmpty())
        ReplacedPackageReceiver().onReceive(context, Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertEquals(1, pending().size)
    }

    @Test
    fun workerTurnsEnabledNotificationsOffAndOn() {
        Backend(Files.createTempDirectory("backend")).use { backend ->
            val worker = TestListenableWorkerBuilder<NewNotificationWorker>(context).build()
            // The model is swapped before doWork so its API calls go to the local backend's url
            // and can be counted there.
            worker.notificationModel = NotificationModel(context, worker.settings, BnrApi.create(backend.url()))
            worker.settings.setNotificationsEnabled(true)
            runBlocking { worker.doWork() }
            assertTrue(worker.notificationModel.isEnabled())
            // Once the work has returned, the user turns push off, and that choice stays.
            worker.settings.setNotificationsEnabled(false)
            val deadline = System.currentTimeMillis() + 5000
            // Polls for up to 5 s, idling the main looper so work queued there runs; the loop ends
            // as soon as two posts have arrived.
            while (backend.posted("devices").size < 2 && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                Thread.sleep(20)
            }
            // On a timeout the count stays below 2 and the test fails here rather than in the
            // loop.
            assertEquals(2, backend.posted("devices").size)
            assertFalse(worker.notificationModel.isEnabled())
        }
    }
}

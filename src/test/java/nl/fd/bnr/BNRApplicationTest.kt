/*
 * Checks what BNRApplication.onCreate sets up: the log tree, the component graph, the cleanup
 * work, the first-run defaults and the foreground sync.
 */
package nl.fd.bnr

import android.app.Activity
import androidx.work.WorkManager
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber
import ui.LogTree

@RunWith(RobolectricTestRunner::class)
class BNRApplicationTest {
    /**
     * Robolectric has already created this application and run its onCreate before each test.
     */
    private val app = RuntimeEnvironment.getApplication() as BNRApplication

    @Test
    fun startPlantsTreeBuildsGraphAndSchedulesCleanup() {
        // Timber's forest outlives each test's application: only a tree planted by this start counts.
        Timber.uprootAll()
        // This is a second onCreate on the same application.
        app.onCreate()
        assertTrue(Timber.forest().any { it is LogTree })
        assertNotNull(BNRApplication.appComponent?.playerController())
        // Exactly one work entry is under this unique name after the start, which also shows that
        // the second start did not add another.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PODCAST_CLEANUP_WORKER_ID").get()
        assertEquals(1, work.size)
        // Checks that Joda-Time can resolve this zone id.
        assertEquals("Europe/Amsterdam", DateTimeZone.forID("Europe/Amsterdam").id)
    }

    @Test
    fun firstRunDefaultsAreSetOnce() {
        // The first-run defaults come from the start Robolectric ran before the test.
        assertTrue(app.settings.isFirstRunDone())
        assertTrue(app.notificationModel.isEnabled())
        app.notificationModel.setEnabled(false)
        app.onCreate() // second start
        // The second start keeps the user's choice instead of resetting the default.
        assertFalse(app.notificationModel.isEnabled())
    }

    @Test
    fun syncRunsWhileAnActivityIsStarted() {
        // Two activities are started to check that sync depends on all started activities, not on
        // one.
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertTrue(app.syncManager.isRunning && app.oldSyncManager.isRunning)
        first.stop()
        // One activity is still started, so both syncs keep running.
        assertTrue(app.syncManager.isRunning && app.oldSyncManager.isRunning)
        second.stop()
        // Only after the last activity stops do both syncs stop.
        assertFalse(app.syncManager.isRunning || app.oldSyncManager.isRunning)
    }
}

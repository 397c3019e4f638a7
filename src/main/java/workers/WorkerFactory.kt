/*
 * Builds the two worker classes named below. Returning null for any other name lets WorkManager
 * fall back to its default reflection-based creation.
 */
package workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import nl.fd.bnr.main.NewNotificationWorker
import nl.fd.bnr.nl.fd.bnr.workers.PodcastCleanupWorker

/**
 * Makes the app's workers for WorkManager; any other class is left to WorkManager's default.
 */
class WorkerFactory @Inject constructor() : androidx.work.WorkerFactory() {
    /**
     * WorkManager passes the worker's fully qualified class name, so renaming or moving a worker
     * class changes the name that must match here.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        when (workerClassName) {
            NewNotificationWorker::class.java.name -> NewNotificationWorker(appContext, workerParameters)
            PodcastCleanupWorker::class.java.name -> PodcastCleanupWorker(appContext, workerParameters)
            else -> null
        }
}

package nl.fd.bnr.main

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.Settings
import nl.fd.bnr.BNRApplication
import notifications.NotificationModel

class NewNotificationWorker(private val appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var notificationModel: NotificationModel

    @Inject
    lateinit var settings: Settings

    init {
        // Injection is skipped if the app component is not ready, leaving the lateinit fields
        // unset.
        BNRApplication.appComponent?.inject(this)
    }

    override suspend fun doWork(): Result {
        // Success is returned once the toggle has finished; an error in it fails the work.
        withContext(Dispatchers.IO) {
            // Turn enabled notifications off and on again
            if (notificationModel.isEnabled()) {
                settings.setNotificationsEnabled(false)
                notificationModel.setEnabled(false)
                settings.setNotificationsEnabled(true)
                notificationModel.setEnabled(true)
            }
        }
        return Result.success()
    }
}

/*
 * Queues the notification toggle worker when this app's own package has been replaced, and ignores
 * any other broadcast.
 */
package nl.fd.bnr.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

class ReplacedPackageReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != Intent.ACTION_MY_PACKAGE_REPLACED || context == null) {
            return
        }
        val workRequest = OneTimeWorkRequest.from(NewNotificationWorker::class.java)
        // REPLACE under a fixed unique name means repeated broadcasts leave only the newest
        // request queued.
        WorkManager.getInstance(context).enqueueUniqueWork("Notification_worker_id", ExistingWorkPolicy.REPLACE, workRequest)
    }
}

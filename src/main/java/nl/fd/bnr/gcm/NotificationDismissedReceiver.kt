/*
 * Forwards a dismissed notification's deeplink extra, which may be null, to the app's notification
 * handler.
 */
package nl.fd.bnr.gcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.main.MainActivity

class NotificationDismissedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {
        val deeplink = intent.extras?.getString(MainActivity.extraKey)
        // If the app component or its handler is null, the dismissal is dropped.
        BNRApplication.appComponent?.getNotificationHandler()?.onDismissed(deeplink)
    }
}

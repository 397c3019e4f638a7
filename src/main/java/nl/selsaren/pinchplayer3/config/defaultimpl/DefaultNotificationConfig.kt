package nl.selsaren.pinchplayer3.config.defaultimpl

import android.app.PendingIntent
import android.content.Context
import nl.selsaren.pinchplayer3.config.NotificationConfig

class DefaultNotificationConfig(val context: Context) : NotificationConfig {
    private val packageName = context.packageName
    /**
     * Null when the package has no launcher activity or the package manager is unavailable.
     */
    private val launchIntent = context.packageManager?.getLaunchIntentForPackage(packageName)

    /**
     * FLAG_IMMUTABLE keeps the receiver from altering the intent; request code 0 means a matching
     * existing PendingIntent is reused. Null without a launch intent.
     */
    override val sessionActivity: PendingIntent? =
        launchIntent?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE) }
}

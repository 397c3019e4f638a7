package notification

import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Hears what becomes of the app's push notifications: a dismissed one is reported with its deep
 * link (null when it had none).
 */
@Singleton
class NotificationHandler @Inject constructor() {
    fun onDismissed(deeplink: String?) {
        // The %s format prints a null deep link as "null".
        Timber.i("Notification dismissed, deep link: %s", deeplink)
    }
}

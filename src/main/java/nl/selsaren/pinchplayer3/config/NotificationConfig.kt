/*
 * Supplies a nullable PendingIntent exposed as the session activity; null is allowed.
 */
package nl.selsaren.pinchplayer3.config

import android.app.PendingIntent

interface NotificationConfig {
    val sessionActivity: PendingIntent?
}

/*
 * Wraps one SharedPreferences file of Boolean flags. Every getter falls back to false, so a fresh
 * install reads as first run not done, push off and no mobile downloads.
 */
package settings

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's settings, kept in SharedPreferences.
 */
@Singleton
class Settings @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    fun isFirstRunDone(): Boolean = prefs.getBoolean(FIRST_RUN_DONE, false)

    /**
     * apply writes in the background, and the new value is readable at once.
     */
    fun setFirstRunDone(done: Boolean) = prefs.edit().putBoolean(FIRST_RUN_DONE, done).apply()

    /** Whether the radio tab starts playing. */
    fun initialRadioState(): Boolean = prefs.getBoolean(INITIAL_RADIO_STATE, false)

    /**
     * Gives false until setNotificationsEnabled stores a value.
     */
    fun isPushEnabled(): Boolean = prefs.getBoolean(PUSH_ENABLED, false)

    /**
     * Writes the same key that isPushEnabled reads.
     */
    fun setNotificationsEnabled(enabled: Boolean) = prefs.edit().putBoolean(PUSH_ENABLED, enabled).apply()

    fun isMobileDownloadAllowed(): Boolean = prefs.getBoolean(MOBILE_DOWNLOAD_ALLOWED, false)

    /**
     * These keys are stored in the file and must stay as they are, or saved settings are lost.
     */
    private companion object {
        const val FIRST_RUN_DONE = "first_run_done"
        const val INITIAL_RADIO_STATE = "initial_radio_state"
        const val PUSH_ENABLED = "push_enabled"
        const val MOBILE_DOWNLOAD_ALLOWED = "mobile_download_allowed"
    }
}

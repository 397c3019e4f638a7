/*
 * Reads the saved playlist's id set and lets callers listen for changes to these preferences.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's default SharedPreferences, where the saved playlist's ids are kept under "playlist_key".
 */
class SharedPrefs(context: Context) {
    /**
     * This file name matches the one PreferenceManager uses for its default preferences.
     */
    private val prefs: SharedPreferences = 
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    /**
     * Returns null if the key was never written. The ids come from a set, so their order is not
     * kept.
     */
    fun getPlaylist(): List<String>? = prefs.getStringSet("playlist_key", null)?.toList()

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep a reference to the
     * listener.
     */
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
}

package configuration

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The remote configuration last fetched from the backend, kept in SharedPreferences.
 */
@Singleton
class SettingsStore @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)

    fun save(values: Map<String, String>) {
        // Keys missing from values keep their old value. apply() writes to disk in the background.
        prefs.edit().apply { values.forEach { (key, value) -> putString(key, value) } }.apply()
    }

    /**
     * This returns null for a key that was never saved.
     */
    fun get(key: String): String? = prefs.getString(key, null)
}

/*
 * Keeps one Boolean flag in a Preferences DataStore. Callers read it as a Flow and write it
 * through putBoolean, using the key that notificationPermissionKey returns.
 */
package podcasts

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate is top-level, so every instance shares one DataStore for this file name, which
 * DataStore needs because it allows only one active instance per file.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "preferences_store")

/**
 * Flags kept in a DataStore, such as whether the notification permission was asked for already.
 */
@Singleton
class PreferencesStoreManager @Inject constructor(private val context: Context) {

    fun notificationPermissionKey(): Preferences.Key<Boolean> = NOTIFICATION_PERMISSION

    // Emits false until the flag has been written, and emits again on each change.
    fun notificationPermissionFlag(): Flow<Boolean> =
        context.dataStore.data.map { it[NOTIFICATION_PERMISSION] ?: false }

    suspend fun putBoolean(key: Preferences.Key<Boolean>, value: Boolean) {
        // edit suspends until the change is written to disk.
        context.dataStore.edit { it[key] = value }
    }

    private companion object {
        val NOTIFICATION_PERMISSION = booleanPreferencesKey("notification_permission_asked")
    }
}

/*
 * Saves and restores a MediaToResume through Preferences DataStore by converting it to a
 * MediaToResumeDto and serializing that with Moshi into a JSON string under one string key.
 * Reading takes only the first emission of the data flow, so it returns the current stored value
 * rather than watching for changes. Each store call overwrites the previous value.
 */
package nl.selsaren.pinchplayer3.config.defaultimpl

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.squareup.moshi.Moshi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.MediaResumptionStore
import nl.selsaren.pinchplayer3.model.MediaToResume
import nl.selsaren.pinchplayer3.model.internal.dto.MediaToResumeDto
import nl.selsaren.pinchplayer3.model.internal.dto.fromDto
import nl.selsaren.pinchplayer3.model.internal.dto.toDto

class DefaultMediaResumptionStore(
    moshi: Moshi,
    private val storage: DataStore<Preferences>,
    private val logger: Logger
) : MediaResumptionStore {

    private val adapter = moshi.adapter(MediaToResumeDto::class.java)

    override suspend fun getMediaToResume(): MediaToResume {
        return storage.data.map { preferences ->
            val mediaToResume = preferences[MEDIA_TO_RESUME_KEY]?.let { adapter.fromJson(it)?.fromDto() }
            logger.debug(TAG, "Reading mediaToResume: $mediaToResume")
            // Both a missing key and JSON that parses to null end up as EMPTY, so callers never
            // receive null.
            mediaToResume ?: MediaToResume.EMPTY
        }.first()
    }

    override suspend fun store(mediaToResume: MediaToResume) {
        logger.debug(TAG, "Storing mediaToResume: $mediaToResume")
        val json = adapter.toJson(mediaToResume.toDto())
        storage.edit { preferences ->
            preferences[MEDIA_TO_RESUME_KEY] = json
        }
    }

    companion object {
        private const val TAG = "DefaultMediaResumptionStore"

        /**
         * Renaming this key leaves earlier saved values unreachable, and reads then return EMPTY.
         */
        private val MEDIA_TO_RESUME_KEY = stringPreferencesKey(name = "MEDIA_TO_RESUME_KEY")
    }
}

package repository

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton

/**
 * What was played of each item, stored by id: the played mark and the last position (with the
 * duration when known).
 */
@Singleton
class PlayStateRepository @Inject constructor(context: Context) {
    private val prefs = context.getSharedPreferences("play_state", Context.MODE_PRIVATE)

    /**
     * Keys carry the id, so each item has its own entries.
     */
    fun markPlayed(id: String) = prefs.edit().putBoolean("played_$id", true).apply()

    /**
     * A null duration leaves the one stored before in place.
     */
    fun savePosition(id: String, position: Long, duration: Long?) = prefs.edit().apply {
        putLong("position_$id", position)
        if (duration != null) putLong("duration_$id", duration)
    }.apply()
}

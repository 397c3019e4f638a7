package repository

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import media.PlaylistItem
import nl.fd.bnr.data.model.entity.PlaylistDao
import nl.fd.bnr.data.model.entity.ProgressHistory

/**
 * Listening progress waiting to be written to the playlist, keyed by show guid: AudioService's
 * saveProgress / resetProgress, with its queue item.
 */
@Singleton
class ProgressHistoryModel @Inject constructor(context: Context, private val dao: PlaylistDao) {
    private val prefs = context.getSharedPreferences("progress_history", Context.MODE_PRIVATE)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * One entry per show guid; a later save replaces the earlier one.
     */
    private val pending = ConcurrentHashMap<String, ProgressHistory>()

    fun saveProgress(item: PlaylistItem, position: Long, duration: Long) {
        guid(item)?.let { pending[it] = ProgressHistory(it, position, duration) }
    }

    /** After the item played to its end: fully played, and the next play starts at 0. */
    fun resetProgress(item: PlaylistItem) {
        // Zero position and duration mark the item as played through.
        guid(item)?.let { pending[it] = ProgressHistory(it, 0L, 0L) }
    }

    /**
     * A show keys on its own id, an episode on its show's id, so all episodes of a show share one
     * entry.
     */
    private fun guid(item: PlaylistItem) = if (item.isShow) item.id else item.showId

    /** Writes the pending progress now, e.g. when the app goes to the background. */
    fun saveProgressNow() {
        // Takes a snapshot so the write runs on IO; progress saved after this waits for the next
        // call.
        val histories = pending.values.toList()
        pending.clear()
        scope.launch { histories.forEach { dao.updatePosition(it.showGuid, it.progress) } }
    }

    /** Keeps the text of the last push message. */
    fun storeNotificationMessage(text: String?) = prefs.edit().putString("notification_message", text).apply()
}

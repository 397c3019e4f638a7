package playlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import nl.fd.bnr.data.model.entity.PlaylistDao
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import nl.fd.bnr.data.model.entity.ShowV2
import timber.log.Timber

/**
 * The saved playlist (Room). Lookups run on the caller's thread, the main thread too (MainActivity
 * looks shows up there); writes run in the background.
 */
@Singleton
class PlaylistModel @Inject constructor(private val dao: PlaylistDao) {
    /**
     * SupervisorJob: one failed write does not cancel the scope, so later writes still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val current = MutableLiveData<PlaylistItemV2?>()

    /**
     * Runs on the caller's thread, which may be the main thread.
     */
    fun findItem(guid: String): PlaylistItemV2? = dao.getPlaylistItem(guid)

    fun findShow(guid: String): ShowV2? = findItem(guid)

    /** Saves the show at the end of the playlist. */
    fun addShow(show: ShowV2) = write {
        // The sort order is one past dao.getSortOrder(), so the new item sorts after every saved
        // one.
        val item = with(show) {
            PlaylistItemV2(guid, alertEnabled, audio, author, body, isBrandStory, category, channel, content,
                description, name, photo, podcastTitle, publishedAt, shareEpisodeURL, shareShowURL, siteURL,
                sponsors, spotlight, summary, title, showType, position, played, type, dao.getSortOrder() + 1)
        }
        dao.insertPlaylistItem(item)
        // postValue, not setValue, because this runs on an IO thread.
        current.postValue(item)
    }

    fun updateItem(item: PlaylistItemV2, expired: Boolean) = write {
        item.isExpired = expired
        dao.updatePlaylistItem(item)
        current.postValue(item)
    }

    /** The playlist item last added or updated. */
    fun currentItem(): LiveData<PlaylistItemV2?> = current

    /**
     * Failures are only logged; callers get the Job and never see the exception.
     */
    private fun write(block: suspend () -> Unit) =
        scope.launch { runCatching { block() }.onFailure { Timber.e(it, "Playlist write failed.") } }
}

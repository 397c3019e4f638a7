/*
 * Keeps the shows of the last successful fetch for lookups; a failed fetch is logged and keeps the
 * previous list.
 */
package models

import javax.inject.Inject
import javax.inject.Singleton
import nl.fd.bnr.data.BnrApi
import nl.fd.bnr.data.model.entity.ShowV2
import timber.log.Timber

/**
 * The podcast shows of the backend, kept from the last fetch.
 */
@Singleton
class ShowModel @Inject constructor(private val api: BnrApi) {
    /**
     * Volatile, so a list written by a fetch on one thread is seen by lookups on others.
     */
    @Volatile
    var shows: List<ShowV2> = emptyList()
        private set

    suspend fun fetchShows() {
        runCatching { api.shows() }
            .onSuccess { shows = it }
            .onFailure { Timber.w(it, "Fetching shows failed.") }
    }

    fun findShow(guid: String): ShowV2? = shows.firstOrNull { it.guid == guid }

    fun findShowByAudioUrl(url: String): ShowV2? = shows.firstOrNull { it.audio.URL == url }

    fun findShow(type: String?, channel: String?): ShowV2? =
        shows.firstOrNull { it.showType == type && it.channel == channel }

    /**
     * Not stored: each call fetches the show's episodes anew and returns a failure instead of
     * logging it.
     */
    suspend fun fetchEpisodes(show: ShowV2): Result<List<ShowV2>> = runCatching { api.episodes(show.guid) }
}

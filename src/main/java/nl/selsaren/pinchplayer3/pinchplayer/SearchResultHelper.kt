/*
 * searchAndCache stores a search's results, and getSearchResults pages through them for the same
 * query.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.MediaItem

interface SearchResultHelper {
    suspend fun getSearchResults(query: String, page: Int, pageSize: Int): List<MediaItem>
    suspend fun searchAndCache(query: String): List<MediaItem>
}

/*
 * Caches only the latest search: searchAndCache replaces the cache, and getSearchResults pages it
 * only on an exact query match.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.MediaItem
import nl.selsaren.pinchplayer3.config.MediaDataSource

internal class SearchResultHelperImpl(private val mediaDataSource: MediaDataSource) : SearchResultHelper {

    private var searchResults: SearchResults = SearchResults()

    override suspend fun searchAndCache(query: String): List<MediaItem> {
        val items = mediaDataSource.searchForMediaItems(query)
        searchResults = SearchResults(query, items)
        return items
    }

    override suspend fun getSearchResults(query: String, page: Int, pageSize: Int): List<MediaItem> {
        // A different query gives an empty list. With 25 cached items, page 2 and size 10 return
        // items 20 to 24.
        return (searchResults.takeIf { it.query == query }?.mediaItems)
            .orEmpty().paginateList(page, pageSize)
    }
}

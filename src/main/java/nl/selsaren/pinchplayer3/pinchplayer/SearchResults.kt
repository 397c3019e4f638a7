/*
 * The last query and its media items; the defaults stand for the cache before any search.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.MediaItem

internal data class SearchResults(
    val query: String = "",
    val mediaItems: List<MediaItem> = emptyList()
)

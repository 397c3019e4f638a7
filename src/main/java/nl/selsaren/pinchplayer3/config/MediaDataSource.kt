package nl.selsaren.pinchplayer3.config

import androidx.media3.common.MediaItem
import androidx.media3.session.MediaSession
import nl.selsaren.pinchplayer3.model.MediaToResume

/**
 * Source of browsable, searchable and resumable media; list-returning calls may return empty
 * lists.
 */
interface MediaDataSource {
    /**
     * Returns the media item to browse.
     *
     * @return the media item root
     */
    val libraryRoot: MediaItem?

    /**
     * Returns media items for a search query.
     *
     * @param query the search query entered by user
     * @return a list of media items for the provided search term, can be empty
     */
    suspend fun searchForMediaItems(query: String): List<MediaItem>


    /**
     * Returns media item children for a parent id.
     * @param parentId the id of the parent media item
     * @param page the requested page
     * @param pageSize the requested pageSize
     */
    suspend fun getChildren(parentId: String, page: Int, pageSize: Int): List<MediaItem>

    /**
     * Returns media items from a list of ids.
     * @param ids list of ids
     */
    suspend fun getMediaItems(ids: List<String>): List<MediaItem>

    /***
     * Translates a [MediaToResume] to a [MediaSession.MediaItemsWithStartPosition] to allow resuming of the
     * player.
     */
    suspend fun getMediaItemsForResumption(mediaToResume: MediaToResume): MediaSession.MediaItemsWithStartPosition
}

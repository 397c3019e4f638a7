/*
 * Implements MediaDataSource by forwarding browse, lookup and search requests to
 * MediaMethodChannel. It adds a fixed browsable root item, pages child lists locally, and rebuilds
 * a resumption playlist with a start position.
 */
package nl.selsaren.pinch_player_flutter

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.session.MediaSession
import nl.selsaren.pinchplayer3.config.MediaDataSource
import nl.selsaren.pinchplayer3.model.MediaToResume
import nl.selsaren.pinchplayer3.pinchplayer.paginateList

class PinchPlayerDataSource(
    private val mediaMethodChannel: MediaMethodChannel
) : MediaDataSource {

    companion object {
        private const val libraryRootId = "libraryRootId"
    }

    /**
     * Built once per instance; it is browsable but not playable, so controllers show it as a
     * folder.
     */
    override val libraryRoot: MediaItem =
        MediaItem.Builder()
            .setMediaId(libraryRootId)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setIsBrowsable(true)
                    .setIsPlayable(false)
                    .build()
            ).build()

    override suspend fun getChildren(
        parentId: String,
        page: Int,
        pageSize: Int
    ): List<MediaItem> {
        // The full child list is fetched over the channel on every page request, and only then cut
        // down by paginateList.
        return mediaMethodChannel.getChildren(parentId).paginateList(page, pageSize)
    }

    override suspend fun getMediaItems(ids: List<String>): List<MediaItem> =
        mediaMethodChannel.getMediaItems(ids)

    override suspend fun getMediaItemsForResumption(
        mediaToResume: MediaToResume
    ): MediaSession.MediaItemsWithStartPosition {

        // An empty id list skips the channel call and gives an empty playlist.
        val mediaItems =
            mediaToResume.mediaIds
                .takeIf { it.isNotEmpty() }
                ?.let { getMediaItems(it) }
                .orEmpty()

        // For ids [a, b, c], currentItemIndex 1 and currentItemId "b", playback resumes at index 1
        // and positionMs. If the fetched list differs or is shorter, getOrNull returns null, the
        // check fails, and playback starts at index 0 with offset 0.
        val startItemIsCurrent =
            mediaItems.getOrNull(mediaToResume.currentItemIndex)?.mediaId ==
                    mediaToResume.currentItemId

        val startIndex = if (startItemIsCurrent) mediaToResume.currentItemIndex else 0
        val startOffset = if (startItemIsCurrent) mediaToResume.positionMs else 0L

        return MediaSession.MediaItemsWithStartPosition(
            mediaItems,
            startIndex,
            startOffset
        )
    }

    override suspend fun searchForMediaItems(query: String): List<MediaItem> =
        mediaMethodChannel.searchForMediaItems(query)
}

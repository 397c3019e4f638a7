package nl.selsaren.pinchplayer3.model

import androidx.media3.common.C
import androidx.media3.common.MediaItem

/**
 * Data class representing information about a media item.
 *
 * @property currentItem The current media item.
 * @property currentItemIndex The index of the current item.
 * @property nextMediaItemIndex The index of the next media item.
 * @property previousMediaItemIndex The index of the previous media item.
 * @property mediaIds The list of media IDs.
 * @property hasPreviousMedia Indicates whether there is a previous media item.
 * @property hasNextMedia Indicates whether there is a next media item.
 */
data class MediaItemInfo(
    val currentItem: MediaItem = MediaItem.EMPTY,
    val currentItemIndex: Int = 0,
    val nextMediaItemIndex: Int = C.INDEX_UNSET,
    val previousMediaItemIndex: Int = C.INDEX_UNSET,
    val mediaIds: List<String> = emptyList(),

) {
    /**
     * Both flags are computed once at construction from the index arguments; copy() recomputes
     * them.
     */
    val hasPreviousMedia: Boolean = previousMediaItemIndex != C.INDEX_UNSET
    /**
     * C.INDEX_UNSET is the default, so an item built without indexes reports no next or previous
     * media.
     */
    val hasNextMedia: Boolean = nextMediaItemIndex != C.INDEX_UNSET
}

package nl.selsaren.pinchplayer3.extension

import androidx.media3.common.MediaItem

/**
 * Quickly create a MediaItem based on the given string id
 *
 * @receiver The id of the media item.
 * @return The created MediaItem.
 */
fun String.createMediaItem(): MediaItem {
    // The item carries only a media id, with no URI or metadata set.
    return MediaItem.Builder()
        .setMediaId(this)
        .build()
}

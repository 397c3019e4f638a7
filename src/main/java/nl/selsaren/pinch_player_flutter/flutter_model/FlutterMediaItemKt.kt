/*
 * Turns a MediaItem back into the map shape that FlutterMediaItem.fromJson reads, with a fixed
 * audio content type.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import androidx.media3.common.MediaItem

fun MediaItem.asMap(): Map<String, Any?> {
    val mediaType = FlutterMediaItemStreamType.toJson(this.mediaMetadata.mediaType)
    val bundle = this.mediaMetadata.extras
    // Missing extras, a missing key or non-integer text all give 0; for example "120" gives 120,
    // but "120.5" gives 0.
    val duration = bundle?.getString("duration")?.toIntOrNull() ?: 0

    return mapOf(
        "mediaId" to this.mediaId,
        "title" to this.mediaMetadata.title,
        "sourceUrl" to this.requestMetadata.mediaUri.toString(),
        "duration" to duration,
        "contentType" to "audio",
        "streamType" to mediaType,
        "artist" to this.mediaMetadata.artist,
        "albumTitle" to this.mediaMetadata.albumTitle,
        "subtitle" to this.mediaMetadata.subtitle,
        "description" to this.mediaMetadata.description,
        "coverImage" to this.mediaMetadata.artworkUri.toString(),
        "station" to this.mediaMetadata.station,
    )
}

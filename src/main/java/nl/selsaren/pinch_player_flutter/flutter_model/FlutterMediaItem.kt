package nl.selsaren.pinch_player_flutter.flutter_model

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import org.json.JSONObject

class FlutterMediaItem {
    companion object {
        /**
         * Throws JSONException if mediaId, sourceUrl or title is absent, and
         * IllegalArgumentException for an unknown or missing streamType.
         */
        fun fromJson(jsonObject: JSONObject): MediaItem {
            val mediaId = jsonObject.getString("mediaId")
            val sourceUrl = Uri.parse(jsonObject.getString("sourceUrl"))

            // Strips every "null" substring, so a JSON null becomes empty text but a title
            // containing the word also loses it.
            val title = jsonObject.getString("title").replace("null", "")
            val mediaTypeJsonValue = jsonObject.optString("streamType")
            val mediaType = FlutterMediaItemStreamType.fromJson(mediaTypeJsonValue)
            // Live streams are marked not browsable; every other type is browsable.
            val isBrowsable = mediaType != MediaMetadata.MEDIA_TYPE_RADIO_STATION
            val artist = jsonObject.optString("artist").replace("null", "")
            val albumTitle = jsonObject.optString("albumTitle").replace("null", "")
            val subTitle = jsonObject.optString("subtitle").replace("null", "")
            val description = jsonObject.optString("description").replace("null", "")
            // An absent cover image parses to an empty Uri rather than null.
            val coverImage = Uri.parse(jsonObject.optString("coverImage").replace("null", ""))
            val station = jsonObject.optString("station").replace("null", "")
            // Duration travels as a string in the extras and is parsed back to an Int when the
            // item is sent to Flutter.
            val duration = jsonObject.optString("duration")

            val extrasBundle = Bundle()
            extrasBundle.putString("duration", duration)

            val metaData = MediaMetadata.Builder()
                .setTitle(title)
                .setAlbumArtist(artist)
                .setAlbumTitle(albumTitle)
                .setArtist(artist)
                .setDescription(description)
                .setSubtitle(subTitle)
                .setIsBrowsable(isBrowsable)
                .setIsPlayable(true)
                .setDisplayTitle(title)
                .setArtist(artist)
                .setArtworkUri(coverImage)
                .setExtras(extrasBundle)
                .setStation(station)
                .setMediaType(mediaType)
                .build()

            // The source Uri is set both here and on the item, and asMap reads it back from the
            // request metadata.
            val requestMetaData =
                MediaItem.RequestMetadata.Builder().setMediaUri(sourceUrl).build()

            return MediaItem.Builder()
                .setMediaId(mediaId)
                .setMediaMetadata(metaData)
                .setRequestMetadata(requestMetaData)
                .setMimeType(MimeTypes.AUDIO_MPEG)
                .setUri(sourceUrl)
                .build()
        }
    }
}

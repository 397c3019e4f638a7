/*
 * Builds a Media3 MediaItem from a JSON object. The id, URL and title keys are required, and the
 * stream type is mapped through FlutterMediaItemStreamType. The other text fields fall back to
 * empty text when absent. The duration is carried as a string in the metadata extras, where
 * MediaItem.asMap later reads it back.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import org.json.JSONObject

class FlutterMediaItem {
    companion object {
        fun fromJson(jsonObject: JSONObject): MediaItem {
            // getString throws JSONException when mediaId or sourceUrl is absent.
            val mediaId = jsonObject.getString("mediaId")
            val sourceUrl = Uri.parse(jsonObject.getString("sourceUrl"))

            // A JSON null title becomes empty text; an absent one throws.
            val title = if (jsonObject.get("title") == JSONObject.NULL) "" else jsonObject.getString("title")
            // An absent streamType gives empty text, which fromJson rejects with
            // IllegalArgumentException.
            val mediaTypeJsonValue = jsonObject.optString("streamType")
            val mediaType = FlutterMediaItemStreamType.fromJson(mediaTypeJsonValue)
            // Only live streams are marked not browsable; on-demand items stay browsable.
            val isBrowsable = mediaType != MediaMetadata.MEDIA_TYPE_RADIO_STATION
            val artist = jsonObject.optText("artist")
            val albumTitle = jsonObject.optText("albumTitle")
            val subTitle = jsonObject.optText("subtitle")
            val description = jsonObject.optText("description")
            // With no coverImage this parses empty text, so the artwork Uri is never null.
            val coverImage = Uri.parse(jsonObject.optText("coverImage"))
            val station = jsonObject.optText("station")
            // Kept as text: a JSON number 90 becomes "90", which asMap parses back to 90, while
            // "90.5" falls back to 0 there.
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

            val requestMetaData =
                MediaItem.RequestMetadata.Builder().setMediaUri(sourceUrl).build()

            // Every item is tagged audio/mpeg, and the source URL is set both as the playback URI
            // and in the request metadata.
            return MediaItem.Builder()
                .setMediaId(mediaId)
                .setMediaMetadata(metaData)
                .setRequestMetadata(requestMetaData)
                .setMimeType(MimeTypes.AUDIO_MPEG)
                .setUri(sourceUrl)
                .build()
        }

        /** The text at [name]; an absent or JSON null value gives "". */
        private fun JSONObject.optText(name: String) = if (isNull(name)) "" else getString(name)
    }
}

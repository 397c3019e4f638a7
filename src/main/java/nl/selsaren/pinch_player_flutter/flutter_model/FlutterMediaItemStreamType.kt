/*
 * Maps the Flutter stream type text to a Media3 media type and back.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import androidx.media3.common.MediaMetadata

class FlutterMediaItemStreamType {
    companion object {
        /**
         * Only "onDemand" and "live" are accepted; any other text, including empty text, throws.
         */
        fun fromJson(json: String): @MediaMetadata.MediaType Int {
            return when (json) {
                "onDemand" -> MediaMetadata.MEDIA_TYPE_PODCAST
                "live" -> MediaMetadata.MEDIA_TYPE_RADIO_STATION
                else -> {
                    throw IllegalArgumentException("Unknown MediaItemStreamType: $json")
                }
            }
        }

        /**
         * Null and every type other than radio station give "onDemand", so both directions
         * round-trip.
         */
        fun toJson(mediaType: @MediaMetadata.MediaType Int?): String {
            return when (mediaType) {
                MediaMetadata.MEDIA_TYPE_RADIO_STATION -> "live"
                else -> "onDemand"
            }
        }
    }
}

/*
 * Converts the playlist entities' Audio, Photo and sponsor-list fields into JSON text for Room
 * columns and back, using kotlinx.serialization's default Json.
 */
package nl.fd.bnr.data

import androidx.room.TypeConverter
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import nl.fd.bnr.data.model.entity.Audio
import nl.fd.bnr.data.model.entity.Photo
import nl.fd.bnr.data.model.entity.SponsorV2

/**
 * Room's type converters for the playlist's JSON columns (the entities are @Serializable).
 */
class Converters {
    @TypeConverter fun fromAudio(audio: Audio): String = Json.encodeToString(audio)
    @TypeConverter fun toAudio(json: String): Audio = Json.decodeFromString(json)
    @TypeConverter fun fromPhoto(photo: Photo): String = Json.encodeToString(photo)
    @TypeConverter fun toPhoto(json: String): Photo = Json.decodeFromString(json)
    /**
     * Null sponsors are stored as a null column and read back as null, not as an empty list. The
     * Audio and Photo converters accept no nulls.
     */
    @TypeConverter fun fromSponsors(sponsors: List<SponsorV2>?): String? = sponsors?.let { Json.encodeToString(it) }
    @TypeConverter fun toSponsors(json: String?): List<SponsorV2>? = json?.let { Json.decodeFromString(it) }
}

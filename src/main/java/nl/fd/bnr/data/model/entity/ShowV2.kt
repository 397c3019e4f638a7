/*
 * Base model for a show or episode. Gson names map the JSON keys brandStory and id onto
 * isBrandStory and guid. Room column names are set for guid and position, which PlaylistItemV2
 * reuses for its table. Most fields are fixed at construction; position, played and isExpired can
 * change. The companion defines the string constants allowed for showType and type.
 */
package nl.fd.bnr.data.model.entity

import androidx.annotation.StringDef
import androidx.room.ColumnInfo
import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

open class ShowV2 constructor(
    val alertEnabled: Boolean? = null,
    val audio: Audio,

    val author: String,
    val body: String,
    @SerializedName("brandStory")
    val isBrandStory: Boolean,
    val category: String,
    val channel: String,
    val content: String,
    val description: String,
    @SerializedName("id")
    @ColumnInfo(name = "id")
    val guid: String,
    val name: String,
    val photo: Photo = Photo(""),
    val podcastTitle: String,
    val publishedAt: String,
    val shareEpisodeURL: String,
    val shareShowURL: String,
    val siteURL: String? = null,
    val sponsors: List<SponsorV2>?,
    val spotlight: Boolean?,
    val summary: String,
    val title: String,
    @ShowType val showType: String,
    @ColumnInfo(name = "play_pos_sec")
    var position: Long = 0,
    var played: Boolean,
    @Type val type: String = BNR
) {
    /**
     * Declared in the body rather than the constructor, so it starts false for every instance,
     * including each PlaylistItemV2.
     */
    var isExpired: Boolean = false;

    val sponsorsAsString: String?
        get() {
            // Skips sponsors with a null name, e.g. names "A", null, "B" give "A,B". A null
            // sponsor list gives null and an empty list gives "".
            return this.sponsors?.mapNotNull { it.name }?.joinToString(",")
        }

    companion object {
        const val SHOW: String ="show"
        const val COLUMN = "column"
        const val EXPERT = "EXPERT"
        const val BNR = "BNR"

        /**
         * StringDef lets Android lint flag a showType value other than these constants; nothing
         * checks it at runtime.
         */
        @StringDef(
            SHOW, COLUMN
        )
        @Retention(AnnotationRetention.RUNTIME)
        annotation class ShowType

        /**
         * Same lint check for type, limited to BNR and EXPERT.
         */
        @StringDef(
            BNR, EXPERT
        )
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Type
    }

}

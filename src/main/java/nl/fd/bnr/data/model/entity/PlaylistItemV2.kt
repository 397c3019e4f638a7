/*
 * Stores a ShowV2 as a Room row in playlistItemsV2, adding playlist fields: an archive_order
 * position, a fullyPlayed flag and an optional audioFile path. Constructor arguments pass straight
 * to ShowV2, so column names such as id and play_pos_sec come from the annotations on ShowV2's
 * properties.
 */
package nl.fd.bnr.data.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The primary key "id" is the column name ShowV2 gives to guid. showType defaults to ShowV2.SHOW
 * here, but type has no default and must be passed.
 */
@Entity(tableName = "playlistItemsV2", primaryKeys = ["id"])
class PlaylistItemV2 constructor(
    guid: String,
    alertEnabled: Boolean? = null,
    audio: Audio, author: String, body: String,
    isBrandStory: Boolean,
    category: String, channel: String,
    content: String, description: String,
    name: String, photo: Photo, podcastTitle: String,
    publishedAt: String, shareEpisodeURL: String,
    shareShowURL: String, siteURL: String? = null,
    sponsors: List<SponsorV2>?,
    spotlight: Boolean? = null, summary: String, title: String,
    showType: String = ShowV2.SHOW,
    position: Long = 0,
    played: Boolean,
    type: String,
    @ColumnInfo(name = "archive_order")
    var sortOrder: Int? = null,

    @ColumnInfo(name="fullyPlayed")
    var isFullyPlayed: Boolean = false,
    var audioFile: String? = null

) : ShowV2(alertEnabled, audio, author, body, isBrandStory, category, channel, content, description, guid, name, photo, podcastTitle, publishedAt, shareEpisodeURL, shareShowURL, siteURL, sponsors,
    spotlight, summary, title, showType, position, played, type)

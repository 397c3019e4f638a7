/*
 * State needed to resume playback: the current item and its index, the position in milliseconds,
 * and the ids of every queued item.
 */
package nl.selsaren.pinchplayer3.model.internal.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaToResumeDto(
    @Json(name = "current_item_id") val currentItemId: String,
    @Json(name = "current_item_index") val currentItemIndex: Int,
    @Json(name = "position_ms") val positionMs: Long,
    @Json(name = "mediaIds") val mediaIds: List<String>,
)

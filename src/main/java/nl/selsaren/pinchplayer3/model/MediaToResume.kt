/*
 * Holds where playback stopped: item id, its index, position in milliseconds and the queue's media
 * ids; EMPTY holds a blank id, zeros and no ids.
 */
package nl.selsaren.pinchplayer3.model

data class MediaToResume(
    val currentItemId: String,
    val currentItemIndex: Int,
    val positionMs: Long,
    val mediaIds: List<String>,
) {
    companion object {
        val EMPTY = MediaToResume("", 0, 0, emptyList())
    }
}

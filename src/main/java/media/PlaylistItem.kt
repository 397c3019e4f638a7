package media

import android.content.Intent

/**
 * An item of AudioService's queue.
 * A show item is stored under its own [id]; any other item under the guid of the show it belongs
 * to ([showId]).
 *
 * @param position where playback of this item starts, kept up to date by AudioService.
 * @param savedPosition the position that was stored for this item when it was made.
 * @param intent the screen that the notification and the media session open.
 */
class PlaylistItem(
    val id: String,
    val title: String?,
    val audioUrl: String,
    val intent: Intent,
    val isShow: Boolean = true,
    val showId: String? = null,
    val subtitle: String? = null,
    val description: String? = null,
    val author: String? = null,
    val programName: String? = null,
    val imageUrl: String? = null,
    val savedPosition: Long = 0L,
    var position: Long = savedPosition,
) {
    /**
     * Logs show only id and title, for example "PlaylistItem(a1, News)". A null title prints as
     * null.
     */
    override fun toString() = "PlaylistItem($id, $title)"
}

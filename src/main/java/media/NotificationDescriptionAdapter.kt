package media

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import playback.ArtworkLoader

/**
 * Describes the current item in the player's notification. It keeps its own copy of the queue in
 * the player's order, so AudioService tells it of every item it adds, removes or moves.
 */
class NotificationDescriptionAdapter(
    private val context: Context,
    private val artworkLoader: ArtworkLoader,
    queue: PlaylistModel,
    private val startIndex: Int,
) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * This is a copy made at construction. Later changes to queue never reach it, hence addItem,
     * removeItem and moveItem.
     */
    private val items = queue.items.toMutableList()

    /** The item at the player's current index; the start item while the player has none. */
    fun getCurrentItem(player: Player): PlaylistItem =
        items.getOrNull(player.currentMediaItemIndex) ?: items[startIndex.coerceIn(0, items.size - 1)]

    fun addItem(item: PlaylistItem, position: Int) {
        // A position out of range appends instead. For example, position 7 with 3 items adds at
        // the end.
        if (position in 0..items.size) items.add(position, item) else items.add(item)
    }

    fun removeItem(item: PlaylistItem) {
        // Only the first item with that id is removed. An id that is not found changes nothing.
        items.indexOfFirst { it.id == item.id }.takeIf { it >= 0 }?.let(items::removeAt)
    }

    fun moveItem(from: Int, to: Int) {
        // For example, moveItem(0, 2) on [a, b, c] gives [b, c, a]. Indices out of range are
        // ignored.
        if (from in items.indices && to in items.indices) items.add(to, items.removeAt(from))
    }

    override fun getCurrentContentTitle(player: Player): CharSequence = getCurrentItem(player).title.orEmpty()

    override fun getCurrentContentText(player: Player): CharSequence? =
        getCurrentItem(player).let { it.subtitle ?: it.author ?: it.programName }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, whose extras are replaced
     * by the current item's.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent? = PendingIntent.getActivity(
        context, 0, getCurrentItem(player).intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
        // An item without an image URL gets the default artwork at once.
        val url = getCurrentItem(player).imageUrl ?: return artworkLoader.defaultArtwork
        artworkLoader.getCachedArtwork(url)?.let { return it }
        // This returns null now, and the notification gets its image only when the loader passes a
        // bitmap to callback.
        artworkLoader.prefetchArtwork(context, 0, null, url, null) { _, current, _ -> current?.let(callback::onBitmap) }
        return null
    }
}

/*
 * Mirrors a queue onto the current cast session. It keeps its own item list and index, loads one
 * item at a time on the receiver, and steps through the list itself. A SimpleBasePlayer exposes
 * this state as a Player. Receiver status updates refresh that player and report finished or
 * failed items to the listener. start must come first, and destroy detaches from the client.
 */
package playback

import android.content.Context
import android.os.Looper
import cast.CastHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleBasePlayer
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import media.PlaylistItem
import media.PlaylistModel

/**
 * Plays the queue on the receiver of the current cast session, one item at a time through its
 * [RemoteMediaClient]. The receiver plays the queue in order: shuffle does not apply here.
 */
class CastPlayer : PlaybackController() {

    /**
     * This stays null when start found no session, and again after destroy. Every call goes
     * through ?. so it then does nothing.
     */
    private var client: RemoteMediaClient? = null
    private val items = mutableListOf<PlaylistItem>()
    /**
     * The position in items of the item on the receiver. addItem, removeItem and moveItem shift it
     * so it keeps pointing at that item.
     */
    private var index = 0

    private val callback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            remotePlayer.update()
            // FINISHED means the item played to its end and goes to onCompleted, and ERROR goes to
            // onStopped. Other idle reasons are ignored.
            when (client?.mediaStatus?.idleReason) {
                MediaStatus.IDLE_REASON_FINISHED -> listener?.onCompleted()
                MediaStatus.IDLE_REASON_ERROR -> listener?.onStopped()
            }
        }
    }

    /** The receiver's state as an ExoPlayer, for the media session and the notification. */
    private val remotePlayer = object : SimpleBasePlayer(Looper.getMainLooper()) {
        fun update() = invalidateState()

        override fun getState(): State = State.Builder()
            .setAvailableCommands(Player.Commands.Builder().addAll(Player.COMMAND_PLAY_PAUSE,
                Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM, Player.COMMAND_SEEK_TO_MEDIA_ITEM,
                Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
                Player.COMMAND_GET_CURRENT_MEDIA_ITEM, Player.COMMAND_GET_TIMELINE).build())
            .setPlaylist(items.map {
                MediaItemData.Builder(it.id).setMediaItem(MediaItem.fromUri(it.audioUrl)).build()
            })
            .setCurrentMediaItemIndex(if (items.isEmpty()) C.INDEX_UNSET else index)
            .setPlaybackState(if (client?.mediaInfo == null) Player.STATE_IDLE else Player.STATE_READY)
            .setPlayWhenReady(client?.isPlaying == true, Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE)
            .setContentPositionMs(currentPosition)
            .build()

        override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
            if (playWhenReady) play() else pause()
            return Futures.immediateVoidFuture()
        }

        override fun handleSeek(mediaItemIndex: Int, positionMs: Long, seekCommand: Int): ListenableFuture<*> {
            val position = positionMs.coerceAtLeast(0L)
            // Negative positions become 0. A seek within the current item moves the position; any
            // other index loads that item. For example, with index 0, handleSeek(2, -500) loads
            // item 2 from 0.
            if (mediaItemIndex == index) seekTo(position) else load(mediaItemIndex, position)
            return Futures.immediateVoidFuture()
        }
    }

    override val player: Player get() = remotePlayer
    override val currentPosition: Long get() = client?.approximateStreamPosition ?: 0L
    override val duration: Long get() = client?.streamDuration?.coerceAtLeast(0L) ?: 0L

    override fun start(context: Context, queue: PlaylistModel, startIndex: Int) {
        // If there is no cast context or no session, client stays null; the items are still copied
        // and load only updates the index and the listener.
        client = CastHelper.getCastContext(context)?.sessionManager?.currentCastSession?.remoteMediaClient
        client?.registerCallback(callback)
        items.addAll(queue.items)
        // startIndex must be valid, because items[startIndex] is read before load's range check.
        load(startIndex, items[startIndex].position)
    }

    private fun load(newIndex: Int, position: Long) {
        val item = items.getOrNull(newIndex) ?: return
        index = newIndex
        listener?.onItemChanged(index)
        client?.load(MediaInfo.Builder(item.audioUrl).setContentType("audio/mpeg").build(), true, position)
        // isPlaying is read right after the load request, so onPlaying fires only if the client
        // already reports playing.
        if (client?.isPlaying == true) listener?.onPlaying()
    }

    override fun play() {
        client?.play()
        if (client?.isPlaying == true) listener?.onPlaying()
    }

    override fun pause() {
        client?.pause()
        listener?.onPaused()
    }

    override fun seekTo(position: Long) {
        client?.seek(position)
    }

    override fun hasNext() = index < items.size - 1

    override fun hasPrevious() = index > 0

    /**
     * At the last item, load finds no item and returns with nothing changed.
     */
    override fun next() = load(index + 1, 0L)

    override fun previous() = load(index - 1, 0L)

    override fun addItem(context: Context, item: PlaylistItem, position: Int) {
        if (position in 0..items.size) items.add(position, item) else items.add(item)
        // Inserting at or before the current index moves that index up, so with index 2 an insert
        // at 1 gives 3. An append with an out-of-range position leaves the index alone.
        if (position in 0..index) index++
        remotePlayer.update()
    }

    override fun removeItem(index: Int) {
        if (index !in items.indices) return
        items.removeAt(index)
        // When the current item itself is removed, the index stays and the item after it moves
        // into that slot.
        if (index < this.index) this.index--
        remotePlayer.update()
    }

    override fun moveItem(from: Int, to: Int) {
        if (from !in items.indices || to !in items.indices) return
        // The current item is found again by equals after the move. For example, A,B,C at index 0,
        // moved 0 to 2, give B,C,A at index 2.
        val current = items[index]
        items.add(to, items.removeAt(from))
        index = items.indexOf(current)
        remotePlayer.update()
    }

    override fun setShuffleEnabled(enabled: Boolean) {}

    /**
     * This only pauses the receiver; the loaded item and the client stay.
     */
    override fun stop() {
        client?.pause()
    }

    override fun destroy() {
        client?.unregisterCallback(callback)
        client = null
    }
}

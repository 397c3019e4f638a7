/*
 * Builds one ExoPlayer per start, with the whole queue as media items. Its Player.Listener
 * callbacks become the controller listener's playing, paused, completed, item-changed and stopped
 * events. A flag makes each item's end report only once. destroy releases the player.
 */
package playback

import android.content.Context
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import media.PlaylistItem
import media.PlaylistModel
import timber.log.Timber

/**
 * Plays the queue on this device with ExoPlayer, from each item's audio URL. The player pauses at
 * the end of every item and reports it as completed: AudioService then marks the item played and
 * moves on itself.
 */
class LocalPlayer(private val tag: String) : PlaybackController(), Player.Listener {

    private var exoPlayer: ExoPlayer? = null
    /**
     * Kept outside the player, so a setting made before start applies when start builds the
     * player.
     */
    private var shuffleEnabled = false
    /**
     * True once the current item's end has been reported. seekTo and a move to another item clear
     * it.
     */
    private var completed = false

    override val player: Player? get() = exoPlayer
    override val currentPosition: Long get() = exoPlayer?.currentPosition ?: 0L
    override val duration: Long get() = exoPlayer?.duration?.coerceAtLeast(0L) ?: 0L

    override fun start(context: Context, queue: PlaylistModel, startIndex: Int) {
        exoPlayer = ExoPlayer.Builder(context).build().also {
            it.addListener(this)
            it.pauseAtEndOfMediaItems = true
            it.shuffleModeEnabled = shuffleEnabled
            // Starts at startIndex from that item's stored position; startIndex must be a valid
            // index of queue.items.
            it.setMediaItems(queue.items.map(::mediaItem), startIndex, queue.items[startIndex].position)
            it.prepare()
            it.play()
        }
    }

    private fun mediaItem(item: PlaylistItem) = MediaItem.Builder().setMediaId(item.id).setUri(item.audioUrl).build()

    override fun play() {
        exoPlayer?.play()
    }

    override fun pause() {
        exoPlayer?.pause()
    }

    override fun seekTo(position: Long) {
        completed = false
        exoPlayer?.seekTo(position)
    }

    /**
     * With shuffle on, ExoPlayer answers by the shuffled order, and next and previous follow that
     * order too.
     */
    override fun hasNext() = exoPlayer?.hasNextMediaItem() ?: false

    override fun hasPrevious() = exoPlayer?.hasPreviousMediaItem() ?: false

    override fun next() {
        exoPlayer?.run { seekToNextMediaItem(); play() }
    }

    override fun previous() {
        exoPlayer?.run { seekToPreviousMediaItem(); play() }
    }

    override fun addItem(context: Context, item: PlaylistItem, position: Int) {
        val player = exoPlayer ?: return
        // A negative position appends the item.
        if (position >= 0) player.addMediaItem(position, mediaItem(item)) else player.addMediaItem(mediaItem(item))
    }

    override fun removeItem(index: Int) {
        exoPlayer?.takeIf { index in 0 until it.mediaItemCount }?.removeMediaItem(index)
    }

    override fun moveItem(from: Int, to: Int) {
        exoPlayer?.moveMediaItem(from, to)
    }

    override fun setShuffleEnabled(enabled: Boolean) {
        shuffleEnabled = enabled
        exoPlayer?.shuffleModeEnabled = enabled
    }

    override fun stop() {
        exoPlayer?.stop()
    }

    override fun destroy() {
        exoPlayer?.run { removeListener(this@LocalPlayer); release() }
        exoPlayer = null
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Only starts are reported here; pauses come through onPlayWhenReadyChanged.
        if (isPlaying) listener?.onPlaying()
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        // A stop caused by reaching an item's end counts as completion. Any other loss of
        // play-when-ready, such as a user pause or losing audio focus, is reported as paused.
        if (reason == Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM) complete()
        else if (!playWhenReady) listener?.onPaused()
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) complete()
    }

    /** The end of an item may show as a pause at its end, as the end of the queue, or both. */
    private fun complete() {
        if (completed) return
        completed = true
        listener?.onCompleted()
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        completed = false
        // Reports the index ExoPlayer moved to, whether by playing on, seeking or a playlist
        // change.
        exoPlayer?.let { listener?.onItemChanged(it.currentMediaItemIndex) }
    }

    override fun onPlayerError(error: PlaybackException) {
        Timber.tag(tag).e(error, "Local playback failed.")
        // Any playback error is reported as stopped; the player is not released here.
        listener?.onStopped()
    }
}

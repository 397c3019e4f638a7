package playback

import android.content.Context
import com.google.android.exoplayer2.Player
import media.PlaylistItem
import media.PlaylistModel
import nl.fd.bnr.audio.AudioService

/**
 * One way of playing AudioService's queue: on this device ([LocalPlayer]) or on a cast receiver
 * ([CastPlayer]). [player] is the ExoPlayer face that the media session and the notification use.
 */
abstract class PlaybackController {

    /** Told of what the playback does; AudioService turns it into its own state. */
    interface Listener {
        /** Playback failed and cannot go on. */
        fun onStopped()

        /** The current item played to its end. */
        fun onCompleted()

        /**
         * The current item started or resumed playing.
         */
        fun onPlaying()

        /** The item at [index] of the queue became the current one. */
        fun onItemChanged(index: Int)

        fun onPaused()
    }

    var listener: Listener? = null
    var context: Context? = null
    var audioService: AudioService? = null

    /**
     * Nullable, so the media session and the notification must cope with a controller that has no
     * player.
     */
    abstract val player: Player?
    abstract val currentPosition: Long

    /** The current item's duration in ms, 0 while unknown. */
    abstract val duration: Long

    /** Starts playing [queue] at [startIndex], from that item's position. */
    abstract fun start(context: Context, queue: PlaylistModel, startIndex: Int)

    abstract fun play()
    abstract fun pause()
    abstract fun seekTo(position: Long)
    abstract fun hasNext(): Boolean
    abstract fun hasPrevious(): Boolean
    abstract fun next()
    abstract fun previous()

    /** Adds [item] at [position], or at the end when [position] is negative. */
    abstract fun addItem(context: Context, item: PlaylistItem, position: Int)
    /**
     * [index] is the item's place in the queue, as in onItemChanged.
     */
    abstract fun removeItem(index: Int)
    abstract fun moveItem(from: Int, to: Int)
    abstract fun setShuffleEnabled(enabled: Boolean)
    abstract fun stop()

    /** Frees the player; this controller is not used again. */
    abstract fun destroy()
}

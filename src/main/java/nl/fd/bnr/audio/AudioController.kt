package nl.fd.bnr.audio

import javax.inject.Inject
import javax.inject.Singleton
import media.PlaylistItem

/**
 * The screens' handle on playback. Completed with AudioService: it binds the service and relays
 * its playback events to the [Listener]; for now it holds the listener that BNRApplication clears
 * when the app goes to the background.
 */
@Singleton
class AudioController @Inject constructor() {

    interface Listener {
        fun onProgress(id: PlaylistItem, currentItem: Long, mediaLength: Long)
        fun onPlaybackStarted(item: PlaylistItem)
        fun onItemLoaded(item: PlaylistItem)
        fun onPlaybackPaused(item: PlaylistItem)
        fun onPlaybackStopped(item: PlaylistItem?)
    }

    private var listener: Listener? = null
    private val listeners = mutableListOf<Listener>()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun clearListener() {
        listeners.clear()
    }

    /** The item loaded in the player, if any (set by the service once it is bound). */
    fun currentItem(): PlaylistItem? = null

    /** Pauses what plays, or plays what is paused (the player screen's play/pause). */
    fun togglePlayback() {
    }

    /** Stops playback (the player screen's stop). */
    fun stop() {
    }
}

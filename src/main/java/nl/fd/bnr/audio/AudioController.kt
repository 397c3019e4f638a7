package nl.fd.bnr.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import javax.inject.Inject
import javax.inject.Singleton
import media.PlaylistItem
import media.PlaylistModel

/**
 * The screens' handle on playback: binds AudioService on the first listener and relays its
 * playback events to the [Listener]s. BNRApplication clears the one set with [setListener] when the
 * app goes to the background; those added with [addListener] stay.
 */
@Singleton
class AudioController @Inject constructor(private val context: Context) : AudioService.PlaybackListener {

    interface Listener {
        fun onProgress(item: PlaylistItem, position: Long, duration: Long)
        fun onPlaybackStarted(item: PlaylistItem)
        fun onItemLoaded(item: PlaylistItem)
        fun onPlaybackPaused(item: PlaylistItem)
        fun onPlaybackStopped(item: PlaylistItem?)
    }

    private val listeners = mutableListOf<Listener>()
    private var listener: Listener? = null
    private var service: AudioService? = null
    private var bound = false
    private var pending: PlaylistItem? = null

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of any other type leaves service null. The controller registers itself so
            // the service's events reach the listeners.
            service = (binder as? AudioService.AudioBinder)?.service?.also { it.addListener(this@AudioController) }
            // An item asked for before the bind completed plays now; play clears pending.
            pending?.let(::play)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
        }
    }

    /** The item the service plays or is about to play; null while not bound or stopped. */
    fun currentItem(): PlaylistItem? = service?.currentItem

    /** Pauses what plays, or plays what is paused (the player screen's play/pause). */
    fun togglePlayback() {
        service?.togglePlayback()
    }

    /** Plays [item] alone (the episode page's play control); before the service is bound, once it is. */
    fun play(item: PlaylistItem) {
        // While not bound, only the latest item is remembered and a bind is started;
        // onServiceConnected plays it.
        val service = service ?: return bind().also { pending = item }
        pending = null
        // A one-item playlist replaces whatever queue the service had, and playback starts at its
        // first item.
        val queue = PlaylistModel(item)
        service.setPlaylist(queue)
        service.playFromPlaylist(queue, 0)
    }

    /** Stops playback (the player screen's stop). */
    fun stop() {
        service?.stop()
    }

    fun addListener(listener: Listener) {
        // The same listener added twice is kept once, so it hears each event once. Any listener
        // causes the service to be bound.
        if (listener !in listeners) listeners += listener
        bind()
    }

    private fun bind() {
        // bound stays false when bindService fails, so the next call tries again.
        if (!bound) bound = context.bindService(Intent(context, AudioService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Removes every listener, those added as well as the one set.
     */
    fun clearListener() = listeners.clear()

    /** Replaces the listener last set here with [listener]; null leaves none set. */
    fun setListener(listener: Listener?) {
        // Only the previously set listener is removed; those added with addListener stay.
        this.listener?.let(listeners::remove)
        // A non-null listener is added, which also binds the service; null just leaves none set.
        this.listener = listener?.also(::addListener)
    }

    override fun onProgress(playlist: PlaylistModel?, item: PlaylistItem?, position: Long, duration: Long) {
        // A copy is iterated, so a listener may add or remove listeners from its callback. Events
        // without an item are dropped.
        item?.let { listeners.toList().forEach { l -> l.onProgress(it, position, duration) } }
    }

    override fun onItemChanging(playlist: PlaylistModel?, item: PlaylistItem?) {}

    override fun onItemChanged(playlist: PlaylistModel?, item: PlaylistItem?) {
        item?.let { listeners.toList().forEach { l -> l.onItemLoaded(it) } }
    }

    override fun onPlaying(playlist: PlaylistModel?, item: PlaylistItem?) {
        item?.let { listeners.toList().forEach { l -> l.onPlaybackStarted(it) } }
    }

    override fun onPaused(playlist: PlaylistModel?, item: PlaylistItem?) {
        item?.let { listeners.toList().forEach { l -> l.onPlaybackPaused(it) } }
    }

    override fun onStopped(playlist: PlaylistModel?, item: PlaylistItem?) {
        // Unlike the other events, a stop is relayed even without an item.
        listeners.toList().forEach { it.onPlaybackStopped(item) }
    }

    /** The end of the last item stops playback; the end of any other one starts the next. */
    override fun onCompleted(playlist: PlaylistModel?, item: PlaylistItem?) {
        // Only a completion that leaves the service STOPPED is passed on, and then as a stop.
        if (service?.playbackState == AudioService.PlaybackState.STOPPED) onStopped(playlist, item)
    }
}

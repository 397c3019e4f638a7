/*
 * Shows the title of the item that AudioController has loaded or started, and reacts to two taps:
 * the title posts OpenPlayerEvent on the event bus, and the playlist button calls the hosting
 * activity's Listener directly. It registers with AudioController in onViewCreated and sets the
 * current item at once, so a fragment created during playback shows a title before any new
 * callback.
 */
package miniplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import events.OpenPlayerEvent
import media.PlaylistItem
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import nl.fd.bnr.audio.AudioController

/**
 * The mini player at the bottom of the main screen: the item that AudioController plays. A tap on
 * the title opens the player, the playlist button the playlist.
 */
class NotificationModel : Fragment(), AudioController.Listener {
    interface Listener {
        fun onOpenPlayer()
    }

    private val component = BNRApplication.appComponent!!
    /**
     * Null until onViewCreated; callbacks that arrive earlier change nothing.
     */
    private var title: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mini_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        title = view.findViewById<TextView>(R.id.mini_player_title)
        title?.setOnClickListener { component.eventBus().post(OpenPlayerEvent()) }
        // The host activity must implement Listener, or this cast throws on the tap.
        view.findViewById<View>(R.id.mini_player_playlist).setOnClickListener { (activity as Listener).onOpenPlayer() }
        component.playerController().addListener(this)
        component.playerController().currentItem()?.let(::onItemLoaded)
    }

    override fun onItemLoaded(item: PlaylistItem) {
        title?.text = item.title
    }

    override fun onPlaybackStarted(item: PlaylistItem) = onItemLoaded(item)

    override fun onProgress(item: PlaylistItem, position: Long, duration: Long) {}

    override fun onPlaybackPaused(item: PlaylistItem) {}

    override fun onPlaybackStopped(item: PlaylistItem?) {}
}

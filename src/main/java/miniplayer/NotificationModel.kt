package miniplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import events.OpenPlayerEvent
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R

/**
 * The mini player at the bottom of the main screen: the playlist's current item. A tap on the
 * title opens the player, the playlist button the playlist.
 */
class NotificationModel : Fragment() {
    interface Listener {
        fun onOpenPlayer()
    }

    private val component = BNRApplication.appComponent!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mini_player, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = view.findViewById<TextView>(R.id.mini_player_title)
        title.setOnClickListener { component.eventBus().post(OpenPlayerEvent()) }
        view.findViewById<View>(R.id.mini_player_playlist).setOnClickListener { (activity as Listener).onOpenPlayer() }
        component.playlistModel().currentItem().observe(viewLifecycleOwner) { item ->
            title.text = item?.title?.ifEmpty { item.name }
        }
    }
}

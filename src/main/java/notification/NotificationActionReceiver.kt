package notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import nl.fd.bnr.audio.AudioService

/**
 * Registered by AudioService while its notification shows: hands the playback actions broadcast to
 * it on to the service as its cmd_* commands.
 */
class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action is ignored; a known one is passed on unchanged as the service intent's
        // action.
        intent.action?.takeIf { it in ACTIONS }?.let { context.startService(Intent(context, AudioService::class.java).setAction(it)) }
    }

    companion object {
        private val ACTIONS = listOf("cmd_pause", "cmd_pause_play", "cmd_next_track", "cmd_previous_track", "cmd_stop")

        @JvmStatic
        fun getIntentFilter() = IntentFilter().apply { ACTIONS.forEach(::addAction) }
    }
}

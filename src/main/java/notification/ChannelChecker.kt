package notification

import android.content.Context
import com.google.gson.Gson
import nl.fd.bnr.data.model.entity.ChannelSubscription

/**
 * Whether the user follows a radio channel's shows: a subscription for it is among
 * NotificationModel's (SharedPreferences "notifications", JSON under "channel_subscriptions").
 */
class ChannelChecker(context: Context) {
    private val prefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE)

    fun isEnabled(channel: String): Boolean {
        // No stored subscriptions means no channel is followed.
        val json = prefs.getString("channel_subscriptions", null) ?: return false
        // contains uses ChannelSubscription's equals against one built from the channel name
        // alone.
        return Gson().fromJson(json, Array<ChannelSubscription>::class.java).contains(ChannelSubscription(channel))
    }
}

/*
 * Keeps the push settings. The on/off flag lives in Settings, and the channel subscriptions are
 * read as JSON from the "notifications" preferences. setEnabled stores the flag and then sends the
 * subscribed channel names with the stored device token to the backend in the background. The
 * outcome is only logged.
 */
package notifications

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import javax.inject.Singleton
import nl.fd.bnr.data.BnrApi
import nl.fd.bnr.data.model.entity.ChannelSubscription
import nl.fd.bnr.data.model.entity.TagsBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import settings.Settings
import timber.log.Timber

/**
 * Push preferences: on or off, and the followed channels (their subscriptions, kept as JSON).
 * Turning push on or off registers the device's channel tags with the backend.
 */
@Singleton
class NotificationModel @Inject constructor(context: Context, private val settings: Settings, private val api: BnrApi) {
    private val prefs = context.getSharedPreferences("notifications", Context.MODE_PRIVATE)
    // The token RegistrationIntentService stores (its getPrefs).
    private val tokenPrefs = context.getSharedPreferences("nl.fd.bnr.gcm.RegistrationIntentService", Context.MODE_PRIVATE)

    fun isEnabled(): Boolean = settings.isPushEnabled()

    fun setEnabled(enabled: Boolean) {
        settings.setNotificationsEnabled(enabled)
        // Turning push off sends an empty tag list. The stored subscriptions stay, so turning push
        // on again sends them once more.
        val tags = if (enabled) subscriptions().map { it.channelName } else emptyList()
        // A missing token falls back to an empty string.
        api.registerDevice(TagsBody(tags, tokenPrefs.getString("deviceToken", ""))).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                Timber.i("Channel tags registered: %s", tags)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Timber.w(t, "Registering the channel tags failed.")
            }
        })
    }

    /**
     * Each stored subscription is compared with ChannelSubscription(channel) through equals, and
     * the first match decides. No match, or no stored JSON, gives false.
     */
    fun isDownloadEnabled(channel: String): Boolean =
        subscriptions().firstOrNull { it == ChannelSubscription(channel) }?.autoDownload == true

    private fun subscriptions(): List<ChannelSubscription> =
        prefs.getString(SUBSCRIPTIONS, null)?.let {
            // The TypeToken keeps the element type, so Gson builds ChannelSubscription objects
            // rather than generic maps.
            Gson().fromJson<List<ChannelSubscription>>(it, object : TypeToken<List<ChannelSubscription>>() {}.type)
        } ?: emptyList()

    private companion object {
        const val SUBSCRIPTIONS = "channel_subscriptions"
    }
}

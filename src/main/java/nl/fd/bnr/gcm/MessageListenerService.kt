/*
 * Receives push messages over GCM, drops them when push is off in settings or when they carry
 * another device's token, and routes them by their type to a handler for plain messages, articles
 * or shows. Each handler builds an Intent into MainActivity and hands it to postNotification,
 * which creates the channels and posts the message under a shared group summary. Article and show
 * messages first refresh their model on the IO dispatcher, inside a coroutine on the process
 * lifecycle scope. Show messages also resolve the exact episode, store it in the playlist and may
 * download its audio before notifying. The injected fields are filled in onCreate, so that
 * injection must run before any message is handled.
 */
package nl.fd.bnr.gcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.gcm.GcmListenerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.Settings
import notification.ChannelChecker
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.R
import nl.fd.bnr.data.model.entity.Article
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import nl.fd.bnr.data.model.entity.ShowV2
import nl.fd.bnr.main.MainActivity
import ui.Connectivity
import ui.ShowDownloadTask
import tasks.TaskExecutor
import model.ArticleModel
import notifications.NotificationModel
import playlist.PlaylistModel
import models.ShowModel
import navigation.Intents
import java.util.Locale
import java.util.Random
import timber.log.Timber
import javax.inject.Inject

/**
 * The lateinit fields below are only set when the app component injects this service in onCreate;
 * reading one before that throws.
 */
class MessageListenerService : GcmListenerService()
{
    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var connectivity: Connectivity

    @Inject
    lateinit var articleModel: ArticleModel

    @Inject
    lateinit var showModel: ShowModel

    @Inject
    lateinit var notificationModel: NotificationModel

    @Inject
    lateinit var playlistModel: PlaylistModel

    /**
     * One summary builder is reused for every message and always posted under id 0, so each post
     * replaces the previous summary rather than adding another.
     */
    private val summaryBuilder =  NotificationCompat.Builder(this, "summary_channel_id")
        .setGroup("default_group")
        .setGroupSummary(true)
        .setSmallIcon(R.drawable.ic_notification_logo)

    /**
     * Picks a sound, records the message text, then posts the group summary and the message itself
     * on the given channel. Callers choose the channel and fill the intent with their own extras.
     */
    private fun postNotification(data: Bundle, notificationIntent: Intent, notificationChannel: String)
    {
        val soundRes: Int
        // If the key is present its value is used even when null; only the exact value "show"
        // selects push_show, so "Show", "default" or null all give push_default.
        val soundType = if (data.containsKey("sound")) data.getString("sound") else "default"
        soundRes = if ("show" == soundType)
        {
            R.raw.push_show
        }
        else
        {
            R.raw.push_default
        }
        // Resolves the raw resource id into an android.resource URI for this package, the form the
        // notification sound needs.
        val notificationSound = Uri.parse("android.resource://" + this.packageName + "/" + soundRes)

        val text = data.get("message") as String?
        notificationIntent.putExtra(MainActivity.messageExtra, text)
        // When the app component or its model is null, the safe calls skip storing the message
        // text.
        BNRApplication.appComponent?.progressHistoryModel?.storeNotificationMessage(text)

        // Every notification shares this one broadcast PendingIntent, because the request code is
        // always 0 and the intent never changes.
        val deleteIntent = Intent(this, NotificationDismissedReceiver::class.java)

        // A random id keeps each message as its own notification in the group, and its content
        // intent its own target; two ids can collide, and the later one then replaces the earlier.
        val notificationId = Random().nextInt()

        val deleteIntentPending = PendingIntent.getBroadcast(this, 0,
            deleteIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        // The content intent uses notificationId as its request code. PendingIntents that differ
        // only in extras count as the same, so with a fixed code FLAG_UPDATE_CURRENT would rewrite
        // an older notification's target with this message's extras.
        val notificationBuilder = NotificationCompat.Builder(
            this.applicationContext, notificationChannel)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
            .setTicker(this.getString(R.string.app_name) + " - " + data.get("message"))
            .setContentTitle(this.getString(R.string.app_name))
            .setSmallIcon(R.drawable.ic_notification_logo)
            .setGroup("default_group")
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
            .setContentIntent(
                PendingIntent.getActivity(
                    this,
                    notificationId,
                    notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            .setDeleteIntent(deleteIntentPending)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true).setSound(notificationSound)
        val notificationManager =
            this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Channels are created before isChannelEnabled runs, because that lookup reads the
        // channel's importance and needs it to exist; creating an existing channel again leaves
        // the user's importance and sound choices in place.
        createNotificationChannels(notificationManager)

        // The group summary is only posted when the target channel is enabled.
        if (isChannelEnabled(notificationChannel))
        {
            notificationManager.notify(0, summaryBuilder.build())
        }
        val notification = notificationBuilder.build()
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Opens MainActivity on page key 1 with the show's guid; CLEAR_TOP reuses an existing
     * MainActivity in the task instead of stacking a new one.
     */
    private fun showShowNotification(notificationData: Bundle, show: ShowV2)
    {
        val notificationIntent = Intent(this.applicationContext, MainActivity::class.java)
        notificationIntent.putExtra(MainActivity.extraShowPageKey, 1)
        notificationIntent.putExtra(MainActivity.extraShowShowIdKey, show.guid)
        notificationIntent.putExtra(MainActivity.extraFromNotificationKey, true)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP

        postNotification(notificationData, notificationIntent, "notification_channel_shows")
    }

    /**
     * Returns false when notifications are off for the whole app; otherwise a channel counts as
     * enabled unless the user set its importance to NONE.
     */
    private fun isChannelEnabled(channel: String): Boolean
    {
        return if (NotificationManagerCompat.from(this).areNotificationsEnabled())
        {
            val mNotificationManager = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val importance = mNotificationManager.getNotificationChannel(channel).importance
            importance != NotificationManager.IMPORTANCE_NONE
        }
        else
        {
            false
        }
    }

    /**
     * Defines four channels: articles at high importance, shows at default, and messages and the
     * summary at low. Only the shows channel gets a custom sound.
     */
    private fun createNotificationChannels(mNotificationManager: NotificationManager)
    {
        val mChannelArticles = NotificationChannel(
            "notification_channel_articles",
            getString(R.string.notification_channel_articles),
            NotificationManager.IMPORTANCE_HIGH)
        val mChannelShows = NotificationChannel(
            "notification_channel_shows",
            getString(R.string.notification_channel_shows),
            NotificationManager.IMPORTANCE_DEFAULT)
        // Channels ignore the builder's sound, so the shows channel carries the show sound itself.
        mChannelShows.setSound(Uri.parse("android.resource://" + this.packageName + "/" + R.raw.push_show), Notification.AUDIO_ATTRIBUTES_DEFAULT)
        val mChannelMessages = NotificationChannel(
            "notification_channel_messages",
            getString(R.string.notification_channel_messages),
            NotificationManager.IMPORTANCE_LOW)
        val mChannelSummary = NotificationChannel(
                "summary_channel_id",
                resources.getString(R.string.all_notifications),
                NotificationManager.IMPORTANCE_LOW)
        mNotificationManager.createNotificationChannel(mChannelArticles)
        mNotificationManager.createNotificationChannel(mChannelShows)
        mNotificationManager.createNotificationChannel(mChannelMessages)
        mNotificationManager.createNotificationChannel(mChannelSummary)
    }

    /**
     * Runs the download through TaskExecutor; the callback gets the stored file path, or null on
     * failure. The notification is posted in both cases, as long as ChannelChecker allows the
     * show's channel.
     */
    private fun downloadShowThenNotify(notificationData: Bundle, show: ShowV2)
    {
        TaskExecutor.execute(ShowDownloadTask(show) { file: String? ->
            if (file == null)
            {
                Timber.e("Failed to download show file!")
            }
            else
            {
                // The playlist item was written by saveShow before this download began; if it is
                // not found, the file path is not recorded.
                val item: PlaylistItemV2? = playlistModel.findItem(show.guid)
                if (item != null)
                {
                    item.audioFile = file
                    playlistModel.updateItem(item, false)
                }
            }

            if (ChannelChecker(applicationContext).isEnabled(show.channel))
            {
                showShowNotification(notificationData, show)
            }
        })
    }

    /**
     * Matching ignores case, so "Column" or "COLUMN" both map to ShowV2.COLUMN.
     */
    @ShowV2.Companion.ShowType
    private fun parseShowType(showType: String?): String?
    {
        // A missing showType throws NullPointerException and an unrecognised one throws
        // RuntimeException; both are raised before any coroutine starts, and handleShowNotification
        // drops the whole show message.
        return when (showType!!.lowercase(Locale.getDefault()))
        {
            "show" -> ShowV2.SHOW
            "column" -> ShowV2.COLUMN
            else -> throw RuntimeException("Unknown show type!")
        }
    }

    /**
     * A message with no articleId opens the home screen at once. Otherwise articles are refreshed
     * and the article is looked up, and the notification is posted even when the lookup fails.
     */
    private fun handleArticleNotification(data: Bundle)
    {
        val articleId = data.getString("articleId")

        if (articleId == null)
        {
            val notificationIntent = Intents.home(this.applicationContext)
            notificationIntent.putExtra(MainActivity.extraFromNotificationKey, true)
            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            postNotification(data, notificationIntent, "notification_channel_articles")
            return
        }

        // The coroutine runs on the process lifecycle scope rather than tied to this callback, so
        // the notification is posted after onMessageReceived has already returned.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            withContext(Dispatchers.IO)
            {
                articleModel.fetchArticles()
            }

            var article: Article? = null
            // An empty id skips the lookup, and a non-numeric id such as "abc" is caught; both
            // leave article null. An id of "42" looks up article 42.
            if (!TextUtils.isEmpty(articleId))
            {
                try
                {
                    article = articleModel.getArticle(articleId.toInt())
                }
                catch (e: NumberFormatException)
                {
                    Timber.w("Can't parse article id: %s ", articleId)
                }
            }

            if (article == null)
            {
                Timber.w("Article not found with guid: %s ", articleId)
            }
            else
            {
                Timber.i("Prefetched article: %s, published at: %s", article.title, article.publishedAt)
            }

            // Intents.article is called with the article even when it is null.
            val notificationIntent: Intent = Intents.article(this@MessageListenerService.applicationContext, article)

            notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            notificationIntent.putExtra(MainActivity.extraFromNotificationKey, true)

            postNotification(data, notificationIntent, "notification_channel_articles")
        }
    }

    /**
     * Always opens the home screen on the low-importance messages channel; the payload only
     * supplies text and sound.
     */
    private fun handleMessageNotification(data: Bundle)
    {
        val notificationIntent = Intents.home(this.applicationContext)
        notificationIntent.putExtra(MainActivity.extraFromNotificationKey, true)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        postNotification(data, notificationIntent, "notification_channel_messages")
    }

    /**
     * The show type is parsed before any coroutine starts, so a bad type drops the message at
     * once. After a refresh, the show found for type and channel is used when the message has no
     * showId or the id matches its guid. Otherwise the show's episodes are searched. For example,
     * a found guid "a" with showId "b" fetches the episodes and handles the one whose guid is "b".
     */
    private fun handleShowNotification(data: Bundle)
    {
        Timber.d("Received show notification.")

        val showType = try
        {
            parseShowType(data.getString("showType"))
        }
        catch (e: RuntimeException)
        {
            Timber.e(e, "Show notification dropped.")
            return
        }
        val showChannel = data.getString("showChannel")
        val notifiedShowId = data.getString("showId")
        Timber.d("Notification contents: showId: $notifiedShowId, showChannel: $showChannel, showType: $showType")

        ProcessLifecycleOwner.get().lifecycleScope.launch {

            withContext(Dispatchers.IO)
            {
                showModel.fetchShows()
            }

            // A null show is only logged here. With no showId the flow reaches the final null
            // check and stops without notifying.
            val show: ShowV2? = showModel.findShow(showType, showChannel)

            if (show == null)
            {
                Timber.e("Notification show not found for type: $showType, and channel: $showChannel")
            }

            // If the notified id differs from the found show, look it up among the show's episodes:
            if (notifiedShowId != null && notifiedShowId != show?.guid)
            {
                Timber.e("Notification show not found. Was looking for channel: $showChannel, found ID: $notifiedShowId, instead it was ${show?.guid}, and publish date: ${show?.publishedAt}")

                if (show == null)
                {
                    return@launch
                }

                val result = showModel.fetchEpisodes(show)

                // On failure getOrNull gives null and the isSuccess branch is skipped; the
                // isFailure branch then logs the exception.
                val episodes = result.getOrNull()
                if (result.isSuccess)
                {
                    val match = episodes?.firstOrNull { episode -> episode.guid == notifiedShowId }
                    if (match != null)
                    {
                        handleShow(match, data)
                    }
                    else if (episodes!!.isEmpty())
                    {
                        Timber.e("Notification show episodes retrieved, empty result. Was looking for show with name: %s", show.name)
                    }
                    else
                    {
                        Timber.e("Notification show episodes retrieved, but no match found. Was looking for show with name: ${show.name}. First show publish date in the list: ${episodes.first().publishedAt}, last show publish date in the list: ${episodes.last().publishedAt}")
                    }
                }

                if (result.isFailure)
                {
                    Timber.e(result.exceptionOrNull(), "Notification show episodes could not be retrieved. Was looking for show with name: ${show.name}")
                }
                // Returns whether or not an episode matched, so a show whose guid differs from
                // showId is never used as a fallback.
                return@launch
            }

            if (show != null)
            {
                handleShow(show, data)
            }
        }
    }

    /**
     * Saves the show first, then either downloads it or notifies at once. Downloading needs the
     * channel's download setting plus Wi-Fi, or a connection with mobile downloads allowed. For
     * example, with downloads on but only mobile data and mobile downloads off, it notifies
     * without downloading.
     */
    private suspend fun handleShow(show: ShowV2, data: Bundle)
    {
        Timber.d("Got notification for show: %s, which was published at: %s", show.podcastTitle, show.publishedAt)

        saveShow(show)

        if (notificationModel.isDownloadEnabled(show.channel)
            && (connectivity.isWifiConnected() || (connectivity.isConnected() && settings.isMobileDownloadAllowed())))
        {
            downloadShowThenNotify(data, show)
        }
        else if (ChannelChecker(this.applicationContext).isEnabled(show.channel))
        {
            showShowNotification(data, show)
        }
    }

    /**
     * Any failure during insertion is logged and swallowed, so handleShow goes on to download or
     * notify anyway.
     */
    private suspend fun saveShow(show: ShowV2)
    {
        try
        {
            // Waits for the row to be written, since the show's download looks it up.
            playlistModel.addShow(show).join()
            Timber.i("Added shows %s to playlist.", show.channel)
        }
        catch (e: Throwable)
        {
            Timber.e("Insertion of downloaded show into database failed.")
        }
    }

    /**
     * Checks run in a fixed order: the push setting, then the device token, then the message type.
     * A message without a deviceToken is not checked against the registered one.
     */
    override fun onMessageReceived(from: String?, data: Bundle)
    {
        Timber.d("GCM push message received.")

        if (!settings.isPushEnabled())
        {
            Timber.d("GCM notifications disabled in settings, message will be ignored.")
            return
        }

        // Ensure that the GCM message is meant for this device:
        val deviceToken = data.getString("deviceToken")
        if (deviceToken != null)
        {
            // This local value shadows the injected settings field for the rest of the block.
            val settings = RegistrationIntentService.getPrefs(applicationContext)
            val registeredToken = settings.getString("deviceToken", "")

            if (deviceToken != registeredToken)
            {
                Timber.e("Invalid GCM message received (different device token), message will be ignored.")
                return
            }
        }

        // Dispatch on the message type:
        val type = data.getString("type")
        // Type matching is exact and case-sensitive; any other value, or a missing type, only logs
        // an error.
        if (type == "message")
        {
            handleMessageNotification(data)
        }
        else if (type == "article")
        {
            handleArticleNotification(data)
        }
        else if (type == "show")
        {
            handleShowNotification(data)
        }
        else
        {
            Timber.e("Unknown message type received.")
        }
    }

    // Run on the main ui thread:
    override fun onCreate()
    {
        super.onCreate()

        // Injection happens after super.onCreate. If the app component is null nothing is
        // injected, and the lateinit reads in onMessageReceived then fail.
        BNRApplication.appComponent?.inject(this)
    }
}

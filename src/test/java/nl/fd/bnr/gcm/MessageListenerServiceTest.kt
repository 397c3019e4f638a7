/*
 * Pushes messages into MessageListenerService as start intents and checks which notifications it
 * posts, on which channel, and which MainActivity intent each one opens. Through BackendTest, the
 * article and show lookups are answered from JSON files that serve writes. awaitUntil runs the
 * main looper while fetches and downloads finish. Preferences set the subscriptions, push setting
 * and device token beforehand, and network() picks the active transport, which decides whether
 * show audio is downloaded. Saved items are read back through the last service's playlistModel.
 */
package nl.fd.bnr.gcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.Executors
import nl.fd.bnr.data.model.entity.ChannelSubscription
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import nl.fd.bnr.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class MessageListenerServiceTest : BackendTest() {
    /**
     * The most recently pushed service. item() reads its playlistModel.
     */
    private lateinit var service: MessageListenerService

    private val notifications: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Each call builds, creates and starts a new service instance. Every pair becomes a string
     * extra, next to a from extra of "sender".
     */
    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent().putExtra("from", "sender")
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        service = Robolectric.buildService(MessageListenerService::class.java, intent).create().startCommand(0, 1).get()
    }

    private fun posted(channel: String) = notifications.filter { it.channelId == channel }

    private fun text(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * The intent stored inside the notification's PendingIntent.
     */
    private fun intentOf(notification: Notification) = shadowOf(notification.contentIntent).savedIntent

    /**
     * findItem runs on a new single-thread executor, and the test blocks on its result, so the
     * lookup happens off the main thread.
     */
    private fun item(guid: String): PlaylistItemV2? =
        Executors.newSingleThreadExecutor().submit<PlaylistItemV2?> { service.playlistModel.findItem(guid) }.get()

    /**
     * Builds a show JSON whose audio points at the local backend's audio path for the id. Only id,
     * channel and showType vary.
     */
    private fun show(id: String, channel: String = "bnr", type: String = "show") = """{"id":"$id","channel":"$channel",
        "showType":"$type","audio":{"URL":"http://127.0.0.1:8080/audio/$id.mp3","duration":60,"durationMillis":60000},
        "author":"a","body":"b","brandStory":false,"category":"c","content":"c","description":"d","name":"Show $id",
        "photo":{"URL":""},"podcastTitle":"p","publishedAt":"2026-01-01","shareEpisodeURL":"","shareShowURL":"",
        "summary":"s","title":"t","played":false,"type":"BNR"}"""

    /**
     * Stores a JSON list with one ChannelSubscription under channel_subscriptions. commit() writes
     * it before the push is handled.
     */
    private fun subscribe(channel: String, autoDownload: Boolean) {
        app.getSharedPreferences("notifications", 0).edit()
            .putString("channel_subscriptions", Gson().toJson(listOf(ChannelSubscription(channel, autoDownload)))).commit()
    }

    /**
     * Gives the current active network the given transport plus the internet capability. The
     * service then sees either Wi-Fi or cellular.
     */
    private fun network(transport: Int) {
        val manager = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /**
     * A plain message goes to the messages channel, and its intent is flagged as coming from a
     * notification. A group summary is posted as well.
     */
    @Test
    fun messagePostsTheTextInTheMessagesChannelWithASummary() {
        push("type" to "message", "message" to "Hallo luisteraar")

        val message = posted("notification_channel_messages").single()
        assertEquals("Hallo luisteraar", text(message))
        assertTrue(intentOf(message).getBooleanExtra(MainActivity.extraFromNotificationKey, false))
        assertTrue(notifications.any { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 })
    }

    @Test
    fun messagesThatAreNotForThisDeviceAreIgnored() {
        // With push_enabled false, no message is shown at all.
        app.getSharedPreferences("settings", 0).edit().putBoolean("push_enabled", false).commit()
        push("type" to "message", "message" to "uit")
        assertTrue(notifications.isEmpty())

        app.getSharedPreferences("settings", 0).edit().putBoolean("push_enabled", true).commit()
        // This device's token is now "mine". The next four pushes are refused: another token, an
        // unknown type, a show without showType and a show whose showType is not recognised.
        RegistrationIntentService.getPrefs(app).edit().putString("deviceToken", "mine").commit()
        push("type" to "message", "message" to "ander toestel", "deviceToken" to "other")
        push("type" to "unknown", "message" to "onbekend", "deviceToken" to "mine")
        push("type" to "show", "message" to "zonder soort", "showChannel" to "bnr")
        push("type" to "show", "message" to "onbekende soort", "showType" to "serie", "showChannel" to "bnr")
        assertTrue(notifications.isEmpty())

        push("type" to "message", "message" to "dit toestel", "deviceToken" to "mine")
        assertEquals("dit toestel", text(posted("notification_channel_messages").single()))
    }

    /**
     * Two messages give two notifications, and each intent keeps its own text. The sort makes the
     * check independent of notification order.
     */
    @Test
    fun eachNotificationOpensItsOwnTarget() {
        push("type" to "message", "message" to "een")
        push("type" to "message", "message" to "twee")
        val opened = posted("notification_channel_messages").map { intentOf(it).getStringExtra(MainActivity.messageExtra) }
        assertEquals(listOf("een", "twee"), opened.sortedBy { it })
    }

    /**
     * The article is fetched from the served list. Its notification opens MainActivity on page 2
     * with article id 7.
     */
    @Test
    fun articleFetchesTheArticleAndOpensItInMainActivity() {
        serve("articles", """[{"id":7,"audioCount":0,"breakingNews":false,"introduction":"i","photo":{"URL":""},
            "publishedAt":"2026-01-01","shareURL":"","title":"Nieuws","body":"b"}]""")

        push("type" to "article", "articleId" to "7", "message" to "Nieuw artikel")
        awaitUntil { posted("notification_channel_articles").isNotEmpty() }

        val intent = intentOf(posted("notification_channel_articles").single())
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra(MainActivity.extraShowPageKey, -1))
        assertEquals(7, intent.getIntExtra(MainActivity.extraShowArticleIdKey, -1))
    }

    /**
     * Followed channel with auto-download, on Wi-Fi. The item is saved, its audio file holds the
     * served bytes, it is not expired, and the notification opens show s1 on page 1.
     */
    @Test
    fun showOnWifiIsAddedDownloadedAndNotified() {
        serve("shows", "[${show("s1")}]")
        serve("audio/s1.mp3", "ID3 audio")
        subscribe("bnr", autoDownload = true)
        network(NetworkCapabilities.TRANSPORT_WIFI)

        push("type" to "show", "showType" to "Show", "showChannel" to "bnr", "message" to "Nieuwe uitzending")
        // Waits for both the downloaded file and the notification, which finish independently.
        awaitUntil { item("s1")?.audioFile != null && posted("notification_channel_shows").isNotEmpty() }

        assertEquals("ID3 audio", File(item("s1")!!.audioFile!!).readText())
        assertFalse(item("s1")!!.isExpired)
        val intent = intentOf(posted("notification_channel_shows").single())
        assertEquals("s1", intent.getStringExtra(MainActivity.extraShowShowIdKey))
        assertEquals(1, intent.getIntExtra(MainActivity.extraShowPageKey, -1))
    }

    @Test
    fun showOnWifiIsDownloadedAndRecordedWhenItsRowIsWrittenLate() {
        // Room's background work waits a second: far longer than a download from this machine.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            // Every disk-IO task on Room's executor first sleeps a second, so the row is written
            // after the download. The whole Wi-Fi test must still pass under this delay.
            override fun executeOnDiskIO(runnable: Runnable) = super.executeOnDiskIO { Thread.sleep(1_000); runnable.run() }
        })
        try {
            showOnWifiIsAddedDownloadedAndNotified()
        } finally {
            // Null restores the default executor for later tests.
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
    }

    /**
     * The push names e2, an episode of the column c1. It is found among c1's served episodes and
     * its notification opens e2.
     */
    @Test
    fun notifiedEpisodeIsFoundAmongTheShowsEpisodes() {
        serve("shows", "[${show("s1")}, ${show("c1", type = "column")}]")
        serve("shows/c1/episodes", "[${show("e1", type = "column")}, ${show("e2", type = "column")}]")
        subscribe("bnr", autoDownload = true)
        network(NetworkCapabilities.TRANSPORT_CELLULAR)

        push("type" to "show", "showType" to "column", "showChannel" to "bnr", "showId" to "e2")
        awaitUntil { posted("notification_channel_shows").isNotEmpty() }

        assertEquals("e2", intentOf(posted("notification_channel_shows").single()).getStringExtra(MainActivity.extraShowShowIdKey))
        awaitUntil { item("e2") != null }
        // On cellular the item is saved without audio, and the unrelated show s1 is never saved.
        assertNull("no download without Wi-Fi", item("e2")!!.audioFile)
        assertNull(item("s1"))
    }

    /**
     * The bnr channel is not followed. The item is still saved, but after the looper is drained no
     * show notification exists.
     */
    @Test
    fun showOfAChannelThatIsNotFollowedIsSavedButNotNotified() {
        serve("shows", "[${show("s1", channel = "bnr")}]")
        subscribe("other", autoDownload = false)

        push("type" to "show", "showType" to "show", "showChannel" to "bnr")
        awaitUntil { item("s1") != null }

        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(posted("notification_channel_shows").isEmpty())
    }
}

/*
 * Drives AudioService through its playlist, transport, command, audio focus and completion paths.
 * It checks the service's playbackState, its current item, the play_state preferences and the
 * events its listeners receive. Each test gets a fresh service over three generated WAV items in
 * setUp, with a recorder that turns each callback into a string in events, and the service is
 * destroyed afterwards. Playback starts asynchronously, so play and runUntil step Robolectric's
 * main looper until the expected event appears. Only then do tests call transport methods or
 * onStartCommand with command intents.
 */
package nl.fd.bnr.audio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import java.io.File
import java.time.Duration
import media.PlaylistItem
import media.PlaylistModel
import nl.fd.bnr.BNRApplication
import nl.fd.bnr.audio.AudioService.PlaybackState
import notification.NotificationActionReceiver
import nl.selsaren.pinch_player_flutter.sineWav
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import timber.log.Timber

/**
 * AudioService playing a queue of local WAV files with ExoPlayer, under Robolectric. Robolectric's
 * audio output takes what is written at once, so items play faster than real time: the tests read
 * the events rather than the item that happens to play, and seek near the end to complete one.
 */
@RunWith(RobolectricTestRunner::class)
class AudioServiceTest {

    /**
     * Holds the WAV files that item() writes; JUnit deletes the folder after each test.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * The Robolectric application, from which the play_state preferences are read.
     */
    private val app: BNRApplication = RuntimeEnvironment.getApplication() as BNRApplication
    private lateinit var controller: ServiceController<AudioService>
    private lateinit var service: AudioService
    private lateinit var items: List<PlaylistItem>
    /**
     * Ordered log of listener callbacks as "kind id" strings. Tests clear it so that they count
     * only what follows a given step.
     */
    private val events = mutableListOf<String>()

    /**
     * onItemChanging records nothing, so exact event lists only contain the other callbacks. A
     * null item shows up as "null" through the string template.
     */
    private val recorder = object : AudioService.PlaybackListener {
        override fun onProgress(playlist: PlaylistModel?, item: PlaylistItem?, position: Long, duration: Long) { events += "progress" }
        override fun onItemChanging(playlist: PlaylistModel?, item: PlaylistItem?) {}
        override fun onStopped(playlist: PlaylistModel?, item: PlaylistItem?) { events += "stopped ${item?.id}" }
        override fun onCompleted(playlist: PlaylistModel?, item: PlaylistItem?) { events += "completed ${item?.id}" }
        override fun onPlaying(playlist: PlaylistModel?, item: PlaylistItem?) { events += "playing ${item?.id}" }
        override fun onPaused(playlist: PlaylistModel?, item: PlaylistItem?) { events += "paused ${item?.id}" }
        override fun onItemChanged(playlist: PlaylistModel?, item: PlaylistItem?) { events += "changed ${item?.id}" }
    }

    @Before
    fun setUp() {
        // Items tone-1, tone-2 and tone-3. Tests refer to them by these ids and by their index in
        // items.
        items = (1..3).map { item("tone-$it") }
        // create() only runs onCreate. Commands reach the service through direct onStartCommand
        // calls in the tests.
        controller = Robolectric.buildService(AudioService::class.java).create()
        service = controller.get()
        // Registered before any playback so that the first changed event is recorded too.
        service.addListener(recorder)
    }

    @After
    fun tearDown() = controller.destroy().let { }

    /**
     * Writes a fresh WAV for the id into the temporary folder and wraps its file URI in a
     * PlaylistItem, with position passed as savedPosition.
     */
    private fun item(id: String, position: Long = 0L) = PlaylistItem(
        id, "Title $id", File(folder.root, "$id.wav").apply { writeBytes(sineWav(300, 0.0)) }.toURI().toString(),
        Intent(), author = "BNR", savedPosition = position
    )

    /** Starts [queue] at [index], as a screen does, and waits until it plays. */
    private fun play(queue: PlaylistModel = PlaylistModel(items), index: Int = 0) {
        service.setPlaylist(queue)
        service.playFromPlaylist(queue, index)
        // Transport calls in the tests are made only after this first playing event.
        runUntil { events.any { it.startsWith("playing") } }
    }

    /** Runs the main looper, and the clock that the player's thread goes by, until [condition] holds. */
    private fun runUntil(condition: () -> Boolean) {
        // Ten-second wall-clock limit. check throws IllegalStateException, and its message carries
        // the service state and the events so far.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out in ${service.playbackState}; events $events" }
            // Advances the paused main looper's clock by 10 ms and runs what falls due. The 2 ms
            // sleep gives the player's own thread real time between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    /**
     * Read fresh on each access. The tests use the keys played_<id> and position_<id>.
     */
    private val playState get() = app.getSharedPreferences("play_state", Context.MODE_PRIVATE)

    /**
     * Right after playFromPlaylist for index 1 (tone-2), the state is WAITING and only the changed
     * event has been sent. The playing event comes once the looper runs. The Timber tree keeps
     * messages tagged Analytics, and exactly one is expected by the first playing event.
     */
    @Test
    fun playFromPlaylistWaitsThenPlaysAndTellsListeners() {
        val tracked = mutableListOf<String>()
        val tracker = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { if (tag == "Analytics") tracked += message }
        }
        Timber.plant(tracker)
        service.setPlaylist(PlaylistModel(items))
        service.playFromPlaylist(PlaylistModel(items), 1)
        assertEquals(PlaybackState.WAITING, service.playbackState)
        assertEquals(listOf("changed tone-2"), events)
        runUntil { events.any { it.startsWith("playing") } }
        Timber.uproot(tracker)
        assertEquals("playing tone-2", events.first { it.startsWith("playing") })
        assertEquals(listOf("playing "), tracked)
    }

    /**
     * Alternates direct calls with command intents: togglePlayback turns PLAYING into PAUSED, and
     * cmd_pause_play turns it back.
     */
    @Test
    fun transportCallsAndCommandsChangeTheState() {
        play()
        service.pause()
        assertEquals(PlaybackState.PAUSED, service.playbackState)
        service.play()
        assertEquals(PlaybackState.PLAYING, service.playbackState)
        service.togglePlayback()
        assertEquals(PlaybackState.PAUSED, service.playbackState)
        service.onStartCommand(Intent("cmd_pause_play"), 0, 1)
        assertEquals(PlaybackState.PLAYING, service.playbackState)
        // The notification's actions arrive as broadcasts and reach the service as commands.
        NotificationActionReceiver().onReceive(app, Intent("cmd_pause"))
        // The receiver starts the service rather than calling it. The intent is therefore taken
        // from Robolectric's started-service queue and delivered by hand.
        val command = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, AudioService::class.java), command.component)
        service.onStartCommand(command, 0, 2)
        assertEquals(PlaybackState.PAUSED, service.playbackState)
        // cmd_stop also clears currentItem, checked below.
        service.onStartCommand(Intent("cmd_stop"), 0, 3)
        assertEquals(PlaybackState.STOPPED, service.playbackState)
        assertNull(service.currentItem)
    }

    /**
     * The pause/play pair happens before the clear, so only steady playing is counted. idleFor(3
     * s) advances the main looper's virtual clock, and three progress events are expected, one per
     * virtual second.
     */
    @Test
    fun progressIsReportedOnceASecondWhilePlaying() {
        play()
        service.pause()
        service.play()
        events.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(3, events.count { it == "progress" })
    }

    @Test
    fun nextAndPreviousMoveTheCurrentItem() {
        play()
        // Paused, so that the item changes come from playNext and cmd_previous_track rather than
        // from a finished item.
        service.pause()
        service.playNext()
        // The changed event may only arrive after the looper runs, hence runUntil.
        runUntil { "changed tone-2" in events }
        events.clear()
        service.onStartCommand(Intent("cmd_previous_track"), 0, 1)
        runUntil { "changed tone-1" in events }
    }

    @Test
    fun movingAnItemReordersThePlaylistToo() {
        play()
        service.pause()
        // Moves tone-3 from index 2 to index 1, giving tone-1, tone-3, tone-2. The item after the
        // current tone-1 is then tone-3.
        service.moveItem(2, 1)
        service.playNext()
        runUntil { service.currentItem?.id != "tone-1" }
        assertEquals("tone-3", service.currentItem!!.id)
    }

    /**
     * Seeking 1 s past the duration ends the item with no looper run. The state is STOPPED at
     * once, the item's position is back to 0, and duration reads 0 once the player is released.
     */
    @Test
    fun seekPastTheDurationReleasesThePlayerAsCompleted() {
        play()
        service.pause()
        val current = service.currentItem!!
        service.seekTo(service.duration + 1_000)
        assertEquals(PlaybackState.STOPPED, service.playbackState)
        assertEquals(0L, current.position)
        assertEquals(0L, service.duration)
    }

    @Test
    fun completionOfTheLastItemMarksItPlayedAndResetsItsPosition() {
        // Starts with a saved position of 20 000 ms. After completion, both the preference and the
        // in-memory position must be 0.
        val last = item("last", position = 20_000)
        play(PlaylistModel(last))
        // A second before the end, so playback reaches the end by itself. That sets played_last to
        // true, position_last to 0 and sends completed last.
        service.seekTo(service.duration - 1_000)
        runUntil { service.playbackState == PlaybackState.STOPPED }
        assertTrue(playState.getBoolean("played_last", false))
        assertEquals(0L, playState.getLong("position_last", -1))
        assertEquals(0L, last.position)
        assertTrue("completed last" in events)
    }

    /**
     * A cmd_stop while playing yields exactly one stopped event, for tone-1.
     */
    @Test
    fun stopTellsTheListenersOnce() {
        play()
        service.onStartCommand(Intent("cmd_stop"), 0, 1)
        assertEquals(listOf("stopped tone-1"), events.filter { it.startsWith("stopped") })
    }

    /**
     * At 35 000 ms the position is stored in play_state and on the item. At 20 000 ms nothing is
     * stored for tone-2, so the limit lies between these two values.
     */
    @Test
    fun stoppingSavesTheProgressOnlyPast30Seconds() {
        play()
        service.pause()
        service.seekTo(35_000)
        service.stop()
        assertEquals(35_000L, playState.getLong("position_tone-1", -1))
        assertEquals(35_000L, items[0].position)

        // The same service plays again after stop(), this time starting from tone-2.
        play(PlaylistModel(items), 1)
        service.pause()
        service.seekTo(20_000)
        service.stop()
        assertFalse(playState.contains("position_tone-2"))
    }

    @Test
    fun addItemSkipsADuplicateIdAndRemoveItemDropsTheItem() {
        play()
        // Index -1 with an id already in the queue leaves the ids unchanged.
        service.addItem(app, item("tone-2"), -1)
        assertEquals(items.map { it.id }, service.playlist.items.map { it.id })
        val extra = item("extra")
        // Index 1 inserts after tone-1. Removing the extra item then restores the original order.
        service.addItem(app, extra, 1)
        assertEquals(listOf("tone-1", "extra", "tone-2", "tone-3"), service.playlist.items.map { it.id })
        service.removeItem(extra)
        assertEquals(items.map { it.id }, service.playlist.items.map { it.id })
    }

    /**
     * With tone-3 current, an item appended at -1 becomes the next one, so playNext plays it.
     */
    @Test
    fun anItemAddedWhilePlayingPlaysInItsTurn() {
        play(PlaylistModel(items), 2)
        service.addItem(app, item("extra"), -1)
        service.playNext()
        runUntil { "playing extra" in events }
    }

    /**
     * The last item is current. Appending the duplicate tone-1 adds nothing, so there is still no
     * next item.
     */
    @Test
    fun addingADuplicateChangesNothing() {
        play(PlaylistModel(items), 2)
        service.addItem(app, item("tone-1"), -1)
        assertFalse(service.hasNextItem())
    }

    /**
     * tone-2 is current. Removing an unknown id leaves tone-3 as its next item.
     */
    @Test
    fun removingAnItemThatIsNotThereRemovesNothing() {
        play(PlaylistModel(items), 1)
        service.removeItem(item("none"))
        assertTrue(service.hasNextItem())
    }

    @Test
    fun audioFocusLossPausesAndRegainResumes() {
        play()
        // The listener from the last focus request the service made to the shadowed AudioManager,
        // so focus changes can be fed in directly.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        // A transient loss pauses, and the following gain resumes.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(PlaybackState.PAUSED, service.playbackState)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(PlaybackState.PLAYING, service.playbackState)
        // Focus lost for good: paused, and regaining it doesn't resume.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(PlaybackState.PAUSED, service.playbackState)
    }

    /**
     * Binds the app's AudioController to this test's service and checks that the controller's own
     * listener sees start, pause and stop for one item.
     */
    @Test
    fun audioControllerListenersSeeStartedPausedAndStopped() {
        // Every bindService for AudioService receives this service's binder, so the controller and
        // the test share one service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, AudioService::class.java), service.onBind(Intent())
        )
        val audioController = BNRApplication.appComponent!!.playerController()
        val seen = mutableListOf<String>()
        audioController.addListener(object : AudioController.Listener {
            override fun onProgress(item: PlaylistItem, position: Long, duration: Long) {}
            override fun onPlaybackStarted(item: PlaylistItem) { seen += "started ${item.id}" }
            override fun onItemLoaded(item: PlaylistItem) {}
            override fun onPlaybackPaused(item: PlaylistItem) { seen += "paused ${item.id}" }
            override fun onPlaybackStopped(item: PlaylistItem?) { seen += "stopped ${item?.id}" }
        })
        // Lets the pending bind callback reach the controller before playback starts.
        shadowOf(Looper.getMainLooper()).idle()
        val only = item("only")
        play(PlaylistModel(only))
        assertEquals(only, audioController.currentItem())
        service.pause()
        service.play()
        service.seekTo(service.duration - 1_000)
        runUntil { "stopped only" in seen }
        // distinct() folds any repeated callbacks. Completion of the only item reaches the
        // controller as a stopped call, after started and paused.
        assertEquals(listOf("started only", "paused only", "stopped only"), seen.distinct())
    }
}

/*
 * Drives the plug-in from a DartSide that attaches before each test, with a catalogue of three
 * tones in a fresh temporary folder, and detaches after it. dart.call sends a method over the
 * channel and gives back its reply: "success", an error code or "notImplemented". The queue and
 * settings change later, so tests wait with dart.runUntil for a condition on dart.state (the
 * newest player_states event) or dart.states (all of them). Browsing tests connect a MediaBrowser
 * to MediaService's session and await its futures.
 */
package nl.selsaren.pinch_player_flutter

import android.content.ComponentName
import androidx.media3.session.MediaBrowser
import androidx.media3.session.SessionError
import androidx.media3.session.SessionToken
import nl.selsaren.pinchplayer3.model.MediaToResume
import nl.selsaren.pinchplayer3.pinchplayer.PinchPlayer
import nl.selsaren.pinchplayer3.service.MediaService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plug-in's jobs, driven from the Dart side over the stand-in engine's channels. */
@RunWith(RobolectricTestRunner::class)
class PinchPlayerFlutterPluginTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var dart: DartSide

    @Before
    fun attach() {
        // count = 3 gives the ids tone-1 to tone-3, titled "Tone 1" to "Tone 3", which the tests
        // below expect.
        dart = DartSide(DartSide.catalogue(folder.root, count = 3)).attach()
    }

    @After
    fun detach() = dart.detach()

    /**
     * Reads mediaItemInfo.mediaIds of one player_states event as a Kotlin list.
     */
    private fun JSONObject.mediaIds() =
        getJSONObject("mediaItemInfo").getJSONArray("mediaIds").let { ids -> List(ids.length()) { ids.getString(it) } }

    private fun ids() = dart.state.mediaIds()
    private fun playback() = dart.state.getString("playbackState")
    private fun index() = dart.state.getJSONObject("mediaItemInfo").getInt("currentItemIndex")

    /**
     * Waits until the queue shows both ids, since the call's reply comes before the player state
     * changes.
     */
    private fun setTwo(playWhenReady: Boolean) {
        dart.call("setMediaList", "mediaIds" to listOf("tone-1", "tone-2"), "startIndex" to 0, "playWhenReady" to playWhenReady)
        dart.runUntil { ids() == listOf("tone-1", "tone-2") }
    }

    /**
     * Connects through a session token for MediaService and blocks until the asynchronous build
     * finishes.
     */
    private fun browser(): MediaBrowser = dart.await(
        MediaBrowser.Builder(dart.context, SessionToken(dart.context, ComponentName(dart.context, MediaService::class.java))).buildAsync()
    )

    @Test
    fun `attach binds the three channels and detach clears them`() {
        // Waiting for the first state makes sure the plug-in is attached before any call.
        dart.runUntil { dart.states.isNotEmpty() }
        assertEquals("success", dart.call("pause"))
        dart.detach()
        // Once detached, the method channel has no handler, so the same call is not implemented.
        assertEquals("notImplemented", dart.call("pause"))
    }

    @Test
    fun `queue commands change the player's queue`() {
        setTwo(playWhenReady = false)
        dart.call("addMedia", "mediaId" to "tone-3")
        dart.runUntil { ids() == listOf("tone-1", "tone-2", "tone-3") }
        // Moving index 2 to 0 turns [tone-1, tone-2, tone-3] into [tone-3, tone-1, tone-2].
        dart.call("moveMediaItem", "currentIndex" to 2, "newIndex" to 0)
        dart.runUntil { ids() == listOf("tone-3", "tone-1", "tone-2") }
        // toIndex is exclusive: indices 0 and 1 (tone-3 and tone-1) go, and tone-2 is left.
        dart.call("removeMediaItems", "fromIndex" to 0, "toIndex" to 2)
        dart.runUntil { ids() == listOf("tone-2") }
        dart.call("clearMediaItems")
        dart.runUntil { ids().isEmpty() }
    }

    @Test
    fun `player_states streams the state after each command`() {
        dart.runUntil { dart.states.isNotEmpty() }
        // The first state comes before any command, so its queue is empty.
        assertEquals(emptyList<String>(), dart.states.first().mediaIds())
        setTwo(playWhenReady = false)
        dart.runUntil { playback() == "Paused" }
        assertEquals("Tone 1", dart.state.getJSONObject("mediaItemInfo").getJSONObject("currentItem").getString("title"))
        // Robolectric's audio output runs faster than real time, so the item may end before a
        // later check: every state streamed since the call counts.
        val before = dart.states.size
        dart.call("play")
        dart.runUntil { dart.states.drop(before).any { it.getString("playbackState") in listOf("Playing", "Buffering") } }
        dart.call("setShuffleEnabled", "enabled" to true)
        dart.call("setPlaybackSpeed", "speed" to 2.0)
        // Both settings must show in the same state, so the test waits for an event that has both.
        dart.runUntil {
            val settings = dart.state.getJSONObject("playerSettingsInfo")
            settings.getBoolean("isShuffleEnabled") && settings.getDouble("playbackSpeed") == 2.0
        }
    }

    @Test
    fun `browsing asks Dart for the children`() {
        val children = dart.await(browser().getChildren("libraryRootId", 0, 10, null)).value!!
        assertEquals(listOf("Tone 1", "Tone 2", "Tone 3"), children.map { it.mediaMetadata.title.toString() })
        // Dart is asked for children exactly once, with the parent id as the argument.
        assertEquals("libraryRootId", dart.browserCalls.single { it.method == "getChildren" }.arguments)
    }

    @Test
    fun `children come in the page asked for`() {
        val browser = browser()
        assertEquals(listOf("tone-1", "tone-2"), dart.await(browser.getChildren("libraryRootId", 0, 2, null)).value!!.map { it.mediaId })
        // Page 1 of size 20 starts at item 20, past the three tones, so it is empty.
        assertEquals(0, dart.await(browser.getChildren("libraryRootId", 1, 20, null)).value!!.size)
    }

    @Test
    fun `an error from Dart ends the browser's call with an error result`() {
        // "locked-shelf" is a parent that Dart answers with an error; the browser then gets
        // ERROR_UNKNOWN.
        assertEquals(SessionError.ERROR_UNKNOWN, dart.await(browser().getChildren("locked-shelf", 0, 10, null)).resultCode)
    }

    @Test
    fun `the service gives the root and pages search results`() {
        val browser = browser()
        val root = dart.await(browser.getLibraryRoot(null)).value!!
        assertEquals("libraryRootId", root.mediaId)
        assertEquals(true, root.mediaMetadata.isBrowsable)
        // The search runs first; its result is then read page by page.
        dart.await(browser.search("tone", null))
        // Page 1 of size 2 starts at the third match, so only tone-3 is on it.
        val page = dart.await(browser.getSearchResult("tone", 1, 2, null)).value!!
        assertEquals(listOf("tone-3"), page.map { it.mediaId })
        assertEquals(0, dart.await(browser.getSearchResult("other", 0, 2, null)).value!!.size)
    }

    @Test
    fun `the playing queue is stored for resumption`() {
        // With playWhenReady true the queue plays, and a seek to the next item moves to tone-2 at
        // index 1.
        setTwo(playWhenReady = true)
        dart.call("seekToNextMediaItem")
        val store = PinchPlayer.getImpl().mediaResumptionStore
        // Storing comes after the state change, so the test reads the store again until it holds
        // that point.
        dart.runUntil {
            val stored = dart.await { store.getMediaToResume() }
            stored.currentItemId == "tone-2" && stored.currentItemIndex == 1 && stored.mediaIds == listOf("tone-1", "tone-2")
        }
    }

    @Test
    fun `resumption starts at the stored index and position only while the id there matches`() {
        val dataSource = PinchPlayer.getImpl().mediaDataSource
        val ids = listOf("tone-1", "tone-2")
        val matching = dart.await { dataSource.getMediaItemsForResumption(MediaToResume("tone-2", 1, 20_000, ids)) }
        assertEquals(ids, matching.mediaItems.map { it.mediaId })
        assertEquals(1 to 20_000L, matching.startIndex to matching.startPositionMs)
        // The stored id is tone-1, but index 1 now holds tone-2, so playback starts from 0 at 0
        // ms.
        val moved = dart.await { dataSource.getMediaItemsForResumption(MediaToResume("tone-1", 1, 20_000, ids)) }
        assertEquals(0 to 0L, moved.startIndex to moved.startPositionMs)
        // Index 5 is past the two ids, so the start falls back to 0 at 0 ms.
        val outOfRange = dart.await { dataSource.getMediaItemsForResumption(MediaToResume("tone-2", 5, 20_000, ids)) }
        assertEquals(0 to 0L, outOfRange.startIndex to outOfRange.startPositionMs)
    }

    @Test
    fun `calls with missing or wrong arguments get an error`() {
        // startIndex is missing.
        assertEquals("MISSING_ARGUMENTS", dart.call("setMediaList", "mediaIds" to listOf("tone-1"), "playWhenReady" to true))
        // playWhenReady is missing.
        assertEquals("MISSING_ARGUMENTS", dart.call("setMedia", "mediaId" to "tone-1"))
        // newIndex is missing.
        assertEquals("MISSING_ARGUMENTS", dart.call("moveMediaItem", "currentIndex" to 1))
        assertEquals("MISSING_ARGUMENTS", dart.call("setShuffleEnabled"))
        // A speed of zero is rejected as invalid, and so is a missing speed.
        assertEquals("INVALID_ARGUMENTS", dart.call("setPlaybackSpeed", "speed" to 0.0))
        assertEquals("INVALID_ARGUMENTS", dart.call("setPlaybackSpeed"))
        assertEquals("notImplemented", dart.call("fastForward"))
        // None of the rejected calls put anything in the queue.
        assertTrue(dart.states.none { it.mediaIds().isNotEmpty() })
    }
}

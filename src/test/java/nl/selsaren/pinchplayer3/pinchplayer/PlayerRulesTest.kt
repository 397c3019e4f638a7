/*
 * Checks smaller player rules one at a time: the session activity for a host with no launcher, the
 * position poller's timing, paging of item lists, how a player state becomes a resumption point,
 * and the order in which the resumption observer stores snapshots. Tests with time in them run
 * under runTest, whose virtual clock advanceTimeBy and runCurrent move on, so delays take no real
 * time.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import android.content.ContextWrapper
import androidx.media3.common.MediaItem
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import nl.selsaren.pinchplayer3.config.MediaResumptionStore
import nl.selsaren.pinchplayer3.config.PositionPollerConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultLoggerImpl
import nl.selsaren.pinchplayer3.config.defaultimpl.DefaultNotificationConfig
import nl.selsaren.pinchplayer3.config.defaultimpl.LogLevel
import nl.selsaren.pinchplayer3.extension.mapToMediaToResume
import nl.selsaren.pinchplayer3.model.ActiveMediaInfo
import nl.selsaren.pinchplayer3.model.MediaItemInfo
import nl.selsaren.pinchplayer3.model.MediaToResume
import nl.selsaren.pinchplayer3.model.PlayerPositionInfo
import nl.selsaren.pinchplayer3.model.PlayerState
import nl.selsaren.pinchplayer3.model.error.ErrorEvent
import nl.selsaren.pinchplayer3.pinchplayer.observer.MediaResumptionObserverImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerRulesTest {
    /**
     * Items with the ids m0, m1, and so on, with nothing else set.
     */
    private fun items(count: Int) = List(count) { MediaItem.Builder().setMediaId("m$it").build() }
    /**
     * A state whose current item is m1, at index 1 of [m0, m1], at the given position.
     */
    private fun stateAt(positionMs: Long) = PlayerState(
        activeMediaInfo = ActiveMediaInfo(
            mediaItemInfo = MediaItemInfo(currentItem = items(2)[1], currentItemIndex = 1, mediaIds = listOf("m0", "m1")),
            positionInfo = PlayerPositionInfo(currentPosition = positionMs.milliseconds)
        )
    )

    @Test
    fun `a host package without a launcher activity gets no session activity`() {
        // Only the package name changes; Robolectric knows no launcher activity for it.
        val host = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getPackageName() = "com.example.nolauncher"
        }
        assertNull(DefaultNotificationConfig(host).sessionActivity)
    }

    @Test
    fun `the poller ticks once per delay while polling and stops when told`() = runTest {
        val poller = PlayerPositionPoller(backgroundScope, object : PositionPollerConfig {
            override val pollingDelayMs = 1_000L
        })
        var ticks = 0
        poller.onPositionTick = { ticks++ }
        poller.togglePolling(true)
        // A second request to poll must not start a second loop: two loops would give 6 ticks
        // instead of 3.
        poller.togglePolling(true)
        // Ticks come at 1,000, 2,000 and 3,000 ms; 3,500 ms is before the fourth.
        advanceTimeBy(3_500)
        assertEquals(3, ticks)
        poller.togglePolling(false)
        advanceTimeBy(5_000)
        assertEquals(3, ticks)
    }

    @Test
    fun `pages are cut from the list and a short last page is kept`() {
        val list = items(25)
        // Page 2 of size 10 starts at index 20, and only 20 to 24 of the 25 items exist, so it
        // holds 5 items.
        assertEquals(listOf("m20", "m21", "m22", "m23", "m24"), list.paginateList(2, 10).map { it.mediaId })
        // Page 3 would start at 30, past the end, so it is empty.
        assertEquals(emptyList<MediaItem>(), list.paginateList(3, 10))
        // A page size of 0 and a negative page are both rejected.
        assertThrows(IllegalArgumentException::class.java) { list.paginateList(0, 0) }
        assertThrows(IllegalArgumentException::class.java) { list.paginateList(-1, 10) }
    }

    @Test
    fun `the resumption point is the current item with its position rounded down to 10 seconds`() {
        // 97,800 ms rounds down to 90,000 ms.
        assertEquals(MediaToResume("m1", 1, 90_000, listOf("m0", "m1")), stateAt(97_800).mapToMediaToResume())
        // Anything under 10 s becomes 0.
        assertEquals(0L, stateAt(9_999).mapToMediaToResume().positionMs)
    }

    @Test
    fun `a snapshot that comes while a store runs is stored after it`() = runTest {
        val states = MutableStateFlow(stateAt(10_000))
        val stored = mutableListOf<MediaToResume>()
        MediaResumptionObserverImpl(backgroundScope, object : PlayerStatesRead {
            override val playerState = states
            override val errorEvents = emptyFlow<ErrorEvent>()
        }, object : MediaResumptionStore {
            override suspend fun getMediaToResume() = stored.last()
            // Each store takes 100 ms of virtual time, so a new state can arrive while one is
            // still running.
            override suspend fun store(mediaToResume: MediaToResume) { delay(100); stored += mediaToResume }
        }, DefaultLoggerImpl(LogLevel.Error))
        // Starts storing the first snapshot at 10,000 ms, then the state changes while that store
        // is still running.
        runCurrent()
        states.value = stateAt(20_000)
        advanceTimeBy(1_000)
        // The later snapshot must not be lost: it is stored once the first store ends, so it is
        // the last one kept.
        assertEquals(20_000L, stored.last().positionMs)
    }
}

/*
 * Runs the plug-in through a fixed set of controller calls and prints each reply with the latest
 * player_states event, as a hand check, not a test with asserts. Its catalogue is built under
 * target/pinch-player-start. Each step sends one call, waits until the step's condition holds on
 * the state, and then prints. The steps run in order: the queue must be set before play, pause and
 * seek make sense.
 */
package nl.selsaren.pinch_player_flutter

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the plug-in as Flutter would and prints the player_states that come back for a few
 * controller calls. Run: mvn -B -q test -Dtest=PinchPlayerStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class PinchPlayerStart {
    @Test
    fun start() {
        val dart = DartSide(DartSide.catalogue(File("target/pinch-player-start"))).attach()
        fun step(label: String, method: String, vararg arguments: Pair<String, Any?>, until: (DartSide) -> Boolean) {
            val reply = dart.call(method, *arguments)
            dart.runUntil { until(dart) }
            println("$label -> $reply\n  player_states: ${dart.state}")
        }
        fun playback() = dart.state.getString("playbackState")
        fun settings() = dart.state.getJSONObject("playerSettingsInfo")
        fun index() = dart.state.getJSONObject("mediaItemInfo").getInt("currentItemIndex")

        step("setMediaList [tone-1, tone-2]", "setMediaList", "mediaIds" to listOf("tone-1", "tone-2"),
            "startIndex" to 0, "playWhenReady" to false) { it.state.getJSONObject("mediaItemInfo").getJSONArray("mediaIds").length() == 2 }
        step("play", "play") { playback() in setOf("Playing", "Buffering") }
        step("pause", "pause") { playback() == "Paused" }
        step("setPlaybackSpeed 1.5", "setPlaybackSpeed", "speed" to 1.5) { settings().getDouble("playbackSpeed") == 1.5 }
        step("setLoopMode REPEAT_ALL", "setLoopMode", "loopMode" to "REPEAT_ALL") { settings().getString("loopMode") == "REPEAT_ALL" }
        // The index is taken before the seek, so the step waits for it to change.
        val index = index()
        step("seekToNextMediaItem", "seekToNextMediaItem") { index() != index }
        // The condition holds at once, so only the reply to the call without a mediaId is printed.
        step("setMedia without mediaId", "setMedia", "playWhenReady" to true) { true }
        dart.detach()
    }
}

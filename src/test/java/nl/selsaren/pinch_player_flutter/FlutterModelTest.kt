/*
 * Checks how the Flutter JSON model turns into media3 items and player settings, and how they turn
 * back. The json helper builds an item from the three fields that every case shares, and each test
 * adds its own pairs. Loop modes are checked both ways: against Player repeat modes and against
 * the names sent to and from Dart.
 */
package nl.selsaren.pinch_player_flutter

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import nl.selsaren.pinch_player_flutter.flutter_model.FlutterMediaItem
import nl.selsaren.pinch_player_flutter.flutter_model.LoopModeFlutter
import nl.selsaren.pinch_player_flutter.flutter_model.LoopModeFlutter.toStringValue
import nl.selsaren.pinch_player_flutter.flutter_model.asMap
import nl.selsaren.pinchplayer3.model.LoopMode
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterModelTest {
    /**
     * mapOf keeps the last value for a repeated key, so a pair given here replaces the base one;
     * for example, "title" to "Annulled Horn" replaces "A".
     */
    private fun json(vararg pairs: Pair<String, Any>) = JSONObject(mapOf("mediaId" to "a", "sourceUrl" to "file:///a.wav", "title" to "A", *pairs))

    @Test
    fun `media item JSON is parsed and sent back`() {
        // The artist is JSON null and the duration is the string "95", so this item tests both the
        // null case and the text-to-number case.
        val live = FlutterMediaItem.fromJson(json("streamType" to "live", "artist" to JSONObject.NULL, "duration" to "95"))
        assertEquals("file:///a.wav", live.localConfiguration!!.uri.toString())
        assertEquals(MediaMetadata.MEDIA_TYPE_RADIO_STATION, live.mediaMetadata.mediaType)
        assertEquals(false, live.mediaMetadata.isBrowsable)
        // A JSON null artist comes out as empty text.
        assertEquals("", live.mediaMetadata.artist)
        val map = live.asMap()
        // The duration, read from the string "95", comes back as the number 95, and the stream
        // type comes back as its name.
        assertEquals(listOf("file:///a.wav", 95, "live"), listOf(map["sourceUrl"], map["duration"], map["streamType"]))
        // An onDemand item is browsable, unlike the live one above.
        assertEquals(true, FlutterMediaItem.fromJson(json("streamType" to "onDemand")).mediaMetadata.isBrowsable)
        // A stream type that is neither live nor onDemand is rejected.
        assertThrows(IllegalArgumentException::class.java) { FlutterMediaItem.fromJson(json("streamType" to "podcast")) }
        // title is required: an item without it fails with org.json's JSONException.
        assertThrows(JSONException::class.java) { FlutterMediaItem.fromJson(json("streamType" to "live").apply { remove("title") }) }
    }

    @Test
    fun `text that contains null stays whole`() {
        val item = FlutterMediaItem.fromJson(json("streamType" to "onDemand", "title" to "Annulled Horn", "artist" to "Annulled"))
        // Text that holds the letters of null, such as "Annulled", must pass through unchanged.
        assertEquals(listOf("Annulled Horn", "Annulled"), listOf(item.mediaMetadata.title, item.mediaMetadata.artist).map { it.toString() })
    }

    @Test
    fun `loop modes travel as their names, play as repeat modes, and unknown values mean OFF`() {
        // The expected list follows the order of LoopMode.entries: OFF, REPEAT_ONE, REPEAT_ALL.
        assertEquals(
            listOf(Player.REPEAT_MODE_OFF, Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_ALL),
            LoopMode.entries.map { it.toRepeatMode() }
        )
        assertEquals(LoopMode.entries, LoopMode.entries.map { LoopMode.fromRepeatMode(it.toRepeatMode()) })
        // 7 is none of media3's repeat modes (0, 1 and 2), so it falls back to OFF.
        assertEquals(LoopMode.OFF, LoopMode.fromRepeatMode(7))
        assertEquals(LoopMode.entries, LoopMode.entries.map { LoopModeFlutter.fromJsonToPlayerEntity(it.toStringValue()) })
        assertEquals(LoopMode.REPEAT_ONE, LoopModeFlutter.fromJsonToPlayerEntity("REPEAT_ONE"))
        // Names match case by case: "repeat_all" is unknown and gives OFF, as null does.
        assertEquals(LoopMode.OFF, LoopModeFlutter.fromJsonToPlayerEntity("repeat_all"))
        assertEquals(LoopMode.OFF, LoopModeFlutter.fromJsonToPlayerEntity(null))
    }
}

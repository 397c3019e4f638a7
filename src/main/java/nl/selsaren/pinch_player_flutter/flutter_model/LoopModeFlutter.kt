/*
 * Converts loop modes between the Flutter strings and the player's LoopMode values.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import nl.selsaren.pinchplayer3.model.LoopMode

object LoopModeFlutter {

    /**
     * Null or unrecognised text falls back to OFF instead of throwing.
     */
    internal fun fromJsonToPlayerEntity(input: String?): LoopMode =
        when (input) {
            "OFF" -> LoopMode.OFF
            "REPEAT_ALL" -> LoopMode.REPEAT_ALL
            "REPEAT_ONE" -> LoopMode.REPEAT_ONE
            else -> LoopMode.OFF
        }

    /**
     * Returns the exact text fromJsonToPlayerEntity accepts, so modes round-trip.
     */
    fun LoopMode.toStringValue() =
        when (this) {
            LoopMode.OFF -> "OFF"
            LoopMode.REPEAT_ALL -> "REPEAT_ALL"
            LoopMode.REPEAT_ONE -> "REPEAT_ONE"
        }

}

/*
 * Converts the loop setting to and from the integer repeat modes of the Media3 Player, with each
 * of the three values mapped to its own constant.
 */
package nl.selsaren.pinchplayer3.model

import androidx.media3.common.Player

enum class LoopMode {
    OFF,
    REPEAT_ONE,
    REPEAT_ALL;

    internal fun toRepeatMode() : Int {
        return when (this) {
            OFF -> Player.REPEAT_MODE_OFF
            REPEAT_ONE -> Player.REPEAT_MODE_ONE
            REPEAT_ALL -> Player.REPEAT_MODE_ALL
        }
    }

    internal companion object {
        fun fromRepeatMode(repeatMode: Int): LoopMode {
            // Unrecognised repeat-mode values fall back to OFF instead of throwing.
            return when (repeatMode) {
                Player.REPEAT_MODE_ALL -> REPEAT_ALL
                Player.REPEAT_MODE_ONE -> REPEAT_ONE
                else -> OFF
            }
        }
    }
}

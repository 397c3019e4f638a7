package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.Player
import nl.selsaren.pinchplayer3.model.error.ErrorEvent

/**
 * Write props of the player state
 *
 */
interface PlayerStatesWrite {
    /**
     * Resets the player state to its defaults.
     */
    fun clear()
    /**
     * Replaces the whole state with info read from the player.
     */
    fun buildPlayerState(player: Player)
    fun setErrorEvent(event: ErrorEvent)
}

package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.Player

/**
 * Interface for managing the underlying media player(s).
 */
interface PlayerManager {
    /**
     * Initializes the required [Player]s for playback and control.
     */
    fun initialisePlayers()

    /**
     * Releases all allocated player resources and clears internal references.
     */
    fun releasePlayers()

    /**
     * Listeners are told through onPlayerChanged when the active player is replaced, so anything
     * holding a Player can switch to the new one.
     */
    fun addListener(listener: Listener)

    /**
     * Returns the player that is currently active for playback.
     *
     * @return The active [Player].
     */
    val player: Player

    /**
     * Listener interface for player-related events.
     */
    fun interface Listener {
        /**
         * Called when the active player is changed.
         *
         * @param player The new [Player] instance that has become active.
         */
        fun onPlayerChanged(player: Player)
    }
}

/*
 * Read-only side of the player state: the latest PlayerState as a StateFlow, plus a stream of
 * error events.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import nl.selsaren.pinchplayer3.model.PlayerState
import nl.selsaren.pinchplayer3.model.error.ErrorEvent

/**
 * Collected state flows for the player
 *
 */
interface PlayerStatesRead {
    val playerState: StateFlow<PlayerState>
    val errorEvents: Flow<ErrorEvent>
}

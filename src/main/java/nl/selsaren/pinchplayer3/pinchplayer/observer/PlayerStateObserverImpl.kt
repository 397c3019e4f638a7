package nl.selsaren.pinchplayer3.pinchplayer.observer

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.extension.hasErrorChanged
import nl.selsaren.pinchplayer3.extension.isPlayingChanged
import nl.selsaren.pinchplayer3.model.error.ErrorEvent
import nl.selsaren.pinchplayer3.pinchplayer.PlayerManager
import nl.selsaren.pinchplayer3.pinchplayer.PlayerPositionPoller
import nl.selsaren.pinchplayer3.pinchplayer.PlayerStatesReadWrite

/**
 * Follows the player manager's active player: every batch of player events rebuilds the player
 * states, the position is polled while the player plays, and player errors become error events.
 */
internal class PlayerStateObserverImpl(
    private val scope: CoroutineScope,
    private val playerStatesRW: PlayerStatesReadWrite,
    private val positionPoller: PlayerPositionPoller,
    playerManager: PlayerManager,
    private val logger: Logger
) : PlayerStateObserver {
    private var player: Player? = null

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            // Every batch of events rebuilds the state, whatever events it holds.
            playerStatesRW.buildPlayerState(player)
            // Polling is switched with isPlaying, so position ticks follow play and pause.
            if (events.isPlayingChanged()) positionPoller.togglePolling(player.isPlaying)
            if (events.hasErrorChanged) {
                // A cleared error (null) sends no event.
                player.playerError?.let { playerStatesRW.setErrorEvent(ErrorEvent.PlaybackError(it)) }
            }
        }
    }

    init {
        // Ticks rebuild from the current player; before any player arrives they do nothing.
        positionPoller.onPositionTick = { player?.let { playerStatesRW.buildPlayerState(it) } }
        // The manager tells a new listener its current player at once.
        playerManager.addListener { onPlayerChanged(it) }
    }

    override fun onPlayerChanged(player: Player) {
        logger.debug(TAG, "onPlayerChanged(player $player)")
        // The old player is detached first so its events no longer rebuild the state.
        this.player?.removeListener(playerListener)
        this.player = player
        player.addListener(playerListener)
        // State and polling are set at once, since the new player may already be playing and will
        // not report an isPlaying change.
        playerStatesRW.buildPlayerState(player)
        positionPoller.togglePolling(player.isPlaying)
    }

    companion object {
        private const val TAG = "PlayerStateObserverImpl"
    }
}

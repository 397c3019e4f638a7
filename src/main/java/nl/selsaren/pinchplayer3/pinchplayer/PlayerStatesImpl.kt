/*
 * Holds the player's observable state. buildPlayerState copies media and settings info from a
 * media3 Player into a private snapshot flow, and playerState maps each snapshot to a PlayerState
 * that stays live in the given scope. clear resets the snapshot to defaults. Error events go out
 * on a separate shared flow from coroutines launched on the same scope.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import androidx.media3.common.Player
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import nl.selsaren.pinchplayer3.extension.getActiveMediaInfo
import nl.selsaren.pinchplayer3.extension.getPlayerSettingsInfo
import nl.selsaren.pinchplayer3.model.PlayerState
import nl.selsaren.pinchplayer3.model.error.ErrorEvent

/**
 * Class to hold state flows, info that is useful to remember what happens in the player.
 */
internal class PlayerStatesImpl(private val scope: CoroutineScope) : PlayerStatesReadWrite {

    private val _playerInfo = MutableStateFlow(PlayerInfo())
    /**
     * SharingStarted.Eagerly starts mapping at construction, so value is current even with no
     * subscribers and starts as PlayerState().
     */
    override val playerState: StateFlow<PlayerState> = _playerInfo.map { info ->
        PlayerState(
            activeMediaInfo = info.activeMediaInfo,
            playerSettingsInfo = info.playerSettingsInfo)
    }.stateIn(scope, SharingStarted.Eagerly, PlayerState())

    /**
     * Without replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until every collector takes it.
     */
    private val _errorEvents = MutableSharedFlow<ErrorEvent>()
    override val errorEvents: Flow<ErrorEvent> = _errorEvents

    override fun clear(){
        _playerInfo.value = PlayerInfo()
    }

    override fun buildPlayerState(player: Player){
        val activeMediaInfo = player.getActiveMediaInfo()
        val playerSettingsInfo = player.getPlayerSettingsInfo()

        _playerInfo.value = PlayerInfo(activeMediaInfo, playerSettingsInfo)
    }

    override fun setErrorEvent(event: ErrorEvent) {
        // Launching lets callers stay non-suspending, so delivery happens after this call returns.
        scope.launch {
            _errorEvents.emit(event)
        }
    }
}

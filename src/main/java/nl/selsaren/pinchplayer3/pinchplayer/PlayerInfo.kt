/*
 * Pairs the active media's info with the player settings info; each defaults to a no-argument
 * instance.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import nl.selsaren.pinchplayer3.model.ActiveMediaInfo
import nl.selsaren.pinchplayer3.model.PlayerSettingsInfo

data class PlayerInfo(
    val activeMediaInfo: ActiveMediaInfo = ActiveMediaInfo(),
    val playerSettingsInfo: PlayerSettingsInfo = PlayerSettingsInfo(),
)

/*
 * Bundles the active media info with the player settings, each built from its own defaults.
 */
package nl.selsaren.pinchplayer3.model

data class PlayerState(
    val activeMediaInfo: ActiveMediaInfo = ActiveMediaInfo(),
    val playerSettingsInfo: PlayerSettingsInfo = PlayerSettingsInfo(),
)

/*
 * Assembles the whole player state map from the position, settings and media item maps, with the
 * playback state sent as its enum constant name.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import nl.selsaren.pinchplayer3.model.PlayerState

fun PlayerState.asMap(): Map<String, Any?> {
    return mapOf(
        "positionInfo" to this.activeMediaInfo.positionInfo.asMap(),
        "playerSettingsInfo" to this.playerSettingsInfo.asMap(),
        "mediaItemInfo" to this.activeMediaInfo.asMap(),
        "playbackState" to this.activeMediaInfo.playbackStateInfo.state.name,
    )
}

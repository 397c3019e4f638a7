/*
 * Exposes the playback speed, shuffle flag and loop mode as a string-keyed map.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import nl.selsaren.pinchplayer3.model.PlayerSettingsInfo

fun PlayerSettingsInfo.asMap(): Map<String, Any?> {
    return mapOf(
        "playbackSpeed" to this.playbackSpeed,
        "isShuffleEnabled" to this.isShuffleEnabled,
        "loopMode" to with(LoopModeFlutter) { this@asMap.loopMode.toStringValue() }
    )
}

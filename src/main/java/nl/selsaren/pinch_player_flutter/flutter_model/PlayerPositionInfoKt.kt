/*
 * Packs the duration, current position and buffered position, each as the clock-field map from
 * Duration.asMap.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import nl.selsaren.pinchplayer3.model.PlayerPositionInfo

fun PlayerPositionInfo.asMap(): Map<String, Any?> {
    return mapOf(
        "duration" to this.duration.asMap(),
        "currentPosition" to this.currentPosition.asMap(),
        "bufferedPosition" to this.bufferedPosition.asMap()
    )
}

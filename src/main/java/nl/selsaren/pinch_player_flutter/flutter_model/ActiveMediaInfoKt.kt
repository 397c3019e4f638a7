/*
 * Flattens the active media info into a string-keyed map, nesting the current item through
 * MediaItem.asMap.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import nl.selsaren.pinchplayer3.model.ActiveMediaInfo

fun ActiveMediaInfo.asMap(): Map<String, Any?> {
    return mapOf(
        "currentItemIndex" to this.mediaItemInfo.currentItemIndex,
        "currentItem" to this.mediaItemInfo.currentItem.asMap(),
        "mediaIds" to this.mediaItemInfo.mediaIds
    )
}

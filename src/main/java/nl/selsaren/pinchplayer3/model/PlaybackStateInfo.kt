/*
 * Pairs a media item id with its state, defaulting to a blank id and Unknown.
 */
package nl.selsaren.pinchplayer3.model

data class PlaybackStateInfo(
    val mediaItemId: String = "",
    val state: PlaybackState = PlaybackState.Unknown,
)

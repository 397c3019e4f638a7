/*
 * Enumerates the six player states; Unknown is PlaybackStateInfo's default.
 */
package nl.selsaren.pinchplayer3.model

enum class PlaybackState {
    Idle,
    Buffering,
    Playing,
    Paused,
    Ended,
    Unknown,
}

package nl.selsaren.pinchplayer3.model

/**
 * Represents information about the active media in the player.
 *
 * @property mediaItemInfo The information about the current media item.
 * @property positionInfo The position information of the active media.
 * @property playbackStateInfo The information about the current playback state.
 */
data class ActiveMediaInfo(
    val mediaItemInfo: MediaItemInfo = MediaItemInfo(),
    val positionInfo: PlayerPositionInfo = PlayerPositionInfo(),
    val playbackStateInfo: PlaybackStateInfo = PlaybackStateInfo(),
)

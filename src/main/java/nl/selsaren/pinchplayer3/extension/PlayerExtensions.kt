package nl.selsaren.pinchplayer3.extension

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import nl.selsaren.pinchplayer3.model.ActiveMediaInfo
import nl.selsaren.pinchplayer3.model.LoopMode
import nl.selsaren.pinchplayer3.model.MediaItemInfo
import nl.selsaren.pinchplayer3.model.PlaybackState
import nl.selsaren.pinchplayer3.model.PlaybackStateInfo
import nl.selsaren.pinchplayer3.model.PlayerPositionInfo
import nl.selsaren.pinchplayer3.model.PlayerSettingsInfo

/**
 * Returns an instance of [ActiveMediaInfo] containing the information about the active media item,
 * playback state info, and player position info.
 *
 * @return The [ActiveMediaInfo] instance.
 */
fun Player.getActiveMediaInfo(): ActiveMediaInfo = ActiveMediaInfo(
    mediaItemInfo = getMediaItemInfo(),
    positionInfo = getPlayerPositionInfo(),
    playbackStateInfo = getPlayBackStateInfo()
)

/**
 * Returns a [PlaybackStateInfo] object representing the playback state of the player.
 *
 * @return The playback state info.
 */
fun Player.getPlayBackStateInfo(): PlaybackStateInfo {
    // Media3 has no playing state of its own, so READY is split on playWhenReady into Playing or
    // Paused.
    val playbackState = when (playbackState) {
        Player.STATE_READY -> {
            if (playWhenReady) {
                PlaybackState.Playing
            } else {
                PlaybackState.Paused
            }
        }

        // Buffering is reported regardless of playWhenReady, so a paused buffering player still
        // reads Buffering.
        Player.STATE_BUFFERING -> PlaybackState.Buffering
        Player.STATE_ENDED -> PlaybackState.Ended
        Player.STATE_IDLE -> PlaybackState.Idle
        else -> PlaybackState.Unknown
    }

    // mediaItemId is an empty string when there is no current media item.
    return PlaybackStateInfo(
        mediaItemId = getMediaItemId(),
        state = playbackState
    )
}

/**
 * Creates a [PlayerSettingsInfo] object from settings related to this player.
 *
 * @return The user preferred settings related to this player.
 */
fun Player.getPlayerSettingsInfo(): PlayerSettingsInfo = PlayerSettingsInfo(
    playbackSpeed = playbackParameters.speed,
    isShuffleEnabled = shuffleModeEnabled,
    loopMode = LoopMode.fromRepeatMode(repeatMode)
)

/**
 * Retrieves information about the player's position, including the media ID, duration,
 * current position, and buffered position.
 *
 * @return The [PlayerPositionInfo] representing the player's position information.
 */
fun Player.getPlayerPositionInfo(): PlayerPositionInfo = PlayerPositionInfo(
    mediaItemId = getMediaItemId(),
    duration = duration.milliseconds.coerceAtLeast(Duration.ZERO),
    currentPosition = currentPosition.milliseconds.coerceAtLeast(Duration.ZERO),
    bufferedPosition = bufferedPosition.milliseconds.coerceAtLeast(Duration.ZERO)
)

/**
 * Returns the media IDs for all media items in the player, along with the information of the current media item,
 * index of the current item, index of the next item, and index of the previous item.
 *
 * @return The [MediaItemInfo] object containing the media IDs and information of the player's media items.
 */
fun Player.getMediaItemInfo(): MediaItemInfo = MediaItemInfo(
    currentItem = currentMediaItem ?: MediaItem.EMPTY,
    currentItemIndex = currentMediaItemIndex,
    nextMediaItemIndex = nextMediaItemIndex,
    previousMediaItemIndex = previousMediaItemIndex,
    mediaIds = (0..<mediaItemCount).map { getMediaItemAt(it).mediaId }
)

/**
 * Returns the media ID of the currently playing media item.
 * If no media item is currently playing, an empty string is returned.
 *
 * @return The media ID of the currently playing media item, or an empty string if no media item is playing.
 */
fun Player.getMediaItemId(): String = currentMediaItem?.mediaId.orEmpty()

/**
 * Determines whether there is a change in the state of `isPlaying` event
 *
 * @return `true` if the `isPlaying` event is changed, `false` if it has not.
 */
fun Player.Events.isPlayingChanged(): Boolean {
    // Only reports whether the event fired in this batch, not the new isPlaying value.
    return this.containsAny(Player.EVENT_IS_PLAYING_CHANGED)
}

/**
 * Determines whether there is a change in the player error (including resolving an error)
 *
 * @return `true` if the player error has changed, `false` otherwise.
 */
val Player.Events.hasErrorChanged: Boolean
    get() = this.containsAny(Player.EVENT_PLAYER_ERROR)

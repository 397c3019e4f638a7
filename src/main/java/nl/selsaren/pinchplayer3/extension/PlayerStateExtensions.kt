package nl.selsaren.pinchplayer3.extension

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import nl.selsaren.pinchplayer3.model.MediaToResume
import nl.selsaren.pinchplayer3.model.PlayerState

/**
 * Maps the current [PlayerState] object to a [MediaToResume] object.
 *
 * @return An [MediaToResume] object with relevant playback resume information.
 */
fun PlayerState.mapToMediaToResume(): MediaToResume {
    val mediaItemInfo = activeMediaInfo.mediaItemInfo
    // Resume point is rounded down to 10 seconds, e.g. 1 minute 37.8 seconds becomes 90 seconds
    // (90000 ms).
    val playbackPosition = roundDownToNearestTenSeconds(activeMediaInfo.positionInfo.currentPosition)

    return MediaToResume(
        currentItemId = mediaItemInfo.currentItem.mediaId,
        currentItemIndex = mediaItemInfo.currentItemIndex,
        positionMs = playbackPosition.inWholeMilliseconds,
        mediaIds = mediaItemInfo.mediaIds,
    )
}

/**
 * Rounds down the given duration to the nearest multiple of 10 seconds.
 *
 * @param duration The duration to round down.
 * @return The rounded duration.
 */
private fun roundDownToNearestTenSeconds(duration: Duration): Duration {
    // Integer division drops the remainder: 97 / 10 * 10 = 90. Anything under 10 seconds yields
    // zero.
    return (duration.inWholeSeconds / 10 * 10).seconds
}

package nl.selsaren.pinchplayer3.pinchplayer.observer

import nl.selsaren.pinchplayer3.extension.mapToMediaToResume
import nl.selsaren.pinchplayer3.model.MediaToResume
import nl.selsaren.pinchplayer3.model.PlayerState
import nl.selsaren.pinchplayer3.model.isPlayingOrBuffering

/**
 * When resuming the app, we need to know what media to resume the player with.
 *
 * The implementation starts a coroutine during its creation which maps every player state
 * to a snapshot with the values that are of interest to the resuming process,
 * and stores the media to resume in [nl.selsaren.pinchplayer3.config.MediaResumptionStore].
 **/
interface MediaResumptionObserver

/**
 * Pairs the playing flag with the media so that a play or pause change alone still counts as a new
 * snapshot.
 */
internal fun mapToSnapshot(playerState: PlayerState): MediaToResumeSnapshot {
    return MediaToResumeSnapshot(
        isPlaying = playerState.activeMediaInfo.playbackStateInfo.state.isPlayingOrBuffering,
        mediaToResume = playerState.mapToMediaToResume()
    )
}

/**
 * Both an item id and a non-empty id list are needed; a blank item id or an empty list is never
 * stored.
 */
internal fun getCanBeResumed(mediaToResume: MediaToResume) =
    mediaToResume.currentItemId.isNotEmpty() && mediaToResume.mediaIds.isNotEmpty()

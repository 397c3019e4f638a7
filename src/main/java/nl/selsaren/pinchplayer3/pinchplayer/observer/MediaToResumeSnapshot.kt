/*
 * Pairs the resumable media with whether playback was playing or buffering.
 */
package nl.selsaren.pinchplayer3.pinchplayer.observer

import nl.selsaren.pinchplayer3.model.MediaToResume

internal data class MediaToResumeSnapshot(
    val isPlaying: Boolean,
    val mediaToResume: MediaToResume
)

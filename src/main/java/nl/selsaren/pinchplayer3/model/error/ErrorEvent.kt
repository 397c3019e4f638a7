/*
 * Closed set of player error kinds, so a when over them needs no else branch.
 */
package nl.selsaren.pinchplayer3.model.error

import androidx.media3.common.PlaybackException

sealed class ErrorEvent {
    data class PlayerError(val exception: Exception) : ErrorEvent()
    data class PlaybackError(val exception: PlaybackException) : ErrorEvent()
    object ForegroundServiceStartNotAllowed : ErrorEvent()
}

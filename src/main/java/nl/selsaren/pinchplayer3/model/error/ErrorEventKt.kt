/*
 * Gives every error event a short text, turning a missing exception message into an empty string.
 */
@file:JvmName("ErrorEventKt")

package nl.selsaren.pinchplayer3.model.error

val ErrorEvent.shortMessage: String
    get() = when (this) {
        is ErrorEvent.PlaybackError -> exception.message ?: ""
        is ErrorEvent.PlayerError -> exception.message ?: ""
        ErrorEvent.ForegroundServiceStartNotAllowed -> "ForegroundServiceStartNotAllowed"
    }

/*
 * Holds playback speed, shuffle and loop mode, defaulting to 1.0 speed, shuffle off and
 * LoopMode.OFF.
 */
package nl.selsaren.pinchplayer3.model

data class PlayerSettingsInfo(
    val playbackSpeed: Float = 1.0f,
    val isShuffleEnabled: Boolean = false,
    val loopMode: LoopMode = LoopMode.OFF,
)

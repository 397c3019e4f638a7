/*
 * Holds one item's duration and its played and buffered positions as kotlin.time Durations;
 * duration defaults to C.TIME_UNSET milliseconds, Media3's marker for an unknown length.
 */
package nl.selsaren.pinchplayer3.model

import androidx.media3.common.C
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

data class PlayerPositionInfo(
    val mediaItemId: String = "",
    val duration: Duration = C.TIME_UNSET.milliseconds,
    val currentPosition: Duration = Duration.ZERO,
    val bufferedPosition: Duration = Duration.ZERO,
)

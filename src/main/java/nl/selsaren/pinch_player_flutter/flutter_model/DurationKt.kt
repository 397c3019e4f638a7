/*
 * Splits a Duration into clock fields for a map; for example 3725.5 s gives hours 1, minutes 2,
 * seconds 5 and nanoseconds 500000000.
 */
package nl.selsaren.pinch_player_flutter.flutter_model

import kotlin.time.Duration

fun Duration.asMap(): Map<String, Any?> {
    return mapOf(
        "hours" to this.inWholeHours,
        "minutes" to (this.inWholeMinutes % 60).toInt(),
        "seconds" to (this.inWholeSeconds % 60).toInt(),
        "nanoseconds" to (this.inWholeNanoseconds % 1_000_000_000).toInt()
    )
}

/*
 * A singleton SeekConfig with fixed steps in milliseconds, the same for both directions.
 */
package nl.selsaren.pinchplayer3.config.defaultimpl

import nl.selsaren.pinchplayer3.config.SeekConfig

/**
 * Seeks 10 seconds either way.
 */
object DefaultSeekConfig : SeekConfig {
    override val seekForwardStepMs: Long = 10_000L
    override val seekBackStepMs: Long = 10_000L
}

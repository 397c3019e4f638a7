package nl.selsaren.pinchplayer3.config.defaultimpl

import nl.selsaren.pinchplayer3.config.PositionPollerConfig

/**
 * Polls the position once a second.
 */
object DefaultPositionPollerConfig : PositionPollerConfig {
    /**
     * The poller waits this long between position ticks.
     */
    override val pollingDelayMs: Long = 1_000L
}

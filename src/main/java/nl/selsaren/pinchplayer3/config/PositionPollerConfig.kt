/*
 * Holds a single value: the delay between position polls, in milliseconds.
 */
package nl.selsaren.pinchplayer3.config

interface PositionPollerConfig {
    val pollingDelayMs: Long
}

/*
 * Holds the forward and backward seek step sizes, both in milliseconds.
 */
package nl.selsaren.pinchplayer3.config

interface SeekConfig {
    val seekForwardStepMs: Long
    val seekBackStepMs: Long
}

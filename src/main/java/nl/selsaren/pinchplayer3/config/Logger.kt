/*
 * Receives tagged debug messages and tagged errors that carry their Throwable.
 */
package nl.selsaren.pinchplayer3.config

interface Logger {
    fun debug(tag: String, message: String)
    fun error(tag: String, message: String, throwable: Throwable)
}

package nl.selsaren.pinchplayer3.config.defaultimpl

import android.util.Log
import nl.selsaren.pinchplayer3.config.Logger

/**
 * Logs to logcat; debug messages are dropped unless the level is [LogLevel.Debug].
 */
class DefaultLoggerImpl(private val logLevel: LogLevel) : Logger {
    override fun debug(tag: String, message: String) {
        if (logLevel == LogLevel.Debug) Log.d(tag, message)
    }

    override fun error(tag: String, message: String, throwable: Throwable) {
        // Errors are logged at every level, so Error still reports failures.
        Log.e(tag, message, throwable)
    }
}

package nl.selsaren.pinchplayer3.config.defaultimpl

/**
 * Debug logs everything; Error logs errors only.
 */
enum class LogLevel {
    /**
     * DefaultLoggerImpl compares against Debug only; any other level drops debug messages.
     */
    Debug,
    Error,
}

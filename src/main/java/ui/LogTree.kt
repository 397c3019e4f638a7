package ui

import timber.log.Timber

/**
 * The app's Timber tree: logcat, tagged with the calling class.
 */
class LogTree : Timber.DebugTree()

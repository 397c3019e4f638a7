package nl.selsaren.pinchplayer3.pinchplayer.observer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import nl.selsaren.pinchplayer3.pinchplayer.MediaBrowserHolder

/**
 * Connects the media browser when the app starts and disconnects it when the app stops.
 */
internal class AppLifecycleObserver(private val mediaBrowserHolder: MediaBrowserHolder) : DefaultLifecycleObserver {
    /**
     * Each start connects the browser, so connect and disconnect calls always come in pairs with
     * onStop.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        mediaBrowserHolder.connectMediaBrowser()
    }

    /**
     * Disconnecting on stop keeps the browser unbound while the app stays in the background.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        mediaBrowserHolder.disconnectMediaBrowser()
    }
}

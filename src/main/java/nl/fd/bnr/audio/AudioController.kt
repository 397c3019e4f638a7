package nl.fd.bnr.audio

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The screens' handle on playback. Completed with AudioService: it binds the service and relays
 * its playback events to the [Listener]; for now it holds the listener that BNRApplication clears
 * when the app goes to the background.
 */
@Singleton
class AudioController @Inject constructor() {

    interface Listener

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}

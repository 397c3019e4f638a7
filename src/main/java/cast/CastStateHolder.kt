package cast

import javax.inject.Inject
import javax.inject.Singleton

/** Whether AudioService's playback has moved to a cast device. */
@Singleton
class CastStateHolder @Inject constructor() {
    /**
     * This starts false until some caller sets it.
     */
    var isCastConnected = false
}

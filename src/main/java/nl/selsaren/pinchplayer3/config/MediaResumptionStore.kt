/*
 * Suspending read and write of a single MediaToResume kept for later resumption.
 */
package nl.selsaren.pinchplayer3.config

import nl.selsaren.pinchplayer3.model.MediaToResume

interface MediaResumptionStore {
    suspend fun getMediaToResume(): MediaToResume
    suspend fun store(mediaToResume: MediaToResume)
}

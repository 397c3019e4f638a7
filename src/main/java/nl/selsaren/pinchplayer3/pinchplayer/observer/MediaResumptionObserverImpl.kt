package nl.selsaren.pinchplayer3.pinchplayer.observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.MediaResumptionStore
import nl.selsaren.pinchplayer3.pinchplayer.PlayerStatesRead

internal class MediaResumptionObserverImpl(
    private val scope: CoroutineScope,
    private val playerStates: PlayerStatesRead,
    private val mediaResumptionStore: MediaResumptionStore,
    private val logger: Logger
) : MediaResumptionObserver {
    private var storeJob: Job? = null

    init {
        // Runs for the whole life of the scope; distinctUntilChanged drops states whose snapshot
        // is equal to the previous one.
        scope.launch {
            playerStates
                .playerState
                .map { playerState ->
                    mapToSnapshot(playerState)
                }
                .distinctUntilChanged()
                .collect { storedState ->
                    storeSnapshot(storedState)
                }
        }
    }

    /**
     * Snapshots that cannot be resumed are skipped. While an earlier store is still running, a new
     * snapshot is dropped rather than queued, so the store may keep an older value.
     */
    private fun storeSnapshot(snapshot: MediaToResumeSnapshot) {
        logger.debug(TAG, "storeSnapshot()")
        if (getCanBeResumed(snapshot.mediaToResume)) {
            val storeJob = this.storeJob
            if (storeJob == null || !storeJob.isActive) {
                this.storeJob = scope.launch {
                    mediaResumptionStore.store(snapshot.mediaToResume)
                }
            }
        }
    }

    companion object {
        private const val TAG = "MediaResumptionObserverImpl"
    }
}

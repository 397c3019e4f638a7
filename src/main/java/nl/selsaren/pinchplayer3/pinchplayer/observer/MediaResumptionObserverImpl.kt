/*
 * Mirrors player state into the resumption store. Construction starts collecting the state stream,
 * turns each state into a snapshot, drops repeats of the previous snapshot and stores the rest.
 * Stores run as chained coroutines in the same scope, so they finish in arrival order.
 */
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
    /**
     * Latest store coroutine; the next store joins it before writing.
     */
    private var storeJob: Job? = null

    init {
        scope.launch {
            // The playing flag is part of the snapshot, so a play or pause alone still triggers a
            // store of unchanged media.
            playerStates
                .playerState
                .map { playerState ->
                    mapToSnapshot(playerState)
                }
                .distinctUntilChanged()
                .collect { snapshot ->
                    storeSnapshot(snapshot)
                }
        }
    }

    /**
     * Snapshots that cannot be resumed are skipped. Each store waits for the one before it, so the
     * last snapshot is the one stored.
     */
    private fun storeSnapshot(snapshot: MediaToResumeSnapshot) {
        logger.debug(TAG, "storeSnapshot()")
        if (getCanBeResumed(snapshot.mediaToResume)) {
            val previousStoreJob = storeJob
            storeJob = scope.launch {
                previousStoreJob?.join()
                mediaResumptionStore.store(snapshot.mediaToResume)
            }
        }
    }

    companion object {
        private const val TAG = "MediaResumptionObserverImpl"
    }
}

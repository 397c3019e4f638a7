/*
 * Runs sync in a loop on an IO scope that belongs to this instance, pausing periodMillis between
 * rounds. start and stop toggle a single Job.
 */
package sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs [sync] at once and then every [periodMillis] while started.
 */
abstract class PeriodicSync(private val periodMillis: Long) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    val isRunning: Boolean
        get() = job?.isActive == true

    protected abstract suspend fun sync()

    fun start() {
        // A second start while running changes nothing.
        if (isRunning) return
        job = scope.launch {
            // If sync throws, the loop ends and isRunning turns false, so a later start begins
            // again.
            while (isActive) {
                sync()
                // delay can be cancelled, so stop also takes effect during the wait.
                delay(periodMillis)
            }
        }
    }

    /**
     * After stop, start syncs again at once.
     */
    fun stop() {
        job?.cancel()
        job = null
    }
}

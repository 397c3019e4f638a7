/*
 * Calls onPositionTick once per configured polling delay, from a coroutine that runs until polling
 * is turned off or the scope is cancelled.
 */
package nl.selsaren.pinchplayer3.pinchplayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.selsaren.pinchplayer3.config.PositionPollerConfig

class PlayerPositionPoller(
  private val scope: CoroutineScope,
  private val config: PositionPollerConfig,
) {

  private var job: Job? = null

  var onPositionTick: () -> Unit = {}

  fun togglePolling(shouldPoll: Boolean) {
    if (shouldPoll) {
      // Starting is skipped while a job is active, so repeated true calls keep a single loop
      // running.
      if (job?.isActive != true) poll()
    } else {
      job?.cancel()
    }
  }

  private fun poll() {
    job?.cancel()
    job = scope.launch {
      // The first tick comes after one full delay, not immediately.
      while (true) {
        delay(config.pollingDelayMs)
        onPositionTick()
      }
    }
  }
}

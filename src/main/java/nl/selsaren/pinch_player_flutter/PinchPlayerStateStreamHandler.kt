/*
 * Streams player state to Flutter. On listen, a GlobalScope coroutine on the main thread collects
 * the player's state flow and sends each state to the sink as a JSON string. The coroutine runs
 * until onCancel cancels its job.
 */
package nl.selsaren.pinch_player_flutter

import io.flutter.plugin.common.EventChannel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

import nl.selsaren.pinch_player_flutter.flutter_model.asMap
import nl.selsaren.pinchplayer3.model.PlayerState
import nl.selsaren.pinchplayer3.pinchplayer.PinchPlayer

import org.json.JSONObject

object PinchPlayerStateStreamHandler : EventChannel.StreamHandler {

    private lateinit var job: Job

    internal fun getPlayerState(): StateFlow<PlayerState> {
        return PinchPlayer.getInstance().states.playerState
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        job = GlobalScope.launch(Dispatchers.Main) {
            // StateFlow hands a new collector the current state first and may skip intermediate
            // values, so the listener gets the latest state at once rather than every change.
            getPlayerState().collect { state ->
                val json = JSONObject(state.asMap()).toString()
                events?.success(json)
            }
        }
    }

    override fun onCancel(arguments: Any?) {
        job.cancel()
    }
}

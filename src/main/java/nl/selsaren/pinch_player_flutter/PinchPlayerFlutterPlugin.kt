/*
 * Connects the Flutter engine to the player through three channels: a media channel wrapped as the
 * player's data source, a controller method channel whose calls go to the player's controller, and
 * an event channel that streams player state. On attach, the player is built first. The controller
 * and state stream are then read back through PinchPlayer.getInstance(). On detach, the handlers
 * of all three channels are cleared.
 */
package nl.selsaren.pinch_player_flutter

import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

import nl.selsaren.pinchplayer3.pinchplayer.PinchPlayer

class PinchPlayerFlutterPlugin  : FlutterPlugin {

    private lateinit var mediaMethodChannel: MethodChannel
    private lateinit var controllerMethodChannel: MethodChannel
    private lateinit var playerEventChannel: EventChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d("PinchPlayerFlutterPlu", "onAttachedToEngine is being called!")

        mediaMethodChannel =
            MethodChannel(
                flutterPluginBinding.binaryMessenger,
                PINCH_PLAYER_MEDIA_BROWSER_METHOD_CHANNEL
            )
        // The built instance is not kept here, and later steps reach the player only through
        // getInstance(), so this build comes before the controller lookup below.
        PinchPlayer.Builder()
            .context(flutterPluginBinding.applicationContext)
            .dataSource(PinchPlayerDataSource(MediaMethodChannel(mediaMethodChannel)))
            .build()

        controllerMethodChannel =
            MethodChannel(flutterPluginBinding.binaryMessenger, PINCH_PLAYER_CONTROLLER_METHOD_CHANNEL)
        controllerMethodChannel.setMethodCallHandler(
            PinchPlayerMethodCallHandler(
                player = PinchPlayer.getInstance().controller
            )
        )

        playerEventChannel =
            EventChannel(
                flutterPluginBinding.binaryMessenger,
                PINCH_PLAYER_STATES_EVENT_CHANNEL
            )
        playerEventChannel.setStreamHandler(PinchPlayerStateStreamHandler)
    }

    /**
     * Passing null unregisters each handler, so the engine stops routing calls and stream events
     * to this plugin.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        controllerMethodChannel.setMethodCallHandler(null)
        mediaMethodChannel.setMethodCallHandler(null)
        playerEventChannel.setStreamHandler(null)
    }

    companion object {

        const val PINCH_PLAYER_MEDIA_BROWSER_METHOD_CHANNEL = "nl.selsaren.player/media_browser"
        const val PINCH_PLAYER_CONTROLLER_METHOD_CHANNEL = "nl.selsaren.player/controller"
        const val PINCH_PLAYER_STATES_EVENT_CHANNEL = "nl.selsaren.player/player_states"
    }
}

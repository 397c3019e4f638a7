/*
 * Routes each controller call from Flutter by its method name to one private method. That method
 * reads the named arguments, calls the matching PlayerController method and answers the Result
 * once, with success(null) or an error code. If a required argument is missing or null, the reply
 * is MISSING_ARGUMENTS and the player is not touched. setPlaybackSpeed instead replies
 * INVALID_ARGUMENTS for a speed that is not above zero. Positions travel as strings and are parsed
 * to Long, falling back to 0 when absent, and a few calls default other missing values to zero
 * rather than failing.
 */
package nl.selsaren.pinch_player_flutter

import android.util.Log

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import nl.selsaren.pinch_player_flutter.flutter_model.LoopModeFlutter
import nl.selsaren.pinchplayer3.pinchplayer.PlayerController

/**
 * Holds only the controller passed in at construction and keeps no state of its own between calls.
 */
class PinchPlayerMethodCallHandler(
    private val player: PlayerController,
) : MethodChannel.MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "onMethodCall is being called!")
        // Names must match the strings the Dart side sends. Any other name answers notImplemented,
        // which Flutter reports on the Dart side as a MissingPluginException.
        when (call.method) {
            "setMediaList" -> setMediaList(call, result)
            "setMedia" -> setMedia(call, result)
            "addMedia" -> addMedia(call, result)
            "addMediaList" -> addMediaList(call, result)
            "insertMedia" -> insertMedia(call, result)
            "insertMediaList" -> insertMediaList(call, result)
            "moveMediaItem" -> moveMediaItem(call, result)
            "removeMediaItem" -> removeMediaItem(call, result)
            "removeMediaItems" -> removeMediaItems(call, result)
            "clearMediaItems" -> clearMediaItems(call, result)
            "play" -> play(call, result)
            "pause" -> pause(call, result)
            "togglePlayPause" -> togglePlayPause(call, result)
            "stop" -> stop(call, result)
            "seekTo" -> seekTo(call, result)
            "seekToInMediaItemIndex" -> seekToInMediaItemIndex(call, result)
            "seekForward" -> seekForward(call, result)
            "seekBack" -> seekBack(call, result)
            "seekToNextMediaItem" -> seekToNextMediaItem(call, result)
            "seekToPreviousMediaItem" -> seekToPreviousMediaItem(call, result)
            "setPlaybackSpeed" -> setPlaybackSpeed(call, result)
            "setShuffleEnabled" -> setShuffleEnabled(call, result)
            "invalidateCurrentMediaItem" -> invalidateCurrentMediaItem(call, result)
            "setLoopMode" -> setLoopMode(call, result)
            else -> result.notImplemented()
        }
    }

    private fun setMedia(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "setMedia is being called!")
        val mediaId = call.argument<String>("mediaId")
        val playWhenReady = call.argument<Boolean>("playWhenReady")
        // startPositionMs is optional and sent as a string: absent becomes 0 and "1500" becomes
        // 1500L, while a string that is not a whole number makes toLong throw before any reply is
        // sent.
        val startPositionMs = call.argument<String>("startPositionMs")?.toLong() ?: DEFAULT_LONG
        // Only mediaId and playWhenReady are required; startPositionMs already has its fallback,
        // so it never leads to the error branch.
        if (mediaId != null && playWhenReady != null) {
            player.setMedia(mediaId, playWhenReady, startPositionMs)
            result.success(null)
        } else {
            // The message echoes every value, so the Dart side can see which one arrived as null.
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (mediaId: $mediaId , playWhenReady $playWhenReady , startPositionMs: $startPositionMs )",
                null
            )
        }
    }

    private fun setMediaList(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "setMediaList is being called!")
        val mediaIds = call.argument<List<String>>("mediaIds")
        val startIndex = call.argument<Int>("startIndex")
        val playWhenReady = call.argument<Boolean>("playWhenReady")
        val startPositionMs = call.argument<String>("startPositionMs")?.toLong() ?: DEFAULT_LONG
        // mediaIds, startIndex and playWhenReady must all be present, and startIndex is forwarded
        // as given with no range check here.
        if (mediaIds != null && startIndex != null && playWhenReady != null) {
            // Uses the list overload of setMedia, which takes a start index in addition to the
            // single-item arguments.
            player.setMedia(mediaIds, startIndex, playWhenReady, startPositionMs)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (mediaIds: $mediaIds , startIndex $startIndex , playWhenReady: $playWhenReady , startPositionMs: $startPositionMs )",
                null
            )
        }
    }

    private fun addMedia(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "addMedia is being called!")
        val mediaId = call.argument<String>("mediaId")
        if (mediaId != null) {
            // Appends through the single-id overload; insertMedia below uses the same method with
            // an index added.
            player.addMedia(mediaId)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (mediaId: $mediaId )",
                null
            )
        }
    }

    private fun addMediaList(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "addMediaList is being called!")
        val mediaIds = call.argument<List<String>>("mediaIds")
        if (mediaIds != null) {
            // The named argument selects the list overload of addMedia.
            player.addMedia(mediaIds = mediaIds)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (mediaIds: $mediaIds )",
                null
            )
        }
    }

    private fun insertMedia(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "insertMedia is being called!")
        val mediaId = call.argument<String>("mediaId")
        val index = call.argument<Int>("index")
        if (mediaId != null && index != null) {
            // Insertion reuses addMedia with an index, so mediaId "a" with index 2 becomes
            // addMedia("a", 2), and the index is not range-checked here.
            player.addMedia(mediaId, index)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (mediaId: $mediaId , index: $index )",
                null
            )
        }
    }

    private fun insertMediaList(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "insertMediaList is being called!")
        val mediaIds = call.argument<List<String>>("mediaIds")
        val index = call.argument<Int>("index")
        if (mediaIds != null && index != null) {
            // List form of the same insert: mediaIds and index go to addMedia(mediaIds, index)
            // unchanged.
            player.addMedia(mediaIds, index)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (mediaIds: $mediaIds , index: $index )",
                null
            )
        }
    }

    private fun moveMediaItem(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "moveMediaItem is being called!")
        val currentIndex = call.argument<Int>("currentIndex")
        val newIndex = call.argument<Int>("newIndex")
        if (currentIndex != null && newIndex != null) {
            // Both indices are passed straight through; this handler neither compares them nor
            // checks the playlist size.
            player.moveMediaItem(currentIndex, newIndex)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (currentIndex: $currentIndex , newIndex: $newIndex )",
                null
            )
        }
    }

    private fun removeMediaItem(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "removeMediaItem is being called!")
        val index = call.argument<Int>("index")
        if (index != null) {
            // Removes by position, not by media id.
            player.removeMediaItem(index)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (index: $index )",
                null
            )
        }
    }

    private fun removeMediaItems(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "removeMediaItems is being called!")
        // The Dart keys fromIndex and toIndex are read into variables named as an inclusive start
        // and an exclusive end, and both go to removeMediaItems in that order.
        val fromInclusive = call.argument<Int>("fromIndex")
        val toExclusive = call.argument<Int>("toIndex")
        if (fromInclusive != null && toExclusive != null) {
            player.removeMediaItems(fromInclusive, toExclusive)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (fromIndex: $fromInclusive , toIndex: $toExclusive )",
                null
            )
        }
    }

    /**
     * Takes no arguments, so call is unused and the reply is always success(null) once the
     * controller call returns.
     */
    private fun clearMediaItems(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "clearMediaItems is being called!")
        player.clearMediaItems()
        result.success(null)
    }

    private fun play(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "play is being called!")
        player.play()
        result.success(null)
    }

    private fun pause(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "pause is being called!")
        player.pause()
        result.success(null)
    }

    private fun togglePlayPause(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "togglePlayPause is being called!")
        player.togglePlayPause()
        result.success(null)
    }

    private fun stop(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "stop is being called!")
        player.stop()
        result.success(null)
    }

    private fun seekTo(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "seekTo is being called!")
        // Unlike setMedia, a missing position does not fail here; it seeks to 0, so no positionMs
        // means seekTo(0L).
        val positionMs = call.argument<String>("positionMs")?.toLong() ?: DEFAULT_LONG
        player.seekTo(positionMs)
        result.success(null)
    }

    private fun seekToInMediaItemIndex(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "seekToInMediaItemIndex is being called!")
        // Both values fall back to zero, so a call with no arguments becomes seekTo(0, 0L), the
        // start of the first item.
        val mediaItemIndex = call.argument<Int>("mediaItemIndex") ?: DEFAULT_INT
        val positionMs = call.argument<String>("positionMs")?.toLong() ?: DEFAULT_LONG
        player.seekTo(mediaItemIndex, positionMs)
        result.success(null)
    }

    private fun seekForward(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "seekForward is being called!")
        // The step size is decided by the controller; no amount is read from the call.
        player.seekForward()
        result.success(null)
    }

    private fun seekBack(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "seekBack is being called!")
        player.seekBack()
        result.success(null)
    }

    private fun seekToNextMediaItem(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "seekToNextMediaItem is being called!")
        // Like seekForward, this takes nothing from call, and what happens at the playlist edges
        // is left to the controller.
        player.seekToNextMediaItem()
        result.success(null)
    }

    private fun seekToPreviousMediaItem(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "seekToPreviousMediaItem is being called!")
        player.seekToPreviousMediaItem()
        result.success(null)
    }

    private fun setPlaybackSpeed(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "setPlaybackSpeed is being called!")
        // Dart sends a double, which is narrowed here to Float. A missing speed becomes 0F and
        // then fails the check below, so an absent speed is reported as INVALID_ARGUMENTS, not
        // MISSING_ARGUMENTS.
        val speed = call.argument<Double>("speed")?.toFloat() ?: DEFAULT_FLOAT
        // DEFAULT_FLOAT doubles as the lower bound: 1.5 passes, while 0.0 or -1.0 is rejected.
        if (speed > DEFAULT_FLOAT) {
            player.setPlaybackSpeed(speed)
            result.success(null)
        } else {
            result.error(
                "INVALID_ARGUMENTS",
                "Speed must be greater than 0. (speed: $speed )",
                null
            )
        }
    }

    private fun setShuffleEnabled(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "setShuffleEnabled is being called!")
        // A required Boolean; unlike speed, null is reported as missing rather than defaulted.
        val enabled = call.argument<Boolean>("enabled")
        if (enabled != null) {
            player.setShuffleEnabled(enabled)
            result.success(null)
        } else {
            result.error(
                "MISSING_ARGUMENTS",
                "One of the arguments is either null or missing. (enabled: $enabled )",
                null
            )
        }
    }

    private fun invalidateCurrentMediaItem(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "invalidateCurrentMediaItem is being called!")
        // Takes no arguments; call is unused.
        player.invalidateCurrentMediaItem()
        result.success(null)
    }

    private fun setLoopMode(call: MethodCall, result: MethodChannel.Result) {
        Log.d("PinchPlayerFlutterPlu", "setLoopMode is being called!")
        // The raw, possibly null string is handed to LoopModeFlutter for conversion with no null
        // check here, and success is sent once setLoopMode returns.
        val loopMode = LoopModeFlutter.fromJsonToPlayerEntity(call.argument<String>("loopMode"))
        player.setLoopMode(loopMode)
        result.success(null)
    }

    /**
     * Zero fallbacks for absent optional arguments; DEFAULT_FLOAT also serves as the exclusive
     * minimum speed.
     */
    private companion object {
        const val DEFAULT_FLOAT = 0F
        const val DEFAULT_INT = 0
        const val DEFAULT_LONG = 0L
    }
}

/*
 * Lets Kotlin code call Dart handlers over a Flutter MethodChannel and turns their JSON replies
 * into Media3 MediaItem objects. Each public method goes through flutterMethodCall, which posts
 * invokeMethod to the main looper and suspends the coroutine until the MethodChannel.Result
 * callback resumes it with the reply or an exception. Replies are turned into text with toString,
 * parsed with org.json, and each object is passed to FlutterMediaItem.fromJson.
 */
package nl.selsaren.pinch_player_flutter

import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.suspendCancellableCoroutine
import nl.selsaren.pinch_player_flutter.flutter_model.FlutterMediaItem
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class MediaMethodChannel(
    private val methodChannel: MethodChannel,
) {

    private fun runOnMainThread(task: () -> Unit) {
        // Flutter requires channel calls on the platform main thread, so posting here lets the
        // suspend methods be called from any dispatcher.
        Handler(Looper.getMainLooper()).post { task() }
    }

    private fun createBasicCallback(
        onSuccess: (Any?) -> Unit,
        onError: (Throwable) -> Unit,
        methodName: String
    ): MethodChannel.Result {
        return object : MethodChannel.Result {
            override fun success(result: Any?) {
                onSuccess(result)
            }

            /**
             * The string errorCode from Flutter is dropped: every error reply becomes a
             * MethodChannelException with code 8 and the reply message, or an empty string when
             * the message is null.
             */
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                onError(MethodChannelException(
                    8,
                    errorMessage ?: "",
                    errorDetails.toString()
                ))
            }

            /**
             * A Dart side with no handler for methodName lands here, so the caller gets a
             * NotImplementedError instead of suspending forever.
             */
            override fun notImplemented() {
                onError(NotImplementedError("Method not implemented: $methodName"))
            }
        }
    }

    /**
     * Suspends until Flutter replies; an error or notImplemented reply resumes it with the exception.
     */
    private suspend fun flutterMethodCall(
        methodName: String,
        arguments: Any?
    ): Any? =
        suspendCancellableCoroutine { continuation ->
            runOnMainThread {
                val callback = createBasicCallback(
                    onSuccess = { result ->
                        continuation.resume(result)
                    },
                    onError = { continuation.resumeWithException(it) },
                    methodName = methodName
                )
                methodChannel.invokeMethod(methodName, arguments, callback)
            }
        }

    suspend fun getChildren(parentId: String): List<MediaItem> {
        // The reply must be JSON array text; anything else makes JSONArray throw JSONException,
        // which reaches the caller.
        val jsonArray =
            JSONArray(flutterMethodCall(
                methodName = "getChildren",
                arguments = parentId
            ).toString())
        return List(jsonArray.length()) { index ->
            FlutterMediaItem.fromJson(jsonArray.getJSONObject(index))
        }
    }

    suspend fun getMediaItem(id: String): MediaItem {
        val result = flutterMethodCall(
            methodName = "getMediaItem",
            arguments = id
        ).toString()
        return FlutterMediaItem.fromJson(
            JSONObject(result)
        )
    }


    /**
     * trim only strips quote characters at the two ends, so "\"[{...}]\"" parses as "[{...}]"
     * while quotes inside the array are kept.
     */
    suspend fun getMediaItems(ids: List<String>): List<MediaItem> {
        // The result may come back wrapped in quotes
        val jsonArray = JSONArray(
            flutterMethodCall(
                methodName = "getMediaItems",
                arguments = ids
        ).toString().trim('\"'))
        return List(jsonArray.length()) { index ->
            FlutterMediaItem.fromJson(jsonArray.getJSONObject(index))
        }
    }

    /**
     * Unlike searchForMediaItems, this expects the reply to be one JSON object, not an array.
     */
    suspend fun searchForMediaItem(query: String): MediaItem {
        val result = flutterMethodCall(
            methodName = "searchForMediaItem",
            arguments = query
        ).toString()
        return FlutterMediaItem.fromJson(
            JSONObject(result)
        )
    }

    suspend fun searchForMediaItems(query: String): List<MediaItem> {
        val jsonArray = JSONArray(
            flutterMethodCall(
                "searchForMediaItems",
                query).toString())
        return List(jsonArray.length()) { index ->
            FlutterMediaItem.fromJson(jsonArray.getJSONObject(index))
        }
    }
}

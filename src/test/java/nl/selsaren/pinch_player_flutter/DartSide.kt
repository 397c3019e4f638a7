package nl.selsaren.pinch_player_flutter

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.media3.session.MediaLibraryService
import com.google.common.util.concurrent.ListenableFuture
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import nl.selsaren.pinch_player_flutter.PinchPlayerFlutterPlugin.Companion.PINCH_PLAYER_CONTROLLER_METHOD_CHANNEL
import nl.selsaren.pinch_player_flutter.PinchPlayerFlutterPlugin.Companion.PINCH_PLAYER_MEDIA_BROWSER_METHOD_CHANNEL
import nl.selsaren.pinch_player_flutter.PinchPlayerFlutterPlugin.Companion.PINCH_PLAYER_STATES_EVENT_CHANNEL
import nl.selsaren.pinchplayer3.pinchplayer.PinchPlayer
import nl.selsaren.pinchplayer3.service.MediaService
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * Flutter's part, for the tests and the start: attaches the plug-in to the stand-in engine, answers
 * media_browser calls from a JSON catalogue, sends controller calls and keeps the player_states
 * JSON that comes back. Robolectric does not start a bound service itself: MediaService is created
 * here and its binder handed to bindService, so the plug-in's MediaBrowser connects to it.
 */
class DartSide(private val catalogue: List<JSONObject>) {
    val context = RuntimeEnvironment.getApplication()!!
    val states = mutableListOf<JSONObject>()
    val browserCalls = mutableListOf<MethodCall>()
    private val messenger = BinaryMessenger()
    private val plugin = PinchPlayerFlutterPlugin()
    private val binding = FlutterPlugin.FlutterPluginBinding(context, messenger)
    /**
     * Controller calls go from the Dart end of the messenger to the plug-in.
     */
    private val controller = MethodChannel(messenger.otherEnd, PINCH_PLAYER_CONTROLLER_METHOD_CHANNEL)
    lateinit var service: ServiceController<MediaService>

    val state get() = states.last()

    fun attach() = apply {
        // One PinchPlayer per process is the rule; each Robolectric test is a new app, so it
        // starts without one.
        PinchPlayer.Companion::class.java.getDeclaredField("instance").run {
            isAccessible = true
            set(null, null)
        }
        // Registered before the plug-in is attached, so no browser call from it arrives without a
        // handler.
        MethodChannel(messenger.otherEnd, PINCH_PLAYER_MEDIA_BROWSER_METHOD_CHANNEL)
            .setMethodCallHandler { call, result -> browserCalls += call; answer(call, result) }
        plugin.onAttachedToEngine(binding)
        // Each event is a JSON string. Listening starts after attaching, so states sent before
        // that are not seen.
        EventChannel(messenger.otherEnd, PINCH_PLAYER_STATES_EVENT_CHANNEL)
            .receiveBroadcastStream(null, object : EventChannel.EventSink {
                override fun success(event: Any?) { states += JSONObject(event as String) }
                // Errors and end of stream are dropped: states holds only the successful events.
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
                override fun endOfStream() {}
            })
        // onCreate is called directly: ServiceController.create() would run the main looper, and
        // with it the browser's bindService, before the binder is handed over.
        service = Robolectric.buildService(MediaService::class.java, Intent(MediaLibraryService.SERVICE_INTERFACE))
        service.get().onCreate()
        // The plug-in's bindService for MediaService now gets this instance's binder.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, MediaService::class.java), service.get().onBind(service.intent)
        )
    }

    fun detach() {
        plugin.onDetachedFromEngine(binding)
        // The plug-in lets go of the service before the service is destroyed.
        service.destroy()
    }

    /** Sends a controller call; returns "success", the error code or "notImplemented". */
    fun call(method: String, vararg arguments: Pair<String, Any?>): String {
        var reply: String? = null
        controller.invokeMethod(method, mapOf(*arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // Replies may come later on the main looper, which only runUntil drives.
        runUntil { reply != null }
        // runUntil returns only once reply is set, and throws otherwise.
        return reply!!
    }

    /** Runs the main looper, and the clock the player threads go by, until the condition holds. */
    fun runUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The last state is put in the message to show where playback stopped.
            check(System.currentTimeMillis() < end) { "Timed out; last state ${states.lastOrNull()}" }
            // idleFor moves Robolectric's clock on by 10 ms, and the short real sleep lets the
            // player threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    /** Runs a suspending call off the main thread while the main looper runs; returns its result. */
    fun <T> await(block: suspend () -> T): T {
        // Run on IO, not here: the block may need the main looper, which would stall while this
        // thread waited.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        runUntil { result.isCompleted }
        // The deferred has already completed, so this returns at once or rethrows the block's
        // exception.
        return runBlocking { result.await() }
    }

    fun <T> await(future: ListenableFuture<T>): T {
        runUntil { future.isDone }
        // isDone already holds, so get() does not block; a failed future throws here.
        return future.get()
    }

    private fun answer(call: MethodCall, result: MethodChannel.Result) {
        // The matching catalogue entries, sent as one JSON array string.
        fun items(filter: (JSONObject) -> Boolean) = JSONArray(catalogue.filter(filter)).toString()
        when (call.method) {
            "getChildren" -> if (call.arguments == "locked-shelf") result.error("NO_SHELF", "Shelf is locked", null)
                else result.success(items { call.arguments == "libraryRootId" })
            "getMediaItems" -> result.success(items { (call.arguments as List<*>).contains(it.getString("mediaId")) })
            "searchForMediaItems" -> result.success(items { it.getString("title").contains(call.arguments as String, true) })
            else -> result.notImplemented()
        }
    }

    companion object {
        /** Writes [count] short WAV tones into [dir] and returns their catalogue entries. */
        fun catalogue(dir: File, count: Int = 2, seconds: Int = 30): List<JSONObject> {
            dir.mkdirs()
            return (1..count).map { n ->
                val file = File(dir, "tone-$n.wav").apply { writeBytes(sineWav(seconds, 220.0 * n)) }
                JSONObject()
                    .put("mediaId", "tone-$n")
                    .put("sourceUrl", file.toURI().toString())
                    .put("title", "Tone $n")
                    .put("artist", "Sine")
                    .put("streamType", "onDemand")
                    .put("duration", "$seconds")
            }
        }
    }
}

/** A [hz] tone of [seconds] (0 Hz: silence): 8 kHz, 16-bit mono PCM with a WAV header. */
internal fun sineWav(seconds: Int, hz: Double): ByteArray {
    val rate = 8000
    val samples = rate * seconds
    // 44 header bytes plus 2 bytes per sample. For example, 30 seconds is 240,000 samples, 480,000
    // data bytes and 480,044 bytes in all.
    val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    // The RIFF size counts everything after its own 8 bytes (36 + data). Then come PCM format 1,
    // one channel, a byte rate of 16,000 (rate × 2), a block align of 2 and 16 bits per sample.
    buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(samples * 2)
    // An amplitude of 8000 is about a quarter of the 16-bit range. At 0 Hz every sample is 0.
    repeat(samples) { buffer.putShort((sin(2 * PI * hz * it / rate) * 8000).toInt().toShort()) }
    return buffer.array()
}

package nl.fd.bnr.gcm

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.Backend
import java.nio.file.Files
import nl.fd.bnr.ApiBackend
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf

/**
 * Runs the backend stand-in over a data folder as the app's api_base_url (see [ApiBackend]).
 */
abstract class BackendTest {
    @get:Rule
    val data = TemporaryFolder()
    private lateinit var api: ApiBackend
    val backend: Backend get() = api.backend
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        // Each test gets its own backend over its own temporary folder.
        api = ApiBackend(data.root.toPath())
    }

    @After
    fun stopBackend() = api.close()

    /** Serves json under the path, e.g. "shows" or "shows/1/episodes". */
    fun serve(path: String, json: String) {
        // "shows" is served from shows.json, and "shows/1/episodes" from shows/1/episodes.json.
        val file = data.root.toPath().resolve("$path.json")
        Files.createDirectories(file.parent)
        Files.writeString(file, json)
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out." }
            // Idling then sleeping gives background threads time to post their results back to the
            // main looper.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

package nl.fd.bnr.gcm

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import backend.Backend
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.nio.file.Files
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.robolectric.Shadows.shadowOf

/**
 * Runs the backend stand-in on a free port over a data folder. The app's api_base_url names this
 * machine's port 8080: a proxy selector, in place before the app builds its HTTP client, sends the
 * app's requests to the stand-in's port instead.
 */
abstract class BackendTest {
    @get:Rule
    val data = TemporaryFolder()
    lateinit var backend: Backend
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = Backend(data.root.toPath())
        port = URI(backend.url()).port
    }

    @After
    fun stopBackend() = backend.close()

    companion object {
        @Volatile
        private var port = 0
        private val defaultSelector = ProxySelector.getDefault()

        @BeforeClass
        @JvmStatic
        fun routeToBackend() = ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI) = listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", port)))
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) = Unit
        })

        @AfterClass
        @JvmStatic
        fun restoreRouting() = ProxySelector.setDefault(defaultSelector)
    }

    /** Serves json under the path, e.g. "shows" or "shows/1/episodes". */
    fun serve(path: String, json: String) {
        val file = data.root.toPath().resolve("$path.json")
        Files.createDirectories(file.parent)
        Files.writeString(file, json)
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out." }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

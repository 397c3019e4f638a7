package nl.fd.bnr

import backend.Backend
import java.net.URI
import java.nio.file.Path
import nl.fd.bnr.data.model.entity.Audio
import nl.fd.bnr.data.model.entity.Photo
import nl.fd.bnr.data.model.entity.PlaylistItemV2
import nl.fd.bnr.data.model.entity.SponsorV2

/** A playlist item with the given guid; the other fields are plain values. */
fun playlistItem(guid: String, sortOrder: Int? = null, sponsors: List<SponsorV2>? = null) = PlaylistItemV2(
    guid, audio = Audio("http://127.0.0.1/$guid.mp3", 60, 60000), author = "", body = "", isBrandStory = false,
    category = "", channel = "zakelijk", content = "", description = "", name = "Show $guid", photo = Photo("p.jpg"),
    podcastTitle = "", publishedAt = "", shareEpisodeURL = "", shareShowURL = "", sponsors = sponsors,
    summary = "", title = "", played = false, type = "BNR", sortOrder = sortOrder
)

/**
 * The backend stand-in on a free port, serving [folder] in place of the app's api_base_url
 * (127.0.0.1:8080, which may be taken on this machine). Until it is closed, plain HTTP goes through
 * it as a proxy: the JVM's default proxy selector, which the app's HTTP client keeps, reads these
 * properties on each request, so this holds for an app that was started before.
 */
class ApiBackend(folder: Path) : AutoCloseable {
    val backend = Backend(folder)
    // Keeps the earlier values, null when unset, so close can restore them.
    private val saved = PROXY_PROPERTIES.associateWith { System.getProperty(it) }

    init {
        System.setProperty("http.proxyHost", "127.0.0.1")
        // The port comes from the backend's URL, chosen when it started.
        System.setProperty("http.proxyPort", URI(backend.url()).port.toString())
        System.setProperty("http.nonProxyHosts", "") // else 127.* goes direct
    }

    override fun close() {
        backend.close()
        // A property that was unset is cleared, because System.setProperty rejects a null value.
        saved.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
    }

    private companion object {
        val PROXY_PROPERTIES = listOf("http.proxyHost", "http.proxyPort", "http.nonProxyHosts")
    }
}

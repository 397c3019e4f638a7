package playback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import com.bumptech.glide.Glide
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import nl.fd.bnr.R
import timber.log.Timber

/**
 * Loads the queue items' artwork with Glide and keeps the loaded bitmaps for the media session and
 * the notification.
 */
class ArtworkLoader(context: Context) {

    fun interface ArtworkLoadListener {
        fun onArtworkLoaded(previous: Bitmap?, current: Bitmap?, next: Bitmap?)
    }

    private val appContext = context.applicationContext
    /**
     * Holds at most 8 bitmaps, each entry counting 1 whatever its size; the least recently used is
     * dropped first.
     */
    private val cache = LruCache<String, Bitmap>(8)
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getCachedArtwork(url: String?): Bitmap? = url?.let { cache.get(it) }

    /** The app's logo, for items without artwork. */
    val defaultArtwork: Bitmap? by lazy { BitmapFactory.decodeResource(appContext.resources, R.drawable.ic_notification_logo) }

    /**
     * Loads the artwork of [url] and waits for it, at most 10 s. Glide may not wait on the main
     * thread, so the load runs on a worker thread.
     */
    fun loadArtworkSync(context: Context, url: String): Bitmap? =
        runCatching { executor.submit<Bitmap?> { load(context, url) }.get(10, TimeUnit.SECONDS) }
            .onFailure { Timber.w(it, "Artwork of %s not loaded.", url) }
            .getOrNull()

    /**
     * Loads the three artworks in the background, each tried [retries] more times when it fails,
     * and tells [listener] on the main thread.
     */
    fun prefetchArtwork(context: Context, retries: Int, previousUrl: String?, currentUrl: String?, nextUrl: String?,
                        listener: ArtworkLoadListener) {
        // One shared worker thread runs every load, so prefetches and sync loads queue behind each
        // other.
        executor.execute {
            // Each URL gets 1 + retries tries, e.g. retries = 2 allows three. A null URL, or
            // failing every try, gives null.
            val (previous, current, next) = listOf(previousUrl, currentUrl, nextUrl).map { url ->
                url?.let { (0..retries).firstNotNullOfOrNull { _ -> runCatching { load(context, url) }.getOrNull() } }
            }
            // The listener is always called, even with all three null.
            mainHandler.post { listener.onArtworkLoaded(previous, current, next) }
        }
    }

    /**
     * A cache hit skips Glide; otherwise the bitmap is requested at 512 by 512 and cached under
     * its URL.
     */
    private fun load(context: Context, url: String): Bitmap =
        cache.get(url) ?: Glide.with(context.applicationContext).asBitmap().load(url).submit(SIZE, SIZE).get()
            .also { cache.put(url, it) }

    private companion object {
        const val SIZE = 512
        val executor = Executors.newSingleThreadExecutor()
    }
}

/*
 * Builds one DataSourceBitmapLoader from the context when constructed and wraps it in Media3's
 * CacheBitmapLoader, so a repeated request for the same image can reuse a cached result.
 */
package nl.selsaren.pinchplayer3.config.defaultimpl

import android.content.Context
import androidx.media3.common.util.BitmapLoader
import androidx.media3.datasource.DataSourceBitmapLoader
import androidx.media3.session.CacheBitmapLoader
import nl.selsaren.pinchplayer3.config.BitmapConfig

class DefaultBitmapConfig(val context: Context) : BitmapConfig {
    override val bitmapLoader: BitmapLoader =
        CacheBitmapLoader(DataSourceBitmapLoader(context))
}

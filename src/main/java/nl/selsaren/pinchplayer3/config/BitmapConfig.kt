/*
 * Supplies the Media3 BitmapLoader that turns image data or URIs into bitmaps.
 */
package nl.selsaren.pinchplayer3.config

import androidx.media3.common.util.BitmapLoader

interface BitmapConfig {
    val bitmapLoader: BitmapLoader
}

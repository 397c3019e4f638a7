package cast

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import timber.log.Timber

/**
 * Access to Google Cast.
 */
object CastHelper {

    /** Whether Google Play services, which cast runs on, are usable on this device. */
    @JvmStatic
    fun isCastAvailable(context: Context): Boolean =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS &&
            getCastContext(context) != null

    /** The shared cast context, or null when cast can't start here. */
    @JvmStatic
    fun getCastContext(context: Context): CastContext? =
        runCatching { CastContext.getSharedInstance(context) }.onFailure { Timber.w(it, "No cast context.") }.getOrNull()
}

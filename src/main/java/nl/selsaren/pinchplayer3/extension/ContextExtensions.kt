/*
 * Checks whether Google Play services is usable for the receiving Context by asking
 * GoogleApiAvailability for a status.
 */
package nl.selsaren.pinchplayer3.extension

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

fun Context.isPlayServicesAvailable(): Boolean {
    val googleApiAvailability = GoogleApiAvailability.getInstance()
    val status = googleApiAvailability.isGooglePlayServicesAvailable(this)
    // Any status other than SUCCESS yields false.
    return status == ConnectionResult.SUCCESS
}

/*
 * Decides whether a caller may connect. Any one of three tests lets it in: its package name is the
 * app's own, its uid is this process's, or its uid is the system's. Rejections are logged at debug
 * level only.
 */
package nl.selsaren.pinchplayer3.config.defaultimpl

import android.content.Context
import android.os.Process
import nl.selsaren.pinchplayer3.config.Logger
import nl.selsaren.pinchplayer3.config.PackageValidator

/**
 * Lets in the app itself and the system; any other package is rejected and logged.
 */
class DefaultPackageValidator(
    private val context: Context,
    private val logger: Logger
) : PackageValidator {
    override fun isValidPackage(packageName: String, callingUid: Int): Boolean {
        // The package-name test does not check callingUid, so a matching name alone passes.
        val isValid = packageName == context.packageName ||
                callingUid == Process.myUid() ||
                callingUid == Process.SYSTEM_UID
        if (!isValid) logger.debug(TAG, "Rejected package $packageName (uid $callingUid)")
        return isValid
    }

    companion object {
        private const val TAG = "DefaultPackageValidator"
    }
}

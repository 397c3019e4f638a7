/*
 * Decides from a package name and calling UID whether that caller is accepted.
 */
package nl.selsaren.pinchplayer3.config

interface PackageValidator {
    fun isValidPackage(packageName: String, callingUid: Int): Boolean
}

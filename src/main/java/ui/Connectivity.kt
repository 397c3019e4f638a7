/*
 * Asks ConnectivityManager about the active network each time, so results are never cached.
 */
package ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import javax.inject.Inject

/**
 * The device's current network: any connection, or Wi-Fi.
 */
class Connectivity @Inject constructor(context: Context) {
    private val manager = context.getSystemService(ConnectivityManager::class.java)

    /**
     * Returns false when there is no active network.
     */
    fun isConnected(): Boolean = capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Checks only the transport, not whether the network reaches the internet.
     */
    fun isWifiConnected(): Boolean = capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true

    private fun capabilities(): NetworkCapabilities? = manager.getNetworkCapabilities(manager.activeNetwork)
}

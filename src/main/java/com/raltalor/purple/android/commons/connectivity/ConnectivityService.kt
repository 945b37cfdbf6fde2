/*
 * Declares the contract for network state queries and for the registration of change listeners.
 */
package com.raltalor.purple.android.commons.connectivity

/**
 * Tells whether the device is online, and notifies [ConnectivityListener]s when that changes.
 */
interface ConnectivityService {

    /**
     * The listener is notified of later connectivity changes until it is removed.
     */
    fun addListener(connectivityListener: ConnectivityListener)

    /**
     * @return true if the listener was registered
     */
    fun removeListener(connectivityListener: ConnectivityListener): Boolean

    /**
     * @return true if the active network is connected
     */
    fun isConnected(): Boolean

    /**
     * @return true if the active network is connected and is Wi-Fi
     */
    fun isWifiConnected(): Boolean
}

package com.raltalor.purple.android.commons.connectivity

/**
 * Defines the interface for connectivity listeners
 */
interface ConnectivityListener {
    /**
     * Called when a connectivity is established
     *
     * @param type information about active network connectivity
     * {@link com.raltalor.purple.android.commons.connectivity.NetworkType}
     */
    fun onConnected(type: NetworkType)

    /**
     * Called when no active connectivity is available
     */
    fun onDisconnected()
}

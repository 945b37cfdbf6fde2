package com.raltalor.purple.android.commons.connectivity

import android.net.ConnectivityManager

/**
 * Possible values for the network type
 */
enum class NetworkType {
    /**
     * Bluetooth of connectivity type is active
     */
    TYPE_BLUETOOTH,

    /**
     * Ethernet (LAN) of connectivity type is active
     */
    TYPE_ETHERNET,

    /**
     * Mobile network of connectivity type is active
     */
    TYPE_MOBILE,

    /**
     * Wifi network of connectivity type is active
     */
    TYPE_WIFI,

    /**
     * Wimax network of connectivity type is active
     */
    TYPE_WIMAX,

    /**
     * The active network connectivity type is not listed
     */
    OTHER;

    companion object {
        /**
         * Exposes fromValue as a static method to Java callers.
         */
        @JvmStatic
        fun fromValue(value: Int): NetworkType {
            // Maps platform type constants to this enum. Any constant not listed, such as VPN,
            // becomes OTHER. For example, TYPE_WIFI maps to TYPE_WIFI.
            return when (value) {
                ConnectivityManager.TYPE_WIMAX -> TYPE_WIMAX
                ConnectivityManager.TYPE_WIFI -> TYPE_WIFI
                ConnectivityManager.TYPE_MOBILE -> TYPE_MOBILE
                ConnectivityManager.TYPE_BLUETOOTH -> TYPE_BLUETOOTH
                ConnectivityManager.TYPE_ETHERNET -> TYPE_ETHERNET
                else -> OTHER
            }
        }
    }
}

/*
 * Tracks the device's network connectivity by registering a receiver for connectivity-change
 * broadcasts on the application context when constructed. On each broadcast it reads the active
 * network from ConnectivityManager, records an Online or Disconnected state in a state flow, then
 * calls each registered listener's onConnected or onDisconnected. The query methods read the
 * active network afresh on every call rather than using the recorded state.
 */
package com.raltalor.purple.android.commons.connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import mu.KLogging

/**
 * @see ConnectivityService
 */
class ConnectivityServiceImpl(
    context: Context,
    private val connectivityManager: ConnectivityManager = context.getConnectivityManager()
) : ConnectivityService {

    /**
     * Any connectivity broadcast triggers a full re-read of the active network; the intent's
     * contents are not used.
     */
    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            notifyListeners()
        }
    }

    /**
     * Copy-on-write set, so listeners can be added or removed while a notification iterates, and a
     * listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<ConnectivityListener>()

    private fun notifyListeners() {
        // The online branch runs only when an active network exists and reports itself connected;
        // a null network or an unconnected one falls to the Disconnected branch.
        getActiveNetworkInfo()?.takeIf { it.isConnected }?.let {
            val listeners = HashSet(listeners)
            val type = NetworkType.fromValue(it.type)
            mutableState.value = ConnectivityState.Online(type)
            listeners.forEach { listener ->
                listener.onConnected(type)
            }
        } ?: run {
            mutableState.value = ConnectivityState.Disconnected
            HashSet(listeners).forEach { listener ->
                listener.onDisconnected()
            }
        }
    }

    /**
     * Starts as Disconnected until the first broadcast arrives, whatever the real network is at
     * that moment.
     */
    private val mutableState = MutableStateFlow<ConnectivityState>(ConnectivityState.Disconnected)
    private val state = mutableState.asStateFlow()

    override fun addListener(connectivityListener: ConnectivityListener) {
        if (!listeners.contains(connectivityListener)) {
            listeners.add(connectivityListener)
        }
    }

    /**
     * @see ConnectivityService.isConnected
     */
    override fun isConnected(): Boolean =
        getActiveNetworkInfo()?.let { networkInfo ->
            isNetworkConnected(networkInfo)
        } ?: false

    private fun getActiveNetworkInfo(): NetworkInfo? {
        return connectivityManager.activeNetworkInfo
    }

    private fun isNetworkConnected(networkInfo: NetworkInfo): Boolean {
        return networkInfo.state == NetworkInfo.State.CONNECTED
    }

    private fun isWifi(networkInfo: NetworkInfo): Boolean {
        return networkInfo.type == ConnectivityManager.TYPE_WIFI
    }

    /**
     * @see ConnectivityService.isWifiConnected
     */
    override fun isWifiConnected(): Boolean {
        return isConnected() && isWifi(getActiveNetworkInfo()!!)
    }

    /**
     * @see ConnectivityService.removeListener
     */
    override fun removeListener(connectivityListener: ConnectivityListener): Boolean {
        return listeners.remove(connectivityListener)
    }

    init {
        context.applicationContext.registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    companion object : KLogging() {
        fun Context.getConnectivityManager(): ConnectivityManager {
            return applicationContext.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
        }
    }
}

/*
 * Connectivity is either Disconnected or Online with a network type; toString gives the subclass's
 * simple name.
 */
package com.raltalor.purple.android.commons.connectivity

sealed class ConnectivityState {

    object Disconnected : ConnectivityState()

    data class Online(val type: NetworkType) : ConnectivityState()

    override fun toString(): String {
        return javaClass.simpleName
    }
}

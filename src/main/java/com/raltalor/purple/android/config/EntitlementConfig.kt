/*
 * Entitlement part of the remote config: mode defaults to "entitlement", and the front-channel
 * logout flag stays private behind isFrontChannelLogout, defaulting to false.
 */
package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

data class EntitlementConfig(

    @SerializedName("mode")
    val mode: String = "entitlement",

    @SerializedName("frontChannelLogout")
    private val frontChannelLogout: Boolean = false

) {

    fun isFrontChannelLogout(): Boolean {
        return frontChannelLogout
    }

}

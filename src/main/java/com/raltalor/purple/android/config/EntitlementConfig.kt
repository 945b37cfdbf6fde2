package com.raltalor.purple.android.config

import l6.c_2

/**
 * Mode is compared case-insensitively to "oauth" elsewhere; any other value, including the
 * default, means no OAuth entitlement.
 */
data class EntitlementConfig(

    @c_2("mode")
    val mode: String = "entitlement",

    @c_2("frontChannelLogout")
    private val frontChannelLogout: Boolean = false

) {

    fun isFrontChannelLogout(): Boolean {
        return frontChannelLogout
    }

}

package com.raltalor.purple.android.config

import l6.c_2

/**
 * Remote config; every field has a default, so a response missing any key still yields an object
 * with empty settings and default sharing and entitlement.
 */
data class AppConfig(

    @c_2("appUrl")

    val appUrl: String? = null,

    @c_2("issueUrlTemplate")
    val issueUrlTemplate: String? = null,

    @c_2("issuePageUrlTemplate")
    val issuePageUrlTemplate: String? = null,

    @c_2("resourcesUrl")
    val resourcesUrl: String? = null,

    @c_2("resourcesLastModified")
    val resourcesLastModified: Long = 0L,

    @c_2("settings")
    val settings: Map<String, String> = HashMap(),

    @c_2("sharing")
    val sharingConfig: SharingConfig = SharingConfig(),

    @c_2("entitlement")
    val entitlementConfig: EntitlementConfig = EntitlementConfig()

)

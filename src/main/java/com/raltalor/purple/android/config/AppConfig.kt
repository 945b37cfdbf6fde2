/*
 * Holds the remote app configuration as a Gson-mapped data class whose SerializedName keys match
 * the JSON names; AppConfigManager stores it, emits it and copies its settings map into the
 * settings manager.
 */
package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an instance can be built with no arguments.
 */
data class AppConfig(

    @SerializedName("appUrl")

    val appUrl: String? = null,

    @SerializedName("issueUrlTemplate")
    val issueUrlTemplate: String? = null,

    @SerializedName("issuePageUrlTemplate")
    val issuePageUrlTemplate: String? = null,

    @SerializedName("resourcesUrl")
    val resourcesUrl: String? = null,

    @SerializedName("resourcesLastModified")
    val resourcesLastModified: Long = 0L,

    @SerializedName("settings")
    val settings: Map<String, String> = HashMap(),

    @SerializedName("sharing")
    val sharingConfig: SharingConfig = SharingConfig(),

    @SerializedName("entitlement")
    val entitlementConfig: EntitlementConfig = EntitlementConfig()

)

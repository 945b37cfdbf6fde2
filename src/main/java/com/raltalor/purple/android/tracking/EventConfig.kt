/*
 * Gson-mapped per-event settings with a nullable enabled flag and mutable templates and parameters
 * maps, shaped like AttributeConfig.
 */
package com.raltalor.purple.android.tracking

import com.google.gson.annotations.SerializedName

data class EventConfig(
    @field:SerializedName("enabled")
    val enabled: Boolean? = null,
    @field:SerializedName("templates")
    var templates: MutableMap<String, String> = mutableMapOf(),
    @field:SerializedName("parameters")
    var parameters: MutableMap<String, String> = mutableMapOf()
) {
    companion object
}

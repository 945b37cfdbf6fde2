package com.raltalor.purple.android.tracking

import serialization.JsonField

/**
 * A null enabled value leaves the decision to whoever reads this config.
 */
data class AttributeConfig(
    @field:JsonField("enabled")
    val enabled: Boolean? = null,
    @field:JsonField("templates")
    var templates: MutableMap<String, String> = mutableMapOf(),
    @field:JsonField("parameters")
    var parameters: MutableMap<String, String> = mutableMapOf()
) {
    companion object
}

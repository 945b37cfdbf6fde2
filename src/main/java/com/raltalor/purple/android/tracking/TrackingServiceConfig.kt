/*
 * Holds tracking settings read by Gson: four nullable enabled-by-default switches, four maps keyed
 * by name, and a merge that folds several configs into one. Later configs win. A non-null switch
 * overrides earlier values, and a map entry replaces an earlier entry with the same key.
 */
package com.raltalor.purple.android.tracking

import com.google.gson.annotations.SerializedName

data class TrackingServiceConfig(
    @SerializedName("eventsEnabledByDefault")
    var eventsEnabledByDefault: Boolean? = null,
    @SerializedName("viewsEnabledByDefault")
    var viewsEnabledByDefault: Boolean? = null,
    @SerializedName("purchasesEnabledByDefault")
    var purchasesEnabledByDefault: Boolean? = null,
    @SerializedName("attributesEnabledByDefault")
    var attributesEnabledByDefault: Boolean? = null,
    @SerializedName("events")
    var eventConfigs: MutableMap<String, EventConfig> = mutableMapOf(),
    @SerializedName("views")
    var viewConfigs: MutableMap<String, EventConfig> = mutableMapOf(),
    @SerializedName("purchases")
    var purchaseConfigs: MutableMap<String, EventConfig> = mutableMapOf(),
    @SerializedName("attributes")
    var attributeConfigs: MutableMap<String, AttributeConfig> = mutableMapOf()
) {
    companion object {
        /**
         * Arguments are taken left to right and null arguments are skipped. Example: merge(a, b),
         * where a has eventsEnabledByDefault=true and events {x: e1}, and b has
         * eventsEnabledByDefault=null and events {x: e2, y: e3}, gives true and {x: e2, y: e3}.
         */
        fun merge(vararg configs: TrackingServiceConfig?): TrackingServiceConfig {
            val merged = TrackingServiceConfig()
            val eventConfigs = HashMap<String, EventConfig>()
            val viewConfigs = HashMap<String, EventConfig>()
            val purchaseConfigs = HashMap<String, EventConfig>()
            val attributeConfigs = HashMap<String, AttributeConfig>()
            for (config in configs) {
                config?.let {
                    // A null switch leaves the earlier value in place, so null means not set
                    // rather than false. If no input sets a switch, it stays null in the result.
                    it.eventsEnabledByDefault?.let { enabled -> merged.eventsEnabledByDefault = enabled }
                    it.viewsEnabledByDefault?.let { enabled -> merged.viewsEnabledByDefault = enabled }
                    it.purchasesEnabledByDefault?.let { enabled -> merged.purchasesEnabledByDefault = enabled }
                    it.attributesEnabledByDefault?.let { enabled -> merged.attributesEnabledByDefault = enabled }

                    // merge map of event configs to config hashMap
                    it.eventConfigs.forEach { entry ->
                        eventConfigs[entry.key] = entry.value
                    }

                    it.viewConfigs.forEach { entry ->
                        viewConfigs[entry.key] = entry.value
                    }

                    it.purchaseConfigs.forEach { entry ->
                        purchaseConfigs[entry.key] = entry.value
                    }

                    it.attributeConfigs.forEach { entry ->
                        attributeConfigs[entry.key] = entry.value
                    }
                }
            }
            // set all merged configs on the result
            merged.eventConfigs = eventConfigs
            merged.viewConfigs = viewConfigs
            merged.purchaseConfigs = purchaseConfigs
            merged.attributeConfigs = attributeConfigs
            return merged
        }
    }
}

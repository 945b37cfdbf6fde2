/*
 * Holds per-tracker settings in a string-keyed map; create stores the given map itself rather than
 * a copy, and the nested token gives Gson the map type for parsing JSON.
 */
package com.raltalor.purple.android.tracking

import com.google.gson.reflect.TypeToken
import java.util.HashMap

data class TrackingConfig(
    var trackingServiceConfigs: MutableMap<String, TrackingServiceConfig> = mutableMapOf()
) {
    companion object {
        fun create(configs: MutableMap<String, TrackingServiceConfig>) = TrackingConfig().also {
            it.trackingServiceConfigs = configs
        }
    }

    /**
     * Type token for converting JSON string into Map
     */
    class TrackingConfigTypeToken : TypeToken<HashMap<String?, TrackingServiceConfig?>?>()
}

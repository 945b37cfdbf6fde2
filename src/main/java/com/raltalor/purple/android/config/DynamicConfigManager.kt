package com.raltalor.purple.android.config

/**
 * Values of the app's dynamic configuration (config.json of the app resources).
 */
interface DynamicConfigManager {

    /**
     * The value stored under [key], or null when there is none.
     */
    fun getString(key: String): String?
}

/*
 * Converts a bookmark's customData map to JSON text and back through one Gson instance.
 */
package com.raltalor.purple.android.bookmarks

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a bookmark's `customData` map as one JSON text column; a NULL column reads as an empty map.
 */
class CustomDataConverter {

    private val gson = Gson()

    fun mapToString(map: Map<String, String>?): String? = map?.let { gson.toJson(it) }

    /**
     * The anonymous TypeToken keeps the Map<String, String> type that erasure would otherwise
     * lose.
     */
    fun stringToMap(string: String?): Map<String, String> =
        string?.let { gson.fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type) }
            ?: emptyMap()
}

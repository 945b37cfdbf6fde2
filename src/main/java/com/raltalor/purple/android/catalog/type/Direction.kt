package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class Direction(val rawValue: String) {
    ASC("ASC"),
    DESC("DESC"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("Direction")

        /**
         * Exact match, so "asc" in lowercase does not map to ASC and yields UNKNOWN__.
         */
        fun safeValueOf(rawValue: String): Direction =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}

package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class ListOperation(val rawValue: String) {
    CONTAINS("CONTAINS"),
    CONTAINS_ONLY("CONTAINS_ONLY"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("ListOperation")

        /**
         * Exact match on the raw value; unknown list operations decode as UNKNOWN__ rather than
         * failing.
         */
        fun safeValueOf(rawValue: String): ListOperation =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}

package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class DateOperation(val rawValue: String) {
    GREATER_THAN("GREATER_THAN"),
    LESS_THAN("LESS_THAN"),
    EQUAL("EQUAL"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("DateOperation")

        /**
         * Exact, case-sensitive match; unrecognised operations from the server decode as UNKNOWN__
         * instead of failing.
         */
        fun safeValueOf(rawValue: String): DateOperation =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}

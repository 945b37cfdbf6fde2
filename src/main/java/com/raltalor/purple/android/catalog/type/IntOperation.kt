package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class IntOperation(val rawValue: String) {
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
        val type: EnumType = EnumType("IntOperation")

        /**
         * Exact, case-sensitive match; unrecognised operations decode as UNKNOWN__ instead of
         * throwing.
         */
        fun safeValueOf(rawValue: String): IntOperation =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}

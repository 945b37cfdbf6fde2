package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

enum class PropertyValueType(val rawValue: String) {
    STRING("STRING"),
    INT("INT"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("PropertyValueType")

        /**
         * Exact, case-sensitive match; unrecognised value types decode as UNKNOWN__ and never
         * throw.
         */
        fun fromRawValue(rawValue: String): PropertyValueType =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}

package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo3.api.EnumType

/**
 * `AssignmentMode` enum.
 */
enum class AssignmentMode(val rawValue: String) {
    UNASSIGNED("UNASSIGNED"),
    REASSIGN("REASSIGN"),
    ASSIGN("ASSIGN"),
    /**
     * Auto generated constant for unknown enum values
     */
    UNKNOWN__("UNKNOWN__");

    companion object {
        /**
         * `EnumType` associated to this enum
         */
        val type: EnumType = EnumType("AssignmentMode")

        /**
         * Exact match on the raw value; anything unrecognised, including a different case, yields
         * UNKNOWN__ and never throws.
         */
        fun fromRawValue(rawValue: String): AssignmentMode =
            values().firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
    }
}
